// Stand-in for Minecraft's SubmitNodeCollector (intermediary class_11659): the collector given to entity renderers.
package net.minecraft;

public interface class_11659 extends class_11785 {

    // Stand-in for SubmitNodeCollector.CustomGeometryRenderer: draws custom geometry into a vertex consumer.
    @FunctionalInterface
    interface class_11660 {
        void render(class_4587.class_4665 pose, class_4588 consumer);
    }
}
