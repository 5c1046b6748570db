/*
 * Renders a setting as a bold heading row with no widgets. The row's only output is renderTitle,
 * which draws the setting's display name. The name is centred when it fits inside the entry, and
 * otherwise scrolls inside the region given by getTextStartX and getThreshold.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class TitleSettingBuilder implements SettingBuilder {

    protected final ConfigSetting<?> config;

    public TitleSettingBuilder(ConfigSetting<?> config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        return List.of();
    }

    @Override
    public boolean resetPrefixAlignment() {
        return true;
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Reserves as much space on the right as getTotalPrefixWidth reserves on the left, so both
        // sides are the same width.
        return getTotalPrefixWidth(entryWidth);
    }

    @Override
    public void renderTitle(class_332 context, int x, int y, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta, boolean selected) {
        // The display name is wrapped in a style with the bold flag set, and the width below is
        // measured on this bold text.
        class_2561 text = class_2561.method_43470(this.getConfig().getDisplayName()).method_27694(s -> s.method_10982(true));
        class_327 textRenderer = McUtils.getTextRenderer();
        int width = textRenderer.method_27525(text);
        // Needs the entry to be strictly wider than the text; with equal widths the scrolling
        // branch is used.
        if (entryWidth > width) { // centered
            // For a 200-pixel entry and 80-pixel text, startX is x + 60.
            int startX = x + (entryWidth - textRenderer.method_27525(text))/2;
            // Centred vertically by subtracting field_2000 from the entry height and halving the
            // rest.
            int startY = y + (entryHeight - textRenderer.field_2000)/2;
            context.method_51439(textRenderer, text, startX, startY, -1, true);
        } else { // scrollable
            // The text scrolls between startX and startX plus getThreshold(entryWidth), across the
            // entry's full height.
            int startX = this.getTextStartX(x, entryWidth);
            TextUtils.drawScrollableText(
                    context,
                    McUtils.getTextRenderer(),
                    text,
                    startX,
                    startX,
                    y,
                    startX + this.getThreshold(entryWidth),
                    y + entryHeight,
                    -1
            );
        }
    }

    @Override
    public ConfigSetting<?> getConfig() {
        return config;
    }
}
