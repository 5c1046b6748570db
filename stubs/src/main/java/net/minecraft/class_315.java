// Stand-in for Minecraft's Options (intermediary class_315): the few options the mod reads, at their defaults.
package net.minecraft;

public class class_315 {
    private final class_7172<Boolean> invertMouse = new class_7172<>(false);
    private final class_7172<Double> sensitivity = new class_7172<>(0.5);
    private final class_7172<Integer> fov = new class_7172<>(70);
    private class_5498 cameraType = class_5498.FIRST_PERSON;

    /** invertMouse() */
    public class_7172<Boolean> method_42439() {
        return invertMouse;
    }

    /** sensitivity() */
    public class_7172<Double> method_41806() {
        return sensitivity;
    }

    /** fov() */
    public class_7172<Integer> method_41808() {
        return fov;
    }

    /** getCameraType() */
    public class_5498 method_31044() {
        return cameraType;
    }

    /** Host: first or third person. */
    public void setCameraType(class_5498 type) {
        this.cameraType = type;
    }
}
