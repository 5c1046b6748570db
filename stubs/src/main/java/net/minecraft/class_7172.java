// Stand-in for Minecraft's OptionInstance (intermediary class_7172): one option value.
package net.minecraft;

public class class_7172<T> {
    private T value;

    public class_7172(T value) {
        this.value = value;
    }

    /** get() */
    public T method_41753() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
