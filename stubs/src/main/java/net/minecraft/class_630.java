// Stand-in for Minecraft's ModelPart (intermediary class_630): a baked model part; here only which layer it came from.
package net.minecraft;

public class class_630 {
    private final class_5601 layer;

    public class_630(class_5601 layer) {
        this.layer = layer;
    }

    /** Host-facing: the model layer this part was baked from. */
    public class_5601 layer() {
        return layer;
    }
}
