// Stand-in for Minecraft's KeyEvent (intermediary class_11908): a key press with GLFW key code, scancode and modifiers.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) implements class_11907 {
    /** Host-facing: a key press of a GLFW key code without modifiers. */
    public class_11908(int key) {
        this(key, 0, 0);
    }

    @Override
    public int method_74228() {
        return comp_4795;
    }

}
