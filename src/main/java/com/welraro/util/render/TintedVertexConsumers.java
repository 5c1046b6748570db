/*
 * Wraps a class_4597 so that each consumer it hands out for a layer is itself wrapped. The wrapper
 * scales only color calls and passes every other call straight to the real consumer. The tint
 * factors are fixed at construction and shared by every consumer this instance creates.
 */
package com.welraro.util.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * Оборачивает {@link class_4597} и умножает покомпонентно заданный RGBA-цвет
 * вершины на {@code (r, g, b, a)} до передачи дальше.
 */
@Environment(EnvType.CLIENT)
public class TintedVertexConsumers implements class_4597 {
  private final class_4597 delegate;
  private final float r, g, b, a;

  public TintedVertexConsumers(class_4597 delegate, float r, float g, float b, float a) {
    this.delegate = delegate;
    this.r = r;
    this.g = g;
    this.b = b;
    this.a = a;
  }

  /**
   * Reads RGB as 0xRRGGBB, ignores the top byte and keeps alpha unchanged. For example, 0xFF8000
   * gives r=1, g≈0.502 and b=0.
   */
  public TintedVertexConsumers(class_4597 delegate, int RGB) {
    this.delegate = delegate;
    this.r = ((RGB >> 16) & 0xFF) / 255f;
    this.g = ((RGB >>  8) & 0xFF) / 255f;
    this.b = ( RGB        & 0xFF) / 255f;
    this.a = 1f;
  }

  @Override
  public class_4588 method_73477(class_1921 layer) {
    // Each lookup wraps the delegate's consumer for that layer in a new tinting wrapper.
    return new TintingVertexConsumer(delegate.method_73477(layer), r, g, b, a);
  }

  @Environment(EnvType.CLIENT)
  private static class TintingVertexConsumer implements class_4588 {
    private final class_4588 delegate;
    private final float r, g, b, a;

    private TintingVertexConsumer(class_4588 delegate, float r, float g, float b, float a) {
      this.delegate = delegate;
      this.r = r;
      this.g = g;
      this.b = b;
      this.a = a;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
      // Math.min caps channels when a factor is above 1. For example, red 200 with r=1.5 gives
      // 300, which is stored as 255.
      int nr = Math.min(255, Math.round(red * r));
      int ng = Math.min(255, Math.round(green * g));
      int nb = Math.min(255, Math.round(blue * b));
      int na = Math.min(255, Math.round(alpha * a));
      delegate.method_1336(nr, ng, nb, na);
      // Returning this instead of the delegate's result keeps chained calls going through the
      // tint.
      return this;
    }

    @Override public class_4588 method_39415(int c) {
      // c is packed as ARGB, with alpha in the top byte. For example, 0x80FF0000 gives alpha 128
      // and red 255, which are then tinted by method_1336.
      return method_1336((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, (c >>> 24) & 0xFF);
    }
    @Override public class_4588 method_22912(float x, float y, float z) {
      delegate.method_22912(x, y, z);
      return this;
    }
    @Override public class_4588 method_22913(float u, float v) {
      delegate.method_22913(u, v);
      return this;
    }
    @Override public class_4588 method_60796(int u, int v) {
      delegate.method_60796(u, v);
      return this;
    }
    @Override public class_4588 method_22921(int u, int v) {
      delegate.method_22921(u, v);
      return this;
    }
    @Override public class_4588 method_22914(float x, float y, float z) {
      delegate.method_22914(x, y, z);
      return this;
    }
    @Override public class_4588 method_75298(float w) {
      delegate.method_75298(w);
      return this;
    }
  }
}
