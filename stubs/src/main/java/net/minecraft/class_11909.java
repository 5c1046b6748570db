// Stand-in for Minecraft's MouseButtonEvent (intermediary class_11909): a click at GUI coordinates x, y with a button.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11910 comp_4800) implements class_11907 {
    /** Host-facing: a click of {@code button} (0 left, 1 right) at x, y without modifiers. */
    public class_11909(double x, double y, int button) {
        this(x, y, new class_11910(button, 0));
    }

    /** button() */
    public int method_74245() {
        return comp_4800.comp_4801();
    }

    @Override
    public int method_74228() {
        return comp_4800.comp_4801();
    }

}
