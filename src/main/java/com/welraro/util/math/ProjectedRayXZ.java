/*
 * Builds a ray from an origin toward a second point with the middle component zeroed, then
 * measures how far points lie from it using a 2D cross product and checks whether a point is
 * behind the origin.
 */
package com.welraro.util.math;

import net.minecraft.class_243;

/**
 * A projected ray that lies on the XZ plane
 */
public class ProjectedRayXZ {

    public final class_243 origin;
    public final class_243 direction;

    public ProjectedRayXZ(class_243 origin, class_243 through) {
        this.origin = origin;
        // Zeroing the middle component makes direction depend only on the two components read
        // here.
        this.direction = new class_243(through.method_10216() - origin.method_10216(), 0, through.method_10215() - origin.method_10215()).method_1029();
    }

    public double distFromRay(class_243 point) {
        // The middle component is dropped again, so the point's height never changes the distance.
        class_243 originToPointVec = new class_243(point.method_10216() - origin.method_10216(), 0, point.method_10215() - origin.method_10215());
        // cross product
        return Math.abs(originToPointVec.method_10216() * direction.method_10215() - originToPointVec.method_10215() * direction.method_10216());
    }

    public boolean isBehind(class_243 point) {
        // Unlike distFromRay, this uses the unflattened offset from origin; a negative method_1026
        // result counts as behind.
        return direction.method_1026(point.method_1020(origin)) < 0;
    }

}
