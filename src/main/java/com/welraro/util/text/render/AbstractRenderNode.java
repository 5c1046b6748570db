/*
 * Provides a shared base for inline render nodes that carry a style plus a fixed width and height,
 * and draw themselves at integer or float positions. The self-typed generic parameter lets the
 * chained style helpers return the concrete subclass. Each helper routes through style(Function),
 * which replaces the stored style and hands back the same node.
 */
package com.welraro.util.text.render;

import java.util.function.Function;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * T is the concrete subclass, so chained calls keep its type without casts.
 */
public abstract class AbstractRenderNode<T extends AbstractRenderNode<T>> {

    protected class_2583 style;
    protected int width;
    protected int height;


    {
        // Every node starts from this style until a subclass constructor or style() replaces it.
        style = class_2583.field_24360;
    }

    protected abstract T self();

    public abstract void render(class_332 context, class_327 textRenderer, int x, int y, int color);
    public abstract void render(class_332 context, class_327 textRenderer, float x, float y, int color);

    /**
     * The function receives the current style and its result becomes the new one, so successive
     * calls stack their changes in call order.
     */
    public T style(Function<class_2583, class_2583> function) {
        style = function.apply(style);
        return self();
    }

    public T addHoverText(class_2561 hoverText) {
        return addHoverEvent(new class_2568.class_10613(hoverText));
    }

    public T addHoverEvent(class_2568 hoverEvent) {
        return style(oldStyle -> oldStyle.method_10949(hoverEvent));
    }

    public T addClickCommand(String command) {
        return style(oldStyle -> oldStyle.method_10958(new class_2558.class_10609(command)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public class_2583 getStyle() {
        return style;
    }

}
