/*
 * Draws a whole texture rotated about its own centre, with the angle advancing one step per
 * animation frame. The frame count and the current frame come from TextureNode, which sets the
 * rotation speed.
 */
package com.welraro.util.text.render;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public class RotatingTextureNode extends TextureNode {

    public RotatingTextureNode(class_2960 texture, int width, int height, int frames, int interval) {
        super(texture, width, height, frames, interval);
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, float x, float y, int color) {
        render(context, (int) x, (int) y, color, getCurrentFrame());
    }

    @Override
    public void render(class_332 context, int x, int y, int color, int frame) {
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        // Moving the origin to the texture centre, then drawing at minus half the size, makes the
        // rotation pivot on the centre.
        matrices.translate(x + width / 2f, y + height / 2f);
        // The float cast avoids integer division, e.g. frame 2 of 8 gives 2 / 8 * 360 = 90
        // degrees.
        float rotationAmount = (float) getCurrentFrame() / frames * 360;
        matrices.rotate((float) Math.toRadians(rotationAmount));
        context.method_25293(
                class_10799.field_56883,
                texture,
                (int) (-width / 2f),
                (int) (-height / 2f),
                0,
                0,
                width,
                height,
                width,
                height,
                width,
                height,
                color
        );

        // Restores the matrix so the rotation doesn't affect nodes drawn after this one.
        matrices.popMatrix();
    }

}
