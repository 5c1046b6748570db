// Stand-in for Minecraft's WidgetSprites (intermediary class_8666): the sprite names a widget uses per state.
package net.minecraft;

public class class_8666 {
    private final class_2960 enabled;
    private final class_2960 disabled;
    private final class_2960 enabledFocused;
    private final class_2960 disabledFocused;

    public class_8666(class_2960 enabled, class_2960 disabled, class_2960 enabledFocused) {
        this(enabled, disabled, enabledFocused, disabled);
    }

    public class_8666(class_2960 enabled, class_2960 disabled, class_2960 enabledFocused, class_2960 disabledFocused) {
        this.enabled = enabled;
        this.disabled = disabled;
        this.enabledFocused = enabledFocused;
        this.disabledFocused = disabledFocused;
    }

    /** get(enabled, focused) */
    public class_2960 method_52729(boolean enabled, boolean focused) {
        if (enabled) return focused ? enabledFocused : this.enabled;
        return focused ? disabledFocused : disabled;
    }
}
