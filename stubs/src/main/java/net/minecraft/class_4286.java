// Stand-in for Minecraft's Checkbox (intermediary class_4286): a box with a label; a press flips `selected` and calls
// its OnValueChange.
package net.minecraft;

public class class_4286 extends class_4264 {
    private static final int BOX_SIZE = 17;

    protected boolean field_19230; // selected
    private final class_8930 onValueChange;
    private final class_327 font;

    protected class_4286(int x, int y, int maxWidth, class_2561 message, class_327 font, boolean selected, class_8930 onValueChange) {
        super(x, y, BOX_SIZE, BOX_SIZE, message);
        this.font = font;
        this.field_19230 = selected;
        this.onValueChange = onValueChange;
        // The box and its label, no wider than maxWidth.
        int textWidth = font == null || message == null ? 0 : font.method_27525(message);
        this.field_22758 = Math.min(BOX_SIZE + 4 + textWidth, maxWidth);
    }

    /** selected() */
    public boolean method_20372() {
        return field_19230;
    }

    @Override
    public void method_25306(class_11907 input) {
        field_19230 = !field_19230;
        if (onValueChange != null) onValueChange.onValueChange(this, field_19230);
    }

    @Override
    protected void method_75752(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_73198(method_46426(), method_46427(), BOX_SIZE, BOX_SIZE, 0xFFFFFFFF);
        if (method_20372()) graphics.method_25294(method_46426() + 4, method_46427() + 4, method_46426() + BOX_SIZE - 4, method_46427() + BOX_SIZE - 4, 0xFFFFFFFF);
        if (font != null && method_25369() != null) {
            graphics.method_51439(font, method_25369(), method_46426() + BOX_SIZE + 4, method_46427() + (BOX_SIZE - 8) / 2, 0xFFE0E0E0, true);
        }
    }

    public interface class_8930 {
        void onValueChange(class_4286 checkbox, boolean selected);
    }
}
