// Stand-in for Minecraft's KeyMapping (intermediary class_304): a named key binding in a category. The host presses it
// with press() (counted; consumeClick takes one press at a time) and holds it with setDown.
package net.minecraft;

public class class_304 {
    private final String name;
    private final class_11900 category;
    private class_3675.class_306 key;
    private int clickCount;
    private boolean down;

    public class_304(String name, int keyCode, class_11900 category) {
        this.name = name;
        this.key = new class_3675.class_306(keyCode);
        this.category = category;
    }

    /** getName (the translation key) */
    public String method_1431() {
        return name;
    }

    /** Host-facing: the key it is bound to (the Fabric KeyBindingHelper stand-in reads it). */
    public class_3675.class_306 getBoundKey() {
        return key;
    }

    /** Host-facing: rebinds it. */
    public void setBoundKey(class_3675.class_306 key) {
        this.key = key;
    }

    /** Host-facing: one press of the binding (a click that consumeClick will report). */
    public void press() {
        clickCount++;
    }

    /** consumeClick: true once per press since the last call. */
    public boolean method_1436() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** isDown */
    public boolean method_1434() {
        return down;
    }

    /** setDown */
    public void method_23481(boolean down) {
        this.down = down;
    }

    /** same: bound to the same key. */
    public boolean method_1435(class_304 other) {
        return other != null && key.method_1444() == other.key.method_1444();
    }

    /** Ordering: by category, then by name. */
    public int method_1430(class_304 other) {
        int byCategory = category.id().toString().compareTo(other.category.id().toString());
        return byCategory != 0 ? byCategory : name.compareTo(other.name);
    }

    /** KeyMapping.Category: a named group of key bindings. */
    public record class_11900(class_2960 id) {
        /** register(id) */
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
