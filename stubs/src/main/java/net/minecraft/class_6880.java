// Stand-in for Minecraft's Holder (intermediary class_6880): a reference to a value (sound events here).
package net.minecraft;

public interface class_6880<T> {
    /** value() */
    T comp_349();

    /** Host: a holder of a plain value (the game's Holder.direct). */
    static <T> class_6880<T> direct(T value) {
        return () -> value;
    }
}
