/*
 * Shows a string setting as a single text field that writes each edit straight into the config.
 * buildSettingWidgets creates the field, attaches the edit callback and fills the field with the
 * stored value. refresh writes the stored value back into the field, so it needs
 * buildSettingWidgets to have run first. Width and height only take effect on the next build.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_342;

public class StringSettingBuilder implements SettingBuilder {

    private final static float suffixSpace = 0.025f;
    /**
     * The defaults give a 100 by 15 field; the setters must be called before buildSettingWidgets
     * to change it, while getTotalSuffixWidth reads width at any time.
     */
    private int width = 100;
    private int height = 15;

    private final Config<String> config;
    /**
     * Null until buildSettingWidgets runs; calling refresh before that throws
     * NullPointerException.
     */
    private class_342 textField;

    public StringSettingBuilder(Config<String> config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        this.textField = new class_342(
                McUtils.getTextRenderer(),
                width,
                height,
                class_2561.method_43473()
        );
        this.textField.method_1863(text -> {
            // An empty field shows "Type..." as a hint, and the hint is cleared once any text is
            // entered.
            if (text.isEmpty()) {
                this.textField.method_1887("Type...");
            } else {
                this.textField.method_1887(null);
            }
            if (!text.equals(this.config.get())) {
                this.config.set(text);
            }
            // If the stored value still differs from the typed text after set, refresh rewrites
            // the field with the stored value, so the field always matches the config.
            if (!this.config.get().equals(text)) {
                this.refresh();
            }
        });
        this.textField.method_1880(200);
        this.textField.method_1852(config.get());

        return List.of(new EntryChild(textField)
                .setXEndOffsetPc(suffixSpace)
                .setFocusableOnClick(true)
        );
    }

    @Override
    public void refresh() {
        SettingBuilder.super.refresh();
        this.textField.method_1852(config.get());
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // For a 400-pixel entry this is 10 + 100 + the small space.
        return (int) (suffixSpace*entryWidth) + width + getSmallSpace(entryWidth);
    }

    public StringSettingBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public StringSettingBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    public Config<String> getConfig() {
        return config;
    }
}
