/*
 * Draws a flat rectangle outline WIDTH wide, centered on the given position and reaching forward
 * along yaw for a length that spearDist derives from pitch. draw computes the four corners, shifts
 * the matrices by the camera position and passes each edge to drawLine, which writes two vertices
 * per edge.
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

/**
 * Рисует контур прямоугольной зоны (LINES) перед позицией по направлению yaw;
 * длина зоны зависит от pitch.
 */
public final class ChargeBoxRenderer {

  private static final int    WIDTH      = 6;       // ширина коробки
  private static final float  LINE_WIDTH = 2.0f;

  private ChargeBoxRenderer() {}

  public static void draw(WorldRenderContext ctx, double px, double py, double pz,
                           float yaw, float pitch, int color) {
    class_4587 matrices = ctx.matrices();
    class_4597 consumers = ctx.consumers();
    if (matrices == null || consumers == null) return;

    // The cast truncates toward zero, so a pitch of 14.9 becomes 14 and gives a length of 16.
    int dist = spearDist((int) pitch);

    double hw      = WIDTH / 2.0;
    double yawRad  = Math.toRadians(yaw);
    // Yaw 0 gives forward (0, 1) and right (1, 0); yaw 90 gives forward (-1, 0) and right (0, 1).
    double forwardX = -Math.sin(yawRad);
    double forwardZ =  Math.cos(yawRad);
    // Right vector, perpendicular to forward (clockwise from above)
    double rightX   =  forwardZ;
    double rightZ   = -forwardX;

    // The outline is lifted 0.02 so the lines sit just above a surface at py.
    double cy = py + 0.02;

    // Четыре угла прямоугольника
    double x0 = px - rightX * hw,        z0 = pz - rightZ * hw;
    double x1 = px + rightX * hw,        z1 = pz + rightZ * hw;
    // Corners 0, 1, 2, 3 go around the rectangle, so the four drawLine calls below close it.
    double x2 = x1 + forwardX * dist,   z2 = z1 + forwardZ * dist;
    double x3 = x0 + forwardX * dist,   z3 = z0 + forwardZ * dist;

    class_243 cam = class_310.method_1551().field_1773
        .method_19418().method_71156();

    matrices.method_22903();
    // This makes the absolute corner coordinates relative to cam, and method_22909 undoes it
    // afterwards.
    matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);

    class_4588 vc = consumers.method_73477(class_12249.method_76015());

    drawLine(matrices, vc, x0, cy, z0, x1, cy, z1, color);
    drawLine(matrices, vc, x1, cy, z1, x2, cy, z2, color);
    drawLine(matrices, vc, x2, cy, z2, x3, cy, z3, color);
    drawLine(matrices, vc, x3, cy, z3, x0, cy, z0, color);

    matrices.method_22909();
  }

  /**
   * Returns 15 at pitch 15 or more, 45 at -15 or less, and 30 - pitch in between, so pitch 0 gives
   * 30 and pitch -10 gives 40.
   */
  private static int spearDist(int pitch) {
    if (pitch >= 15)  return 15;
    if (pitch <= -15) return 45;
    return -pitch + 30;
  }

  private static void drawLine(class_4587 matrices, class_4588 vc,
                                double x1, double y1, double z1,
                                double x2, double y2, double z2,
                                int color) {
    float dx = (float)(x2 - x1), dy = (float)(y2 - y1), dz = (float)(z2 - z1);
    float len = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
    // Near-zero edges are skipped because they cannot be normalized.
    if (len < 1e-4f) return;
    Matrix4f mat = matrices.method_23760().method_23761();
    float nx = dx/len, ny = dy/len, nz = dz/len;
    vc.method_22918(mat, (float)x1, (float)y1, (float)z1).method_39415(color).method_22914(nx, ny, nz).method_75298(LINE_WIDTH);
    vc.method_22918(mat, (float)x2, (float)y2, (float)z2).method_39415(color).method_22914(nx, ny, nz).method_75298(LINE_WIDTH);
  }
}
