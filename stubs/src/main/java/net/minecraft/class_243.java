// Stand-in for Minecraft's Vec3 (intermediary class_243): an immutable 3D vector of doubles with real maths.
package net.minecraft;

public class class_243 {
    public final double field_1352; // x
    public final double field_1351; // y
    public final double field_1350; // z

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** x */
    public double method_10216() {
        return field_1352;
    }

    /** z */
    public double method_10215() {
        return field_1350;
    }

    /** add(Vec3) */
    public class_243 method_1019(class_243 other) {
        return method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    /** add(x, y, z) */
    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    /** subtract(Vec3) */
    public class_243 method_1020(class_243 other) {
        return new class_243(field_1352 - other.field_1352, field_1351 - other.field_1351, field_1350 - other.field_1350);
    }

    /** vectorTo(Vec3): other minus this */
    public class_243 method_1035(class_243 other) {
        return other.method_1020(this);
    }

    /** scale(factor) */
    public class_243 method_1021(double factor) {
        return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor);
    }

    /** dot(Vec3) */
    public double method_1026(class_243 other) {
        return field_1352 * other.field_1352 + field_1351 * other.field_1351 + field_1350 * other.field_1350;
    }

    /** cross(Vec3) */
    public class_243 method_1036(class_243 o) {
        return new class_243(
                field_1351 * o.field_1350 - field_1350 * o.field_1351,
                field_1350 * o.field_1352 - field_1352 * o.field_1350,
                field_1352 * o.field_1351 - field_1351 * o.field_1352);
    }

    /** lengthSqr() */
    public double method_1027() {
        return method_1026(this);
    }

    /** length() */
    public double method_1033() {
        return Math.sqrt(method_1027());
    }

    /** distanceTo(Vec3) */
    public double method_1022(class_243 other) {
        return method_1020(other).method_1033();
    }

    /** normalize(): a zero vector when the length is (almost) zero */
    public class_243 method_1029() {
        double length = method_1033();
        return length < 1.0E-5 ? new class_243(0, 0, 0) : method_1021(1.0 / length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
