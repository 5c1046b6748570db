// Stand-in for Minecraft's BakedQuad (intermediary class_777): a model quad (four corners, packed UVs, tint, face...).
package net.minecraft;

import org.joml.Vector3fc;

public record class_777(
        Vector3fc comp_5238, Vector3fc comp_5239, Vector3fc comp_5240, Vector3fc comp_5241, // position0..3
        long comp_5242, long comp_5243, long comp_5244, long comp_5245,                     // packedUV0..3
        int comp_3722,          // tintIndex (-1: not tinted)
        class_2350 comp_3723,   // direction
        class_1058 comp_3724,   // sprite
        boolean comp_3725,      // shade
        int comp_3726           // lightEmission
) {
    /** isTinted() */
    public boolean method_3360() {
        return comp_3722 != -1;
    }
}
