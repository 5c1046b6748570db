/*
 * Implementers supply a class_2960 from getTexture and integer sizes from getWidth and getHeight.
 * render receives a class_2960-to-class_1921 function, a Matrix4f, a class_4597, a target size and
 * a background color.
 */
package com.welraro.util.render;

import java.util.function.Function;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

public interface SimpleRenderable {
  class_2960 getTexture();

  int getHeight();

  int getWidth();

  default void render(
      Function<class_2960, class_1921> renderLayers,
      Matrix4f matrix4f,
      class_4597 vertexConsumers,
      float width,
      float height,
      int backgroundColor
  ) {
    getWidth();
    getHeight();
  }
}
