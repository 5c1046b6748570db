// Stand-in for Minecraft's LivingEntity (intermediary class_1309): adds the head rotation (with its previous value).
package net.minecraft;

public class class_1309 extends class_1297 {
    public float field_6241, field_6259; // yHeadRot, yHeadRotO

    public class_1309(class_1299<?> type, class_638 level) {
        super(type, level);
    }

    @Override
    public void setRotation(float yRot, float xRot) {
        super.setRotation(yRot, xRot);
        field_6259 = field_6241;
        field_6241 = yRot;
    }

    /** getYHeadRot() */
    public float method_5791() {
        return field_6241;
    }

    /** getMainHandItem() */
    public class_1799 method_6047() {
        return class_1799.field_8037;
    }
}
