// Stand-in for Minecraft's PlayerModel (intermediary class_591): the player model, slim- or wide-armed.
package net.minecraft;

public class class_591 {
    private final class_630 root;
    private final boolean slim;

    public class_591(class_630 root, boolean slim) {
        this.root = root;
        this.slim = slim;
    }

    /** Host-facing: whether it has slim arms. */
    public boolean slim() {
        return slim;
    }
}
