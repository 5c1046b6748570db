package com.welraro.util.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;
import net.minecraft.class_9848;

/**
 * Wraps a {@link class_4588} and multiplies the colour of every vertex with a fixed ARGB tint before passing it on.
 */
@Environment(EnvType.CLIENT)
public final class ShaderTintVertexConsumer implements class_4588 {
    private final class_4588 delegate;
    private final int tint;

    private ShaderTintVertexConsumer(class_4588 delegate, int tint) {
        this.delegate = delegate;
        this.tint = tint;
    }

    /**
     * @param delegate the consumer that receives the tinted vertices
     * @param argb     the tint, multiplied component-wise into each vertex colour
     */
    public static class_4588 wrap(class_4588 delegate, int argb) {
        return new ShaderTintVertexConsumer(delegate, argb);
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        int color = class_9848.method_61322((alpha << 24) | (red << 16) | (green << 8) | blue, tint);
        delegate.method_1336((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >>> 24) & 0xFF);
        return this;
    }

    @Override
    public class_4588 method_39415(int argb) {
        delegate.method_39415(class_9848.method_61322(argb, tint));
        return this;
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        delegate.method_22912(x, y, z);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        delegate.method_22913(u, v);
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        delegate.method_60796(u, v);
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        delegate.method_22921(u, v);
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        delegate.method_22914(x, y, z);
        return this;
    }

    @Override
    public class_4588 method_75298(float width) {
        delegate.method_75298(width);
        return this;
    }
}
