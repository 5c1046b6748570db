// Stand-in for Minecraft's FontDescription (intermediary class_11719): which font a text uses.
package net.minecraft;

public interface class_11719 {
    /** DEFAULT: the font a style without one uses. */
    class_11719 DEFAULT = new class_11721(class_2960.method_60656("default"));

    /** FontDescription.Resource: a font by its resource id (e.g. minecraft:language/wynncraft). */
    record class_11721(class_2960 id) implements class_11719 {
        @Override
        public String toString() {
            return id.toString();
        }
    }
}
