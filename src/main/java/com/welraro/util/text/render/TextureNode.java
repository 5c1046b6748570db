/*
 * Draws one frame of a texture laid out as a vertical strip, with the frames stacked top to bottom
 * and each one width by height. The frame is chosen from the global tick counter, looping through
 * all frames every interval × frames ticks, and an interval of 0 keeps it on frame 0. The integer
 * render path draws directly, while the float path moves the pose matrix first and then draws at
 * the origin. Subclasses can replace getCurrentFrame to change the timing.
 */
package com.welraro.util.text.render;

import com.welraro.service.Services;
import com.welraro.util.render.SimpleRenderable;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public class TextureNode extends AbstractRenderNode<TextureNode> implements Cloneable, SimpleRenderable {

    protected final class_2960 texture;
    protected final int frames;
    protected final int interval;

    public TextureNode(class_2960 texture, int width, int height, int frames, int interval) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.frames = frames;
        this.interval = interval;
    }

    public static TextureNode of(class_2960 texture) {
        // Uses a default size of 8 by 8.
        return of(texture, 8, 8);
    }

    public static TextureNode of(class_2960 texture, int width, int height) {
        // One frame with interval 0 gives a still image, because getCurrentFrame then stays at 0.
        return new TextureNode(texture, width, height, 1, 0);
    }

    public static TextureNode map(class_2960 texture, int width, int height, int frames, int interval) {
        return new TextureNode(texture, width, height, frames, interval);
    }

    @Override
    protected TextureNode self() {
        return this;
    }

    protected int getCurrentFrame() {
        int currentFrame = 0;

        // An interval of 0 skips the modulo below, which would otherwise divide by zero.
        if (interval > 0) {
            long currentTick = Services.tickCounter.getCurrentTick();
            // With interval 4 and 3 frames, one cycle is 12 ticks: at tick 30, 30 % 12 = 6, and 6
            // / 4 = 1 gives frame 1.
            int delta = (int) (currentTick % (interval * frames));
            currentFrame = delta / interval % frames;
        }
        return currentFrame;
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, int x, int y, int color) {
        render(context, x, y, color, getCurrentFrame());
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, float x, float y, int color) {
        // The whole strip is frames × height tall, so each frame's source v offset is frame ×
        // height.
        int textureHeight = height * frames;

        Matrix3x2fStack pose = context.method_51448();
        // The float offset goes into the pose matrix so the draw call can use integer coordinates
        // at 0,0, and popMatrix undoes the offset for later draws.
        pose.pushMatrix();
        pose.translate(x, y);
        context.method_25293(
                class_10799.field_56883,
                texture,
                0,
                0,
                0,
                getCurrentFrame() * height,
                width,
                height,
                width,
                height,
                width,
                textureHeight,
                color
        );
        pose.popMatrix();
    }

    /**
     * Draws an explicitly given frame, so callers can bypass the tick-based choice.
     */
    public void render(class_332 context, int x, int y, int color, int frame) {
        int textureHeight = height * frames;
        context.method_25291(
                class_10799.field_56883,
                texture,
                x,
                y,
                0,
                frame * height,
                width,
                height,
                width,
                textureHeight,
                color
        );
    }

    @Override
    public TextureNode clone() {
        try {
            // super.clone makes a shallow copy, so the clone shares the same texture and style
            // objects.
            return (TextureNode) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError();
        }
    }

    @Override
    public class_2960 getTexture() {
        return texture;
    }
}
