// Stand-in for Minecraft's PlayerScoreEntry (intermediary class_9011): one score line (owner, value, display name).
package net.minecraft;

public record class_9011(String owner, int comp_2128, class_2561 display) { // comp_2128 = value
    /** ownerName(): the display name, else the owner as text */
    public class_2561 method_55387() {
        return display != null ? display : class_2561.method_43470(owner);
    }
}
