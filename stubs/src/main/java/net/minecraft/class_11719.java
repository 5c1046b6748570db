// Stand-in for Minecraft's FontDescription (intermediary class_11719): which font a text uses.
package net.minecraft;

public interface class_11719 {
    /** FontDescription.Resource: a font by its resource id (e.g. minecraft:language/wynncraft). */
    record class_11721(class_2960 id) implements class_11719 {
        @Override
        public String toString() {
            return id.toString();
        }
    }
}
