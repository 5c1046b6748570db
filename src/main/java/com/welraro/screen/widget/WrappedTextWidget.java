package com.welraro.screen.widget;

import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/**
 * Non-interactive multi-line text. Either a text wrapped to a maximum width (new lines kept),
 * or a ready {@link TextBlock}. Measures with the game font, so build it on the render thread.
 */
public class WrappedTextWidget extends class_339 {
    private final TextBlock block;
    private Alignment alignment = Alignment.START;

    public WrappedTextWidget(int x, int y, class_2561 text, int maxWidth) {
        this(x, y, new TextBlock().addLine(text).wrapLine(maxWidth), maxWidth);
    }

    public WrappedTextWidget(int x, int y, TextBlock block) {
        this(x, y, block, block.widest());
    }

    private WrappedTextWidget(int x, int y, TextBlock block, int width) {
        super(x, y, width, block.getHeight(), block.toText());
        this.block = block;
        // Text only: clicks go through without a sound
        this.field_22763 = false;
    }

    public WrappedTextWidget setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 font = McUtils.getTextRenderer();
        int x = method_46426();
        int y = method_46427();
        int width = method_25368();
        for (class_2561 line : this.block) {
            int lineWidth = font.method_27525(line);
            int lineX = switch (this.alignment) {
                case START -> x;
                case CENTER -> x + (width - lineWidth) / 2;
                case END -> x + width - lineWidth;
            };
            context.method_51439(font, line, lineX, y, 0xFFFFFFFF, true);
            y += font.field_2000;
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {}

    public enum Alignment {
        START, CENTER, END
    }
}
