/*
 * Default behaviour for one config setting row. It builds the row's widgets, with a reset button
 * in front unless the config is volatile, and computes horizontal layout: prefix width, suffix
 * width, and the title's remaining width. It also draws the title in that space and chooses a
 * concrete builder from a config object. Implementers supply getConfig and buildSettingWidgets and
 * override the width or refresh hooks as needed.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.GenericConfig;
import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.widget.ResetButtonWidget;
import com.welraro.screen.widget.Describable;
import com.welraro.screen.widget.entrylist.EntryBuilder;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;

public interface SettingBuilder extends EntryBuilder {

    @Override
    default List<EntryChild> buildWidgets() {
        // add the reset button if necessary
        List<EntryChild> list = new ArrayList<>();
        // The reset button is added first, ahead of the setting's own widgets. A null from an
        // overriding getResetButton adds nothing.
        if (this.isUsingReset()) {
            EntryChild reset = this.getResetButton();
            if (reset != null) list.add(reset);
        }
        // add the rest of this setting's widgets
        list.addAll(this.buildSettingWidgets());
        return list;
    }

    default EntryChild getResetButton() {
        return new EntryChild(new ResetButtonWidget(
                this.getConfig(),
                t -> {
                    // onReset runs before refresh so that state it sets, such as a colour flash,
                    // is in place when the row updates.
                    this.onReset();
                    this.refresh();
                }
        )).setXStartOffsetPc(getResetSpace());
    }

    ConfigSetting<?> getConfig();

    List<EntryChild> buildSettingWidgets();

    default SettingBuilder setParentScreen(ConfigScreen configScreen) {return this;}

    default void refresh() {}

    default void onReset() {}

    default boolean isUsingReset() {
        // Volatile settings get no reset button and, through resetPrefixAlignment, no reset prefix
        // width.
        return !(this.getConfig() instanceof VolatileConfigSetting<?>);
    }

    default float getResetSpace() {
        return 0.015f;
    }
    default int getResetWidth() {
        return 12;
    }
    default boolean resetPrefixAlignment() {
        return isUsingReset();
    }

    @Override
    default Describable getDescribable() {
        return Describable.EMPTY;
    }

    @Override
    default int getTotalPrefixWidth(int entryWidth) {
        // For example, entryWidth 400 with reset gives (int)(400 × 0.015) + 12 = 18, plus max(2,
        // 2) = 20. Without reset it gives only 2. The max keeps at least 2 pixels on narrow rows,
        // where (int)(200 × 0.005) = 1.
        return (resetPrefixAlignment() ? (int)(entryWidth*getResetSpace()) + getResetWidth() : 0)
                + Math.max(2, getSpace(entryWidth, 0.005f));
    }

    @Override
    default int getThreshold(int entryWidth) {
        // Width left for the title. For entryWidth 400 with reset, that is 400 − 20 − 10 = 370
        // using the default suffix.
        return entryWidth - getTotalPrefixWidth(entryWidth) - getTotalSuffixWidth(entryWidth);
    }

    @Override
    default int getTextStartX(int x, int entryWidth) {
        return x + getTotalPrefixWidth(entryWidth);
    }

    @Override
    default int getTotalSuffixWidth(int entryWidth) {
        // Default suffix is (int)(entryWidth × 0.025). Builders with widgets on the right override
        // it so the title stops before them.
        return getSpace(entryWidth, 0.025f);
    }

    @Override
    default int getSmallSpace(int entryWidth) {
        return getSpace(entryWidth, 0.01f);
    }

    @Override
    default int getSpace(int entryWidth, float space) {
        return (int)(entryWidth*space);
    }

    @Override
    /**
     * Renders titles in default places
     */
    default void renderTitle(class_332 context, int x, int y, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta, boolean selected) {
        // Rows without a config draw no title.
        if (this.getConfig() == null) return;

        int startX = this.getTextStartX(x, entryWidth);
        // The text is confined between startX and startX + threshold, so long names scroll instead
        // of overlapping the suffix widgets.
        TextUtils.drawScrollableText(
                context,
                McUtils.getTextRenderer(),
                class_2561.method_43470(this.getConfig().getDisplayName()),
                startX,
                startX,
                y,
                startX + this.getThreshold(entryWidth),
                y + entryHeight,
                this.getTextColor(selected)
        );
    }

    static SettingBuilder builder(Object config) {
        // FeatureBooleanConfig is tested before the general Config branch, so such configs always
        // get a BooleanSettingBuilder. Objects matching neither branch get an EmptySettingBuilder.
        return (config instanceof FeatureBooleanConfig featureConfig) ? new BooleanSettingBuilder(featureConfig) :
               (config instanceof Config<?> typedConfig) ? typedBuilder(typedConfig) :
                new EmptySettingBuilder();
    }

    private static SettingBuilder typedBuilder(Config<?> config) {
        // The builder is chosen by the runtime type of the default value. The unchecked casts
        // depend on that default matching the config's value type. The step sizes are 1.0 for
        // integers, 0.1 for doubles, five minutes for durations and ten minutes for times of day.
        Object obj = config.getDefault();
        return (obj instanceof Boolean) ? new BooleanSettingBuilder((GenericConfig)config) :
               (obj instanceof Integer) ? new IntegerSettingBuilder((Config<Integer>)config, 1.0) :
               (obj instanceof Double) ? new DoubleSettingBuilder((Config<Double>)config, 0.1, 1) :
               (obj instanceof Duration) ? new DurationSettingBuilder((Config<Duration>)config, Duration.ofMinutes(5)) :
               (obj instanceof LocalTime) ? new LocalTimeSettingBuilder((Config<LocalTime>)config, Duration.ofMinutes(10)) :
               (obj instanceof String) ? new StringSettingBuilder((Config<String>)config) :
                new EmptySettingBuilder();
    }
}
