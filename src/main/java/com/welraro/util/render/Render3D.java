/*
 * Draws a horizontal ring of line segments around a world point. drawRing precomputes evenly
 * spaced cosines and sines with circleTrigonometry, then translates the matrices to the center
 * relative to cameraPos. It writes one vertex pair per segment, and the last segment wraps back to
 * the first point.
 */
package com.welraro.util.render;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

public final class Render3D {

  private Render3D() {
  }

  /**
   * Рисует горизонтальное кольцо радиуса {@code radius} из {@code segments} отрезков
   * (не меньше трёх) на высоте {@code yOffset} над {@code center}.
   */
  public static void drawRing(
      WorldRenderContext ctx,
      class_243 center,
      double radius,
      double yOffset,
      int segments,
      float thickness,
      int argb
  ) {
    class_4587 matrices = ctx.matrices();
    class_4597 consumers = ctx.consumers();
    class_243 cam = cameraPos();

    // Fewer than three segments are raised to three, so 0 draws a triangle.
    int seg = Math.max(3, segments);
    float r = (float) radius;
    float y = (float) yOffset;

    float[] cosA = new float[seg];
    float[] sinA = new float[seg];
    circleTrigonometry(seg, cosA, sinA);

    matrices.method_22903();
    matrices.method_22904(center.field_1352 - cam.field_1352, center.field_1351 - cam.field_1351,
        center.field_1350 - cam.field_1350);
    Matrix4f mat = matrices.method_23760().method_23761();
    class_4588 vc = consumers.method_73477(class_12249.method_76015());

    for (int i = 0; i < seg; i++) {
      // The index wraps to 0 so the last segment closes the ring.
      int next = (i + 1) % seg;
      float x0 = cosA[i] * r, z0 = sinA[i] * r;
      float x1 = cosA[next] * r, z1 = sinA[next] * r;

      // normal direction
      float dx = x1 - x0, dz = z1 - z0;
      float len = (float) Math.sqrt(dx * dx + dz * dz);
      // The normal is the unit segment direction in XZ. With 4 segments, the first goes from (r,
      // 0) to (0, r), giving (-0.707, 0.707). A zero radius falls back to (1, 0).
      float nx = len > 1e-6f ? dx / len : 1f;
      float nz = len > 1e-6f ? dz / len : 0f;

      vc.method_22918(mat, x0, y, z0).method_39415(argb).method_22914(nx, 0f, nz).method_75298(thickness);
      vc.method_22918(mat, x1, y, z1).method_39415(argb).method_22914(nx, 0f, nz).method_75298(thickness);
    }

    matrices.method_22909();
  }

  // Private methods
  private static class_243 cameraPos() {
    return class_310.method_1551().field_1773.method_19418().method_71156();
  }

  private static void circleTrigonometry(int seg, float[] cosA, float[] sinA) {
    // Angles are i times 2π / seg, starting at angle 0 on +X.
    float step = (float) (Math.PI * 2 / seg);
    for (int i = 0; i < seg; i++) {
      float angle = i * step;
      cosA[i] = (float) Math.cos(angle);
      sinA[i] = (float) Math.sin(angle);
    }
  }
}
