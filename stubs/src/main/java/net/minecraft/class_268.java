// Stand-in for Minecraft's PlayerTeam (intermediary class_268): a scoreboard team and its colour.
package net.minecraft;

public class class_268 {
    private final String name;
    private class_124 color = class_124.field_1070; // RESET

    public class_268(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public void setColor(class_124 color) {
        this.color = color;
    }

    /** getColor() */
    public class_124 method_1202() {
        return color;
    }
}
