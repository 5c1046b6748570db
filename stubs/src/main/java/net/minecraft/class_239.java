// Stand-in for Minecraft's HitResult (intermediary class_239): where a look ray ended.
package net.minecraft;

public class class_239 {
    private final class_243 location;

    public class_239(class_243 location) {
        this.location = location;
    }

    /** getLocation() */
    public class_243 method_17784() {
        return location;
    }
}
