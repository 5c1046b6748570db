/*
 * Defines setting categories that add themselves to a shared manager when built, so the manager's
 * list follows creation order, with the All category at index 0. Features are registered into a
 * category, and every non-All registration is copied into All. orderAndPopulateChildren later
 * rebuilds each list from its parentless features, sorted by display name. The static helpers lay
 * out one CategoryButton per category across a menu width. Clicking a button tells the parent
 * screen and stores the category as the manager's lastSelected, which rendering reads to draw the
 * selected label in yellow.
 */
package com.welraro.persistent.config.component;

import com.google.common.base.CaseFormat;
import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.AbstractRenderNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_8666;
import net.minecraft.class_9848;

/**
 * This class defines the categories to sort the features into.
 * <p>
 * They also keep track of the last selected button.
 */
public class ConfigCategory {
    /**
     * Shared with every instance: the constructor appends to it, and widestText, categoryAmount
     * and the button helpers read it by index.
     */
    private static final ConfigCategoryManager manager = Managers.configCategory;

    /**
     * Derived from the display name in create, for example "Build & Gear" becomes "build&Gear" and
     * "Uncategorized" becomes "uncategorized".
     */
    private final String key;
    private final String name;
    /**
     * For category button icon
     */
    private final AbstractRenderNode<?> texture;
    /**
     * Mutable, and getFeatures returns this same list, so callers see later changes such as the
     * clear in orderAndPopulateChildren.
     */
    private final List<Feature> features = new ArrayList<>();

    private ConfigCategory(String key, String name, AbstractRenderNode<?> texture) {
        this.key = key;
        this.name = name;
        this.texture = texture;
        // Registration happens on construction, so a category's index in the manager is its
        // creation order and nothing can be created without being listed.
        ConfigCategory.manager.addCategory(this);
    }

    /**
     * Adds mod feature to this category
     */
    public void registerFeature(Feature feature) {
        this.registerFeature(feature, true);
    }

    /**
     * Adds mod feature to this category
     */
    public void registerFeature(Feature feature, boolean addToAll) {
        features.add(feature);
        // The check on ALL stops All from copying into itself. The false argument passed to All
        // stops the copy from being mirrored again.
        if (this != ConfigCategories.ALL && addToAll) {
            ConfigCategories.ALL.registerFeature(feature, false);
        }
    }

    /**
     * Keeps only features without a parent and sorts them by display name. The list is cleared
     * before rebuilding, so its final contents are whatever registerSelfAndChildren adds for each
     * root feature, in sorted order.
     */
    public void orderAndPopulateChildren() {
        List<Feature> orderedFeatures = features.stream()
                .filter(f -> !f.hasParent())
                .sorted(Comparator.comparing(Feature::getDisplayName))
                .toList();
        features.clear();
        orderedFeatures.forEach(f -> f.registerSelfAndChildren(this));
    }

    static ConfigCategory create(String name) {
        return ConfigCategory.create(name, null);
    }

    /**
     * Upper-cases the name, turns spaces into underscores, then converts UPPER_UNDERSCORE to
     * LOWER_CAMEL to build the key.
     */
    static ConfigCategory create(String name, AbstractRenderNode<?> texture) {
        return new ConfigCategory(
                CaseFormat.UPPER_UNDERSCORE.to(
                        CaseFormat.LOWER_CAMEL,
                        name.toUpperCase().replace(" ", "_")
                ),
                name,
                texture
        );
    }

    /**
     * For determining the width of the buttons
     *
     * @return width of the widest CategoryButton text
     */
    public static int widestText() {
        // Starts at 0, so with no categories the result is 0. Otherwise it is the largest rendered
        // name width.
        int width = 0;
        class_327 textRenderer = McUtils.getTextRenderer();
        for (ConfigCategory category : ConfigCategory.manager.getCategories()) {
            int textWidth = textRenderer.method_1727(category.getName());
            if (textWidth > width) width = textWidth;
        }
        return width;
    }

    /**
     * @return The number of config categories, not counting the All category
     *
     * @see ConfigCategories
     */
    public static int categoryAmount() {
        // Subtracts one for the All category. The result is 0 when All is the only category.
        return ConfigCategory.manager.size() - 1;
    }

    public static CategoryButton createAllButton(ConfigScreen parent, int x, int y, int width, int height) {
        return ConfigCategory.createButton(parent, ConfigCategories.ALL, x, y, width, height);
    }

    /**
     * With 10 non-All categories, index 12 wraps to 2 and picks list entry 3. If All is the only
     * category, the modulo divides by zero and throws ArithmeticException.
     */
    public static CategoryButton createButtonFromIndex(ConfigScreen parent, int index, int x, int y, int width, int height) {
        // Indices past the last ConfigCategory loop back
        index %= ConfigCategory.categoryAmount();
        // Skip over the All category, because that has a dedicated button
        return ConfigCategory.createButton(parent, ConfigCategory.manager.getCategories().get(index + 1), x, y, width, height);
    }

