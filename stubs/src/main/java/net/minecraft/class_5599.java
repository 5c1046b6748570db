// Stand-in for Minecraft's EntityModelSet (intermediary class_5599): bakes model layers into model parts.
package net.minecraft;

public class class_5599 {
    public class_5599() {
    }

    /** bakeLayer */
    public class_630 method_32072(class_5601 layer) {
        return new class_630(layer);
    }
}
