// Stand-in for Minecraft's DynamicTexture (intermediary class_1043): a texture made from a NativeImage. Nothing is
// uploaded; it keeps its label and image.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 {
    private final Supplier<String> label;
    private final class_1011 image;

    public class_1043(Supplier<String> label, class_1011 image) {
        this.label = label;
        this.image = image;
    }

    /** getPixels */
    public class_1011 method_4525() {
        return image;
    }

    /** Host-facing: the debug label it was made with. */
    public String label() {
        return label.get();
    }
}
