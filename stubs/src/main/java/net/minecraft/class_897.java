// Stand-in for Minecraft's EntityRenderer (intermediary class_897): keeps its dispatcher and submits the name tag.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
    protected final class_898 field_4676; // entityRenderDispatcher

    protected class_897(class_898 dispatcher) {
        this.field_4676 = dispatcher;
    }

    /** submitNameTag(state, pose, collector, camera): the vanilla step the name-tag events wrap. */
    public void method_3926(S state, class_4587 pose, class_11659 collector, class_12075 camera) {
        if (state.field_53337 != null) {
            collector.method_73482(pose, state.field_53338, 0, state.field_53337, !state.field_53334,
                    state.field_61820, state.field_53332, camera);
        }
    }
}
