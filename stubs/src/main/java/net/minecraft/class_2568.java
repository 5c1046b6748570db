// Stand-in for Minecraft's HoverEvent (intermediary class_2568): what a text shows when hovered.
package net.minecraft;

public interface class_2568 {
    /** HoverEvent.ShowText: shows a component. */
    record class_10613(class_2561 value) implements class_2568 {
        /** value() (the mod's name) */
        public class_2561 comp_3510() {
            return value;
        }
    }
}
