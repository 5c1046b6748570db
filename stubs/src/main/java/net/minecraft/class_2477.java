// Stand-in for Minecraft's Language (intermediary class_2477): the current language. There are no language files
// here; translatable components show their key.
package net.minecraft;

public class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();

    /** getInstance() */
    public static class_2477 method_10517() {
        return INSTANCE;
    }
}
