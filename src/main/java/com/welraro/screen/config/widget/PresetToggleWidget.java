/*
 * Builds a horizontal row of buttons, one for each ConfigPreset constant, and highlights the
 * button that matches the current selection. Clicking a button goes through select, which stores
 * the preset, re-highlights every button and then notifies the onChange consumer. setSelected
 * changes the selection the same way but sends no notification. The screen adds the buttons
 * through widgets() and can use width() to lay out around the row.
 */
package com.welraro.screen.config.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.widget.TextButtonWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_339;
import net.minecraft.class_7919;

public class PresetToggleWidget {
    private final List<TextButtonWidget> buttons = new ArrayList<>();
    private ConfigPreset selected;
    private final Consumer<ConfigPreset> onChange;

    public PresetToggleWidget(int x, int y, int buttonWidth, int height, ConfigPreset initial, Consumer<ConfigPreset> onChange) {
        this.selected = initial;
        this.onChange = onChange;

        final int spacing = 4;
        int cx = x;

        // Buttons are added in ConfigPreset.values() order, and refreshSelection relies on that to
        // map list index i back to its preset.
        for (ConfigPreset preset : ConfigPreset.values()) {
            TextButtonWidget btn = new TextButtonWidget(buttonWidth, height, preset.displayComponent(), ColorInteger.GRAY, ColorInteger.GOLD, b -> select(preset));
            btn.method_48229(cx, y);
            btn.setSelected(preset == selected);
            btn.setUseBorder(true);
            btn.method_47400(class_7919.method_47407(preset.descriptionComponent()));
            buttons.add(btn);
            // Each button sits one width plus a 4 px gap after the previous one, so with width 50
            // the buttons land at x, x+54, x+108.
            cx += buttonWidth + spacing;
        }
    }

    private void select(ConfigPreset preset) {
        // Clicking the preset that is already selected does nothing, so onChange fires only on a
        // real change.
        if (this.selected == preset) return;
        this.selected = preset;
        refreshSelection();
        onChange.accept(preset);
    }

    /** Selects a button programmatically without retriggering the change callback. */
    public void setSelected(ConfigPreset preset) {
        this.selected = preset;
        refreshSelection();
    }

    private void refreshSelection() {
        // buttons.get(i) belongs to ConfigPreset.values()[i] because the constructor added the
        // buttons in that same order.
        for (int i = 0; i < ConfigPreset.values().length; i++) {
            buttons.get(i).setSelected(ConfigPreset.values()[i] == selected);
        }
    }

    public List<class_339> widgets() {
        // Returns a new list, so callers cannot add or remove buttons from the internal one.
        return new ArrayList<>(buttons);
    }

    public int width() {
        if (buttons.isEmpty()) return 0;
        TextButtonWidget last = buttons.getLast();
        // Span from the first button's left edge to the last button's right edge; three 50-wide
        // buttons starting at x=10 give (118+50)-10 = 158, which is 3*50 plus 2*4.
        return (last.method_46426() + last.method_25368()) - buttons.getFirst().method_46426();
    }

    public ConfigPreset getSelected() {
        return selected;
    }
}
