// Stand-in for Minecraft's SubmitNodeStorage (intermediary class_11661): the SubmitNodeCollector the game hands to
// renderers. Here every submission goes to one recording SubmitNodeCollection. Host-facing: new class_11661(), collection().
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_11661 implements class_11659 {
    private final class_11788 collection = new class_11788();

    public class_11788 collection() {
        return collection;
    }

    @Override
    public void method_73478(class_4587 pose, float x, float y, class_5481 text, boolean seeThrough,
            class_327.class_6415 displayMode, int color, int backgroundColor, int light, int overlay) {
        collection.method_73478(pose, x, y, text, seeThrough, displayMode, color, backgroundColor, light, overlay);
    }

    @Override
    public void method_73482(class_4587 pose, @Nullable class_243 attachment, int offset, class_2561 text,
            boolean seeThrough, int light, double distanceToCameraSq, class_12075 camera) {
        collection.method_73482(pose, attachment, offset, text, seeThrough, light, distanceToCameraSq, camera);
    }
}
