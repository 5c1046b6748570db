// Stand-in for Minecraft's Objective (intermediary class_266): a named score list.
package net.minecraft;

public class class_266 {
    private final String name;
    private class_2561 displayName;

    public class_266(String name, class_2561 displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String name() {
        return name;
    }

    public class_2561 displayName() {
        return displayName;
    }

    public void setDisplayName(class_2561 displayName) {
        this.displayName = displayName;
    }
}
