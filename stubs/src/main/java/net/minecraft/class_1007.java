// Stand-in for Minecraft's AvatarRenderer (intermediary class_1007): the player renderer. Host-facing constructor.
package net.minecraft;

public class class_1007<A extends class_1297> extends class_897<A, class_10055> {

    public class_1007(class_898 dispatcher) {
        super(dispatcher);
    }

    /** submitNameTag(AvatarRenderState, pose, collector, camera): the call AvatarRendererMixin wraps. */
    public void method_4213(class_10055 state, class_4587 pose, class_11659 collector, class_12075 camera) {
        super.method_3926(state, pose, collector, camera);
    }
}
