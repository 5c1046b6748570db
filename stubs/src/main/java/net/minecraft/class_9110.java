// Stand-in for Minecraft's WidgetTooltipHolder (intermediary class_9110): a widget's tooltip, recorded on the
// GuiGraphics when the widget is hovered or focused.
package net.minecraft;

public class class_9110 {
    private class_7919 tooltip;

    /** set */
    public void method_56138(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /** get */
    public class_7919 method_56137() {
        return tooltip;
    }

    /** refreshTooltipForNextRenderPass(graphics, mouseX, mouseY, hovered, focused, rectangle) */
    public void method_56142(class_332 graphics, int mouseX, int mouseY, boolean hovered, boolean focused, class_8030 rectangle) {
        if (tooltip != null && (hovered || focused)) {
            graphics.addTooltip(tooltip.field_41102.getString());
        }
    }
}
