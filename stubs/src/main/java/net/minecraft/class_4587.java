// Stand-in for Minecraft's PoseStack (intermediary class_4587): a stack of JOML pose matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<class_4665> poses = new ArrayDeque<>();

    public class_4587() {
        poses.push(new class_4665(new Matrix4f()));
    }

    /** pushPose(): the new top starts as a copy of the current one */
    public void method_22903() {
        poses.push(new class_4665(new Matrix4f(method_23760().method_23761())));
    }

    /** popPose() */
    public void method_22909() {
        if (poses.size() <= 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        poses.pop();
    }

    /** translate(x, y, z) */
    public void method_22904(double x, double y, double z) {
        method_23760().method_23761().translate((float) x, (float) y, (float) z);
    }

    /** scale(x, y, z) */
    public void method_22905(float x, float y, float z) {
        method_23760().method_23761().scale(x, y, z);
    }

    /** last(): the current pose */
    public class_4665 method_23760() {
        return poses.peek();
    }

    // Stand-in for PoseStack.Pose: one entry of the stack.
    public static final class class_4665 {
        private final Matrix4f pose;

        public class_4665(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose(): the position matrix (mutable, as in the game) */
        public Matrix4f method_23761() {
            return pose;
        }
    }
}