    public static CategoryButton createButton(ConfigScreen parent, ConfigCategory category, int x, int y, int width, int height) {
        return new CategoryButton(parent, category, x, y, width, height);
    }

    /**
     * Creates the category buttons
     *
     * @param parent The parent screen
     * @param width  Width of the menu the buttons are spread across
     * @param y      Y of buttons
     *
     * @return A list of buttons for each {@link ConfigCategory}
     */
    public static List<CategoryButton> createButtons(ConfigScreen parent, int width, int y) {
        List<CategoryButton> buttons = new ArrayList<>();
        final int buttonHeight = 20;
        // End and gap spacing are 2.5% of the menu width, capped at 20. For width 400 this gives
        // 10.
        final int endSpacing = Math.min(20, (int) (0.025F * width));
        final int separatorSpacing = Math.min(20, (int) (0.025F * width));
        final int categorySize = ConfigCategory.manager.size();
        // The width to set all buttons to: (The width of menu minus end spacing minus spacing between buttons) divided by number of buttons
        final float finalButtonWidth = (width - endSpacing * 2 - separatorSpacing * (categorySize - 1)) / (float) categorySize;
        for (int i = 0; i < categorySize; i++) {
            ConfigCategory category = ConfigCategory.manager.getCategories().get(i);
            // The position is computed from the float width for each index and then truncated, so
            // rounding does not add up across buttons. In the example above, i = 1 gives 10 +
            // (int) 35.45 = 45.
            int x = endSpacing + (int) ((finalButtonWidth + separatorSpacing) * i);
            CategoryButton button = new CategoryButton(parent, category, x, y, (int) finalButtonWidth, buttonHeight);

            buttons.add(button);
        }
        return buttons;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public static class CategoryButton extends class_4185 {

        /**
         * Holds three sprites. The background call in method_75752 picks one using field_22763 and
         * method_25367.
         */
        private static final class_8666 TEXTURES = new class_8666(
                class_2960.method_60656("widget/button"),
                class_2960.method_60656("widget/button_disabled"),
                class_2960.method_60656("widget/button_highlighted")
        );

        private final AbstractRenderNode<?> icon;
        private final ConfigCategory category;

        protected CategoryButton(ConfigScreen parent, ConfigCategory category, int x, int y, int width, int height) {
            super(
                    x, y, width, height,
                    class_2561.method_30163(category.getName()),
                    button -> {
                        // The parent is told first, then lastSelected is set. Rendering reads
                        // lastSelected to colour this button's label.
                        parent.selectCategory(category);
                        ConfigCategory.manager.lastSelected = category;
                    },
                    field_40754
            );
            this.icon = category.texture;
            this.category = category;
        }

        public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
            class_310 minecraftClient = class_310.method_1551();

            context.method_52707(class_10799.field_56883, field_45339.method_52729(this.field_22763, this.method_25367()), this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(), class_9848.method_61317(this.field_22765));

            int centerX = this.method_46426() + this.method_25368() / 2;
            int centerY = this.method_46427() + this.method_25364() / 2;
            final int iconSpace = 4;
            final int margin = 2;

            if (icon != null) {
                // We subtract half of icon space from the text draw function then when drawing icon we add 1/2 iconSpace + icon.getWidth to align it properly
                int totalWidth = icon.getWidth() + iconSpace + minecraftClient.field_1772.method_27525(this.method_25369());
                // Clamped to the left edge plus margin, so a long label cannot push the icon
                // outside the button.
                int startX = Math.max(this.method_46426() + margin, centerX - (totalWidth / 2));
                int startY = centerY - icon.getHeight() / 2;
                icon.render(
                        context,
                        McUtils.getTextRenderer(),
                        startX,
                        startY,
                        -1
                );
            }

            // ConfigCategory does not override equals here, so this compares identity with the
            // stored selection.
            boolean selected = this.category.equals(ConfigCategory.manager.lastSelected);
            class_2561 text = this.method_25369().method_27661()
                    .method_54663(selected ? ColorInteger.YELLOW : ColorInteger.WHITE);
            TextUtils.drawScrollableText(
                    context,
                    minecraftClient.field_1772,
                    text,
                    centerX,
                    this.method_46426() + margin + (icon != null ? icon.getWidth() + iconSpace / 2 : 0),
                    this.method_46427(),
                    this.method_46426() + this.method_25368() - margin,
                    this.method_46427() + this.method_25364(),
                    -1
            );
        }
    }
}
