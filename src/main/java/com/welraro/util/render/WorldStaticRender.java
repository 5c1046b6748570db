package com.welraro.util.render;

import com.welraro.state.States;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.apache.commons.lang3.tuple.Triple;
import org.joml.Matrix4f;
import org.joml.Vector4f;

public class WorldStaticRender {
  private static final class_2960 WAYPOINT_TEXTURE = class_2960.method_60655("welraro", "textures/gui/waypoint.png");

  public static Triple<Float, Float, Boolean> projectToPlayerView(class_243 target) {
    class_310 client = class_310.method_1551();

    class_4184 camera = client.field_1773.method_19418();
    class_243 cameraPos = camera.method_71156();

    // Calculate relative position to camera
    class_243 relativePos = cameraPos.method_1035(target);

    // Get our camera's view matrix and invert it
    Matrix4f viewMatrix = new Matrix4f();
    camera.method_23767().get(viewMatrix);
    viewMatrix.invert();

    // Transform our relative position to camera space
    Vector4f vec = new Vector4f((float) relativePos.field_1352, (float) relativePos.field_1351, (float) relativePos.field_1350, 1.0f);
    viewMatrix.transform(vec);

    float width = client.method_22683().method_4486();
    float height = client.method_22683().method_4502();

    float x = width / 2;
    float y = height / 2;

    double fov = Math.toRadians(client.field_1690.method_41808().method_41753() * States.worldRender.getFovMultiplier());

    float halfHeight = height / 2.0f;
    float scaleFactor = halfHeight / (vec.z() * (float) Math.tan(fov / 2));

    float screenX = x - (vec.x() * scaleFactor);
    float screenY = y - (-vec.y() * scaleFactor);

    // Return the position and whether it's in front of us (z negative = in front)
    return Triple.of(screenX, screenY, vec.z() < 0);
  }
}
