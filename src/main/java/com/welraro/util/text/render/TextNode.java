/*
 * Wraps a text value so it can sit among other render nodes, taking its style from the text. Size
 * is measured with the shared text renderer, and the getters measure again on each call instead of
 * reading the constructor's cached fields. Integer positions draw directly through the context,
 * while float positions go through TextUtils.drawPreciseText.
 */
package com.welraro.util.text.render;

import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;

import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class TextNode extends AbstractRenderNode<TextNode> {

    protected final class_2561 text;

    private TextNode(class_2561 text) {
        this.text = text;
        // When no text renderer exists yet, width and height stay at 0.
        if (McUtils.getTextRenderer() != null) {
            width = McUtils.getTextRenderer().method_27525(text);
            height = Objects.requireNonNull(McUtils.getTextRenderer()).field_2000;
        }
        // Replaces the base default, so later style() calls build on the text's own style.
        style = text.method_10866();
    }

    @Override
    public int getWidth() {
        // Measured fresh on each call, so the result follows the renderer and not the cached width
        // field.
        return McUtils.getTextRenderer().method_27525(text);
    }

    @Override
    public int getHeight() {
        return Objects.requireNonNull(McUtils.getTextRenderer()).field_2000;
    }

    public static TextNode of(class_2561 text) {
        return new TextNode(text);
    }

    @Override
    protected TextNode self() {
        return this;
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, int x, int y, int color) {
        context.method_51439(textRenderer, text, x, y, color, true);
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, float x, float y, int color) {
        // Float positions cannot go through the integer draw call, so they are delegated to the
        // precise text helper.
        TextUtils.drawPreciseText(text, context, textRenderer, x, y, color);
    }

}
