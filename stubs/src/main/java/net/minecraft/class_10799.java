// Stand-in for Minecraft's RenderPipelines (intermediary class_10799): named pipelines passed to GuiGraphics blits.
// Nothing is rendered here, so a pipeline is just its name.
package net.minecraft;

public final class class_10799 {
    /** GUI_TEXTURED */
    public static final String field_56883 = "gui_textured";

    private class_10799() {
    }
}
