/*
 * Draws 2D screen elements at 3D positions. Each method projects the position with
 * WorldStaticRender.projectToPlayerView and returns early when the third value of the result is
 * false. renderIcon centers a 12x12 texture on the projected point. renderText stacks one or two
 * shadowed strings above the point inside a pushed and popped matrix.
 */
package com.welraro.util.render;

import net.minecraft.class_10799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.apache.commons.lang3.tuple.Triple;
import org.joml.Matrix3x2fStack;

/**
 * Утилиты, рисующие иконки и подписи в 2D поверх 3D-позиций через экранную проекцию
 * {@link WorldStaticRender#projectToPlayerView}.
 */
public final class PingRenderer {
  private PingRenderer() {}

  /**
   * Рисует текстуру {@code texture} 12x12 на экранной позиции {@code worldPos} через
   * {@link WorldStaticRender#projectToPlayerView}. Цвет {@code color} без альфа-канала
   * считается непрозрачным.
   */
  public static void renderIcon(class_332 ctx, class_243 worldPos, class_2960 texture, int color) {
    Triple<Float, Float, Boolean> screenCoords = WorldStaticRender.projectToPlayerView(worldPos);
    if (!screenCoords.getRight()) return;

    float x = screenCoords.getLeft();
    float y = screenCoords.getMiddle();
    int size = 12;
    int half = size / 2;

    // A zero alpha byte is read as opaque, so 0x00FF0000 becomes 0xFFFF0000.
    int argb = (color >>> 24) == 0 ? color | 0xFF000000 : color;
    ctx.method_25291(class_10799.field_56883,
        texture,
        (int) x - half, (int) y - half,
        0.0f, 0.0f,
        size, size,
        size, size,
        argb);
  }

  /** Рисует строку с тенью, при необходимости с цветной второй строкой выше, над
   *  позицией-якорем {@code worldPos}. */
  public static void renderText(
      class_332 ctx,
      class_327 textRenderer,
      class_243 worldPos,
      String text,
      int color,
      String topText,
      int topColor
  ) {
    if (text == null && topText == null) return;

    Triple<Float, Float, Boolean> screenCoords = WorldStaticRender.projectToPlayerView(worldPos);
    if (!screenCoords.getRight()) return;

    Matrix3x2fStack matrices = ctx.method_51448();
    matrices.pushMatrix();
    matrices.translate(screenCoords.getLeft(), screenCoords.getMiddle());

    float iconSize = 5.5f;
    float scale = 0.8f;
    matrices.scale(scale, scale);
    // margin is a y offset in scaled units, and it starts above the point at -5.5 / 0.8 = -6.875.
    float margin = -iconSize / scale;

    if (text != null) {
      // The offset moves up by field_2000 in scaled units plus 2. With field_2000 = 8, that gives
      // -6.875 - 12 = -18.875, drawn at -19.
      margin -= ((float) textRenderer.field_2000 / scale) + 2;
      class_2561 strText = class_2561.method_43470(text);
      ctx.method_51439(textRenderer, strText,
          -textRenderer.method_27525(strText) / 2,
          Math.round(margin),
          color,
          true);
    }
    if (topText != null) {
      // The matrix is scaled again to 0.56 overall, and margin keeps its value as a coordinate in
      // this smaller space. With field_2000 = 8 and both strings, it reaches about -35.16, or
      // about -19.7 on screen, against about -15.1 for the first string.
      scale *= 0.7f;
      matrices.scale(0.7f, 0.7f);
      margin -= ((float) textRenderer.field_2000 / scale) + 2;
      class_2561 strText = class_2561.method_43470(topText).method_54663(topColor);
      ctx.method_51439(textRenderer, strText,
          -textRenderer.method_27525(strText) / 2,
          Math.round(margin),
          topColor,
          true);
    }

    // This restores the translation and both scales.
    matrices.popMatrix();
  }
}
