/*
 * A scrolling list showing the settings of one selected Feature. The list starts with a header
 * holding the feature's name, description and authors, followed by one entry for each setting that
 * should appear in the menu. select stores the feature and calls repopulate, which rebuilds every
 * row from that stored feature. Each SettingEntry builds its children from its setting's builder
 * and registers itself on the setting. refreshDescription lets callers re-apply setting tooltips
 * without rebuilding the list.
 */
package com.welraro.screen.config.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.widget.entrylist.EntryBuilder;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;

import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SettingEntryList extends ParentEntryList<SettingEntryList.AbstractEntry> {
    protected final ConfigScreen parent;
    /**
     * Null until select receives a non-null feature; until then repopulate does nothing.
     */
    @Nullable
    private Feature parentFeature;

    public SettingEntryList(ConfigScreen parent, class_310 client, int width, int height, int x, int y, int elementHeight) {
        super(client, width, height, x, y, elementHeight);
        this.parent = parent;
    }

    @Override
    protected boolean method_73379() {
        return false;
    }

    public void select(Feature feature) {
        // A null feature is ignored, so the previous feature and its rows stay on screen.
        if (feature == null) return;
        parentFeature = feature;
        method_44382(0);
        repopulate();
    }

    protected void buildAndAddHeader(@NotNull Feature feature) {
        final TextBlock textBlock = new TextBlock();
        textBlock.clear().addLine(class_2561.method_43470(feature.getDisplayName()).method_54663(ColorInteger.WHITE));
        final String description = feature.getDescription();
        if (description != null && !description.isBlank()) textBlock.addLine(class_2561.method_43470(description).method_54663(ColorInteger.GRAY));
        // The label is "Author: " for exactly one author and "Authors: " for two or more; the line
        // is left out when there are none.
        if (!feature.getAuthors().isEmpty()) textBlock.addLine(class_2561.method_43470("Author" + (feature.getAuthors().size() == 1 ? "" : "s") + ": " + TextUtils.listToString(feature.getAuthors())).method_54663(ColorInteger.DARK_GRAY));
        // A 300 px wide list wraps the header text at 280 px.
        textBlock.wrapLine(field_22758 - 20); // 10 px border on each side
        // The header row's height is the wrapped block's height, so a longer description makes a
        // taller header.
        method_73370(new HeaderEntry(textBlock), textBlock.getHeight());
    }

    public void repopulate() {
        final Feature parentFeature = this.parentFeature;
        if (parentFeature == null) return;

        // The header is rebuilt on every call, so its wrapping follows the list's current width.
        method_25339();
        buildAndAddHeader(parentFeature);

        for (ConfigSetting<?> setting : parentFeature.getSettings()) {
            // Settings that report they should not display are skipped here but stay in the
            // feature.
            if (!setting.shouldDisplayInMenu()) continue;
            method_25321(new SettingEntry(setting, parent));
        }
    }

    public void refreshDescription() {
        this.method_25396().forEach(e -> {
            // Only SettingEntry rows carry descriptions, so the header row is passed over.
            if (e instanceof SettingEntry c) c.updateDescription();
        });
    }

    /**
     * Common row type, so the list can hold both header rows and setting rows.
     */
    public static class AbstractEntry extends ParentEntry<AbstractEntry> {
        protected AbstractEntry(List<EntryChild> children, EntryBuilder.@Nullable EntryTitle title) {
            super(children, title);
        }

        protected AbstractEntry(EntryBuilder builder) {
            super(builder);
        }
    }

    /**
     * Header row with no children and no title; it only draws the centered text block over its
     * bounds.
     */
    public static class HeaderEntry extends AbstractEntry {
        private final TextBlock title;

        protected HeaderEntry(TextBlock title) {
            super(List.of(), null);
            this.title = title;
        }

        @Override
        public void method_25343(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float deltaTicks) {
            super.method_25343(guiGraphics, mouseX, mouseY, hovered, deltaTicks);

            // Render the title
            this.title.renderCenter(guiGraphics, McUtils.getTextRenderer(), this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364());
        }
    }

    public static class SettingEntry extends AbstractEntry {
        private final ConfigSetting<?> setting;

        public SettingEntry(ConfigSetting<?> setting, ConfigScreen parentScreen) {
            // The row's children come from the setting's own builder, after that builder is given
            // the parent screen.
            super(setting.getSettingBuilder().setParentScreen(parentScreen));
            this.setting = setting;
            // Back-reference from the setting to the row that shows it.
            this.setting.setParentEntry(this);
            updateDescription();
        }

        public void updateDescription() {
            // A null description leaves any earlier tooltip in place rather than clearing it.
            if (setting.getDescription() != null) {
                this.setTooltip(class_7919.method_47407(setting.getDescription()));
            }
        }

        @Override
        public void method_25343(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float deltaTicks) {
            super.method_25343(guiGraphics, mouseX, mouseY, hovered, deltaTicks);
            renderSeparator(guiGraphics, method_46426(), method_46427(), method_25368(), method_25364());
        }

        public void renderSeparator(class_332 context, int x, int y, int width, int height) {
            // Picks one of two separator textures depending on whether the client's field_1687 is
            // null.
            class_2960 texture = McUtils.getMinecraft().field_1687 == null ? class_437.field_49896 : class_437.field_49898;
            // The separator spans 95% of the row, centered: a 200 px row gives a 190 px line
            // starting 5 px in, drawn 2 px tall from the row's last pixel row.
            int textureWidth = (int)(width * 0.95f);
            int startX = x + (width - textureWidth) / 2;
            context.method_25290(class_10799.field_56883, texture, startX, y + height - 1, 0.0f, 0.0f, textureWidth, 2, 32, 2);
        }
    }
}
