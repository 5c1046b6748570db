// Stand-in for Minecraft's RenderType (intermediary class_1921): here only a name that recorded draws are grouped by.
package net.minecraft;

public class class_1921 {
    private final String name;

    public class_1921(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
