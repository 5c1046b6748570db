// Stand-in for Minecraft's OrderedSubmitNodeCollector (intermediary class_11785): where renderers submit what to draw.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_11785 {
    /** submitText(pose, x, y, text, seeThrough, displayMode, color, backgroundColor, light, overlay) */
    void method_73478(class_4587 pose, float x, float y, class_5481 text, boolean seeThrough,
            class_327.class_6415 displayMode, int color, int backgroundColor, int light, int overlay);

    /** submitNameTag(pose, attachment, offset, text, seeThrough, light, distanceToCameraSq, camera) */
    void method_73482(class_4587 pose, @Nullable class_243 attachment, int offset, class_2561 text, boolean seeThrough,
            int light, double distanceToCameraSq, class_12075 camera);
}
