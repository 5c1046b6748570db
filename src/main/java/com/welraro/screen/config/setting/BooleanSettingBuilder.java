/*
 * Builds the single on/off toggle for a boolean config and keeps its checked state and tooltip in
 * step with the stored value. buildSettingWidgets creates a toggle widget and hands it this
 * builder, but the toggle field is filled only through setToggle. Until then, refresh, setTooltip
 * and modifyToggle return without doing anything. Once the field is set, refresh copies
 * config.get() into the toggle and rebuilds the tooltip, whose text depends on the current value
 * and on toggleActionPhrase.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.GenericConfig;
import com.welraro.screen.config.widget.SettingToggleWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.text.TextBlock;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_7919;

public class BooleanSettingBuilder implements SettingBuilder {
    private static final float suffixSpace = 0.025f;
    protected static final int toggleWidth = 30;

    protected final GenericConfig<Boolean, ?, ?> config;
    /**
     * Inserted into the tooltip's instruction line, which reads "Click to enable this setting!" by
     * default.
     */
    private String toggleActionPhrase = "this setting";
    protected SettingToggleWidget toggle;
    /**
     * Starts as a no-op, so getUpdateAction returns a usable consumer unless setUpdateAction was
     * given null.
     */
    private Consumer<Boolean> UpdateAction = b -> { };
    private boolean usingReset = true;

    public BooleanSettingBuilder(GenericConfig<Boolean, ?, ?> config) {
        this.config = config;
    }

    @Override
    public EntryChild getResetButton() {
        if (usingReset) {
            return SettingBuilder.super.getResetButton();
        }
        return null;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        // A null config yields an empty list, so no toggle is built for the entry.
        if (config == null) {
            return List.of();
        }
        return List.of(getToggleUpdatable());
    }

    protected EntryChild getToggleUpdatable() {
        return new EntryChild(new SettingToggleWidget(toggleWidth, config, this))
                .setXEndOffsetPc(suffixSpace)
                .setFocusOnHover(true);
    }

    @Override
    public void refresh() {
        SettingBuilder.super.refresh();
        if (toggle == null) {
            return;
        }
        // The checked state is updated before the tooltip, so both are built from the same config
        // value.
        toggle.setChecked(config.get());
        refreshTooltip();
    }

    public void refreshTooltip() {
        setTooltip(class_7919.method_47407(getToggleMessage()));
    }

    public void setTooltip(class_7919 tooltip) {
        if (toggle == null) {
            return;
        }
        toggle.method_47400(tooltip);
    }

    public void noResetButton() {
        usingReset = false;
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Reserves the 30-pixel toggle, the same 0.025 fraction of the entry width used as the
        // toggle's end offset, and the small gap.
        return toggleWidth + getSpace(entryWidth, suffixSpace) + getSmallSpace(entryWidth);
    }

    /**
     * Reads config.get() once for the status and again for the hint. With true, the title shows
     * "Enabled" in green and the hint reads "Click to disable ..."; with false, it shows
     * "Disabled" in red and "Click to enable ...".
     */
    private class_2561 getToggleMessage() {
        return new TextBlock()
                .addTitle(class_2561.method_43470(config.getDisplayName()).method_54663(ColorInteger.WHITE))
                .addTitle(class_2561.method_43473()
                        .method_10852(class_2561.method_43470(" - ").method_54663(ColorInteger.GRAY))
                        .method_10852(config.get() ? class_2561.method_43470("Enabled").method_54663(ColorInteger.GREEN) : class_2561.method_43470("Disabled").method_54663(ColorInteger.RED))
                        .method_10852(class_2561.method_43470(" - ").method_54663(ColorInteger.GRAY))
                )
                .addLine()
                .addLine(class_2561.method_43470("Click to " +
                        (config.get() ? "disable" : "enable") +
                        " " + toggleActionPhrase + "!").method_54663(ColorInteger.DARK_GRAY)
                )
                .addLine()
                .wrapLine(150)
                .centralize(8)
                .toText();
    }

    /**
     * Passes the current toggle to the caller for direct changes, and is skipped while no toggle
     * has been set.
     */
    public void modifyToggle(Consumer<SettingToggleWidget> toggle) {
        if (this.toggle == null) {
            return;
        }
        toggle.accept(this.toggle);
    }

    @Override
    public GenericConfig<Boolean, ?, ?> getConfig() {
        return config;
    }

    public BooleanSettingBuilder setToggleActionPhrase(String toggleActionPhrase) {
        this.toggleActionPhrase = toggleActionPhrase;
        return this;
    }

    public BooleanSettingBuilder setToggle(SettingToggleWidget toggle) {
        this.toggle = toggle;
        return this;
    }

    public BooleanSettingBuilder setUpdateAction(Consumer<Boolean> UpdateAction) {
        this.UpdateAction = UpdateAction;
        return this;
    }

    public Consumer<Boolean> getUpdateAction() {
        return UpdateAction;
    }

    @Override
    public boolean isUsingReset() {
        return usingReset;
    }
}
