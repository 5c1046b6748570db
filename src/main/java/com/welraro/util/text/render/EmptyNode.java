/*
 * Takes up horizontal space without drawing anything; both render overloads do nothing.
 */
package com.welraro.util.text.render;

import net.minecraft.class_327;
import net.minecraft.class_332;

public class EmptyNode extends AbstractRenderNode<EmptyNode> {

    /**
     * Only width is set, so height stays at 0 and the style keeps the base default.
     */
    private EmptyNode(int width) {
        this.width = width;
    }

    public static EmptyNode of(int width) {
        return new EmptyNode(width);
    }

    @Override
    protected EmptyNode self() {
        return this;
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, int x, int y, int color) {}

    @Override
    public void render(class_332 context, class_327 textRenderer, float x, float y, int color) {}

}
