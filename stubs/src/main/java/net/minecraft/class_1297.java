// Stand-in for Minecraft's Entity (intermediary class_1297): id, UUID, type, position and rotation (with the previous
// tick's values), riding, and a few flags. Host-facing: setPos, setRotation, setId, setCustomName, setInvisible,
// setGlowing, startRiding. setPos/setRotation keep the old values as the previous ones (xo/yo/zo, xRotO).
// Mixins are not woven here, so this class carries EntityMixin's render flag (EntityExtension) itself.
package net.minecraft;

import com.welraro.mixin.extension.EntityExtension;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 implements EntityExtension {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1299<?> type;
    private class_638 level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double field_6014, field_6036, field_5969; // xo, yo, zo
    private float yRot, xRot;
    public float field_6004; // xRotO
    private class_2561 customName;
    private boolean invisible, glowing;
    private boolean shouldRender = true;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();

    public class_1297(class_1299<?> type, class_638 level) {
        this.type = type;
        this.level = level;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** getId() */
    public int method_5628() {
        return id;
    }

    /** getUUID() */
    public UUID method_5667() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** getStringUUID() */
    public String method_5845() {
        return uuid.toString();
    }

    /** getType() */
    public class_1299<?> method_5864() {
        return type;
    }

    public void setPos(double x, double y, double z) {
        field_6014 = this.x;
        field_6036 = this.y;
        field_5969 = this.z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float yRot, float xRot) {
        field_6004 = this.xRot;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getX() */
    public double method_23317() {
        return x;
    }

    /** getY() */
    public double method_23318() {
        return y;
    }

    /** getZ() */
    public double method_23321() {
        return z;
    }

    /** position() */
    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    private double eyeY() {
        return y + eyeHeight();
    }

    protected double eyeHeight() {
        return 0;
    }

    protected double width() {
        return 0;
    }

    protected double height() {
        return 0;
    }

    /** getYRot() */
    public float method_36454() {
        return yRot;
    }

    /** getXRot() */
    public float method_36455() {
        return xRot;
    }

    /** getBoundingBox() */
    public class_238 method_5829() {
        double w = width() / 2;
        return new class_238(x - w, y, z - w, x + w, y + height(), z + w);
    }

    /** distanceTo() */
    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    /** closerThan(entity, distance) */
    public boolean method_24516(class_1297 other, double distance) {
        return distanceToSqr(other) < distance * distance;
    }

    private double distanceToSqr(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** pick(range, partialTick, fluids): nothing to hit here, so the point `range` ahead of the eyes. */
    public class_239 method_5745(double range, float partialTick, boolean includeFluids) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        return new class_239(new class_243(x + dx * range, eyeY() + dy * range, z + dz * range));
    }

    public void setCustomName(class_2561 name) {
        this.customName = name;
    }

    /** getName(): the custom name, else the type's name. */
    public class_2561 method_5477() {
        return customName != null ? customName : class_2561.method_43470(type.displayName());
    }

    /** getScoreboardName() */
    public String method_5820() {
        return method_5845();
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /** isInvisible() */
    public boolean method_5767() {
        return invisible;
    }

    /** isInvisibleTo(player) */
    public boolean method_5756(class_1657 player) {
        return invisible;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    /** isCurrentlyGlowing() */
    public boolean method_5851() {
        return glowing;
    }

    /** Host: rides `vehicle` (null to dismount). */
    public void startRiding(class_1297 vehicle) {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
        }
        this.vehicle = vehicle;
        if (vehicle != null) {
            vehicle.passengers.add(this);
        }
    }

    /** getVehicle() */
    public class_1297 method_5854() {
        return vehicle;
    }

    /** getPassengers() */
    public List<class_1297> method_5685() {
        return List.copyOf(passengers);
    }

    /** isVehicle() */
    public boolean method_5782() {
        return !passengers.isEmpty();
    }

    /** playSound(): an entity's sound, heard by the player. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        host.HostOutput.print("[SOUND]", sound.comp_3319() + " " + pitch);
    }

    @Override
    public boolean wmd$shouldRender() {
        return shouldRender;
    }

    @Override
    public void wmd$setRender(boolean render) {
        this.shouldRender = render;
    }
}
