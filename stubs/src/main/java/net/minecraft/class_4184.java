// Stand-in for Minecraft's Camera (intermediary class_4184): position and rotation, set by the host.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 position = new class_243(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    /** position() */
    public class_243 method_71156() {
        return position;
    }

    /** rotation(): turns camera space (looking along -Z) into world space */
    public Quaternionf method_23767() {
        return rotation;
    }

    /** Host-facing: where the camera is. */
    public void setPosition(class_243 position) {
        this.position = position;
    }

    /** Host-facing: yaw and pitch in degrees, as the game's (yaw 0 faces +Z, pitch 90 looks down). */
    public void setRotation(float yaw, float pitch) {
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) -Math.toRadians(pitch), 0.0F);
    }
}
