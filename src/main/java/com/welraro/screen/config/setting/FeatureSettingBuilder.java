/*
 * Extends the boolean toggle builder to present a feature with an optional toggle, a favorite
 * widget when the feature allows it, and a custom title. The title has an indent for the feature's
 * depth, an icon and a setting line. The toggle has no reset button and says "this feature" in its
 * tooltip. When isParentsEnabled is false, the toggle gets a false override and a parent-disabled
 * tooltip. Each refresh then cascades to the setting builders of the feature's children.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.screen.config.widget.FeatureEntryList;
import com.welraro.screen.config.widget.FeatureFavoriteWidget;
import com.welraro.screen.config.widget.SettingToggleWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.AbstractRenderNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_7919;

public class FeatureSettingBuilder extends BooleanSettingBuilder {
    private final Feature feature;

    private static final int favoriteWidth = 10;
    /**
     * Hides the superclass field of the same name. Here it sets both the toggle's end offset and
     * the suffix width.
     */
    private static final float suffixSpace = 0.01f;

    private final boolean useToggle;

    public FeatureSettingBuilder(Feature feature) {
        this(feature, true);
    }

    public FeatureSettingBuilder(Feature feature, boolean useToggle) {
        super(feature.getFeatureToggle());
        noResetButton();
        setToggleActionPhrase("this feature");
        this.feature = feature;
        this.useToggle = useToggle;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        List<EntryChild> list = new ArrayList<>();
        // With useToggle false, the entry holds only the favorite widget, or nothing if the
        // feature cannot be favorited.
        if (useToggle) {
            list.addAll(super.buildSettingWidgets());
        }
        if (feature.canFavorite()) {
            list.add(new EntryChild(new FeatureFavoriteWidget(favoriteWidth, feature))
                    .setXStartOffsetPc(0f)
                    .setYStartOffsetPc(0f)
            );
        }
        return list;
    }

    @Override
    protected EntryChild getToggleUpdatable() {
        return super.getToggleUpdatable()
                .setXEndOffsetPc(suffixSpace);
    }

    @Override
    public int getTotalPrefixWidth(int entryWidth) {
        // Always 10 pixels, whether or not the favorite widget is built.
        return favoriteWidth;
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        return getSmallSpace(entryWidth)
                + getSpace(entryWidth, suffixSpace)
                + (useToggle ? toggleWidth : 0);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (toggle == null) {
            return;
        }
        // The first super.refresh has already set the checked state and, through the overridden
        // refreshTooltip, the tooltip. After the override is applied, the branch either repeats
        // that refresh or sets the parent-disabled tooltip.
        toggle.setOverride(getOverride());
        if (feature.isParentsEnabled()) {
            super.refresh();
        } else {
            parentDisabledTooltip(toggle);
        }
        // For children whose builders are feature builders, this call continues down the tree, so
        // one refresh updates the whole subtree.
        for (Feature child : feature.getChildren()) {
            child.getFeatureToggle().getSettingBuilder().refresh();
        }
    }

    public Boolean getOverride() {
        // Returns null, meaning no override, while parents are enabled, and false otherwise.
        return feature.isParentsEnabled() ? null : false;
    }

    @Override
    public void refreshTooltip() {
        if (feature.isParentsEnabled()) {
            super.refreshTooltip();
        } else {
            parentDisabledTooltip();
        }
    }

    private void parentDisabledTooltip() {
        if (toggle == null) {
            return;
        }
        parentDisabledTooltip(toggle);
    }

    /**
     * Pairs the feature's own enabled state with a red "Parent Feature Disabled" title. The click
     * hint follows isSelfEnabled.
     */
    private void parentDisabledTooltip(SettingToggleWidget toggle) {
        toggle.method_47400(class_7919.method_47407(
                new TextBlock()
                .addTitle(class_2561.method_43470(config.getDisplayName()).method_54663(ColorInteger.WHITE))
                .addTitle(class_2561.method_43470(" - " + (feature.isSelfEnabled() ? "Enabled" : "Disabled") + " - ").method_54663(ColorInteger.GRAY))
                .addTitle(class_2561.method_43470("Parent Feature Disabled").method_54663(ColorInteger.RED))
                .addLine()
                .addLine(class_2561.method_43470("Click to " +
                        (feature.isSelfEnabled() ? "disable" : "enable") +
                        " this feature!").method_54663(ColorInteger.DARK_GRAY)
                )
                .addLine()
                .wrapLine(150)
                .centralize(8)
                .toText()
        ));
    }

    @Override
    public void renderTitle(class_332 context, int x, int y, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta, boolean selected) {
        class_327 textRenderer = McUtils.getTextRenderer();
        int indentWidth = 12;
        // Example: depth 2 gives a 24-pixel indent, which shifts the text 24 pixels right and
        // shrinks its width limit by the same amount.
        int indent = indentWidth * feature.getDepth();
        int threshold = getThreshold(entryWidth) - indent;
        int startX = getTextStartX(x, entryWidth) + indent;
        // Vertical position for the setting line, centered on three quarters of the entry height
        // using half of field_2000. The name and the arrow use the upper half.
        int lower = (int) (y + 0.75f * entryHeight - textRenderer.field_2000 / 2f);

        if (indent > 0) {
            class_2561 childIndicator = class_2561.method_43470("▶").method_54663(feature.isFavorite() ? ColorInteger.GOLD : ColorInteger.DARK_GRAY);
            // Centers the arrow in the last 12 pixels of the indent. With a 6-pixel glyph, cIWidth
            // is (12 + 6) / 2 = 9, so the arrow spans startX - 9 to startX - 3. The arrow is gold
            // when the feature is a favorite.
            int cIWidth = (indentWidth + textRenderer.method_27525(childIndicator)) / 2;
            int startY = (int) (y + (entryHeight / 2f - textRenderer.field_2000) / 2f);
            context.method_51439(textRenderer, childIndicator, startX - cIWidth, startY, -1, true);
        }

        AbstractRenderNode<?> icon = feature.getIcon();
        int iconWidth = 0;
        if (icon != null) {
            iconWidth = icon.getWidth();
            icon.render(context, McUtils.getTextRenderer(), startX, (int) (y + (entryHeight / 2f - icon.getHeight()) / 2f), -1);
            iconWidth += 2;
        }

        int displayColor = Objects.equals(feature, FeatureEntryList.getLastSelected()) ? ColorInteger.YELLOW : ColorInteger.WHITE;
        class_2561 displayName = class_2561.method_43470(feature.getDisplayName()).method_54663(displayColor);
        class_2561 settingLine = class_2561.method_43470(TextUtils.trimToWidth(textRenderer, feature.createSettingLine(), threshold))
                .method_54663(ColorInteger.GRAY);

        int scrollableStartX = startX + iconWidth;
        // The right bound simplifies to startX + threshold, so the name, shifted right by the
        // icon, ends at the same edge the setting line is trimmed to.
        TextUtils.drawScrollableText(context, textRenderer, displayName, scrollableStartX, scrollableStartX, y, scrollableStartX + threshold - iconWidth, (int) (y + entryHeight / 2f), -1);
        context.method_51439(textRenderer, settingLine, startX, lower, -1, true);
    }

}
