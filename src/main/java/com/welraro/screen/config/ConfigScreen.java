/*
 * Builds the configuration screen: a top row of category buttons that pages through categories, a
 * feature list on the left, a settings list on the right, and buttons for the overlay and profile
 * screens along the bottom. Each call to method_25426 lays these out again from the screen size.
 * The static scrollIndex and the last selection kept in FeatureEntryList outlive the instance, so
 * reopening the screen restores the category page and the shown feature. The static helpers act
 * only while the current screen is a ConfigScreen.
 */
package com.welraro.screen.config;

import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.persistent.config.profile.ConfigProfileManager;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.config.widget.FeatureEntryList;
import com.welraro.screen.config.widget.SettingEntryList;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public class ConfigScreen extends BaseScreen {

    /**
     * Index of the first visible category, shared by all instances; the scroll buttons keep it in
     * the range 0 to totalCategories minus 1.
     */
    private static int scrollIndex = 0;

    private FeatureEntryList featureList;
    private SettingEntryList settingList;

    /**
     * Holds the category buttons now on screen, so refreshCategoryButtons can remove them before
     * adding the next page.
     */
    private final List<class_4185> categoryButtons = new ArrayList<>();

    public ConfigScreen() {
        this((class_437) null);
    }

    /**
     * Sets the feature as last selected and uses its display name as the search text, so the lists
     * built at init show that feature and its settings.
     */
    public ConfigScreen(Class<? extends Feature> feat) {
        this();

        Feature feature = Feature.getInstance(feat);

        Managers.configCategory.setRootCategory();

        FeatureEntryList.setLastSelected(feature);
        FeatureEntryList.setSearch(feature.getDisplayName());
    }

    public ConfigScreen(class_437 previousScreen) {
        super(previousScreen);
        // The section-sign codes render the dash in gray and the active profile name in white.
        this.customTitle = HybridTextLine.newLine()
                .addTexture(class_2960.method_60655("welraro", "icon.png"))
                .addSpace()
                .addText("Welraro Configuration")
                .addText(" \u00A77\u2014 \u00A7f" + ConfigProfileManager.getActiveDisplayName());
    }

    @Override
    protected void method_25426() {
        // The category row sits at y 20 with height 20, so lists start below it; endY leaves room
        // for the bottom buttons placed 25 above the bottom edge.
        int startY = 50;
        int endY = this.field_22790 - 35;

        // The settings list is built after the feature list because initSettings immediately
        // selects the last feature into it.
        this.initCategorySelector();
        this.initCategory(startY, endY);
        this.initSettings(startY, endY);
        this.addReturnButton();
        this.addVersionMarker();

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Move Overlay"), button -> McUtils.setScreen(new OverlayManagementScreen()))
            .method_46434(this.field_22789 - 170, this.field_22790 - 25, 150, 20)
            .method_46431()
        );

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Profiles"), button -> McUtils.setScreen(new ConfigProfileScreen()))
            .method_46434(50, this.field_22790 - 25, 150, 20)
            .method_46431()
        );
    }

    private void initCategorySelector() {
        int y = 20;
        int height = 20;
        int categoryWidth = 75;
        int allWidth = 75;
        int edgeSpace = (int) (this.field_22789 * 0.02);
        int space = 14 - 2;
        int scrollButtonWidth = 20;
        int totalCategories = ConfigCategory.categoryAmount();

        // For a width of 800: edgeSpace 16, possibleSpace = 800 - 64 - 119 = 617, buttonAmount =
        // floor(629 / 87) = 7 (capped by the category count), extraSpace = (617 - 72 - 525) / 2 =
        // 10. Adding space before dividing allows n buttons to need only n - 1 gaps.
        int possibleSpace = this.field_22789 - (space + scrollButtonWidth) * 2 - (edgeSpace * 2 + allWidth + space);
        int buttonAmount = Math.min(totalCategories, Math.floorDiv(possibleSpace + space, categoryWidth + space));
        int extraSpace = (possibleSpace - (space * (buttonAmount - 1) + categoryWidth * buttonAmount)) / 2;

        this.method_37063(ConfigCategory.createAllButton(this, edgeSpace + extraSpace, y, allWidth, height));

        // With the numbers above: prev at 113, next at 754, category area from 125 with length
        // 617.
        int prevButtonStart = edgeSpace + allWidth + space + extraSpace;
        int nextButtonStart = this.field_22789 - edgeSpace - scrollButtonWidth - extraSpace;
        int categoryButtonStart = prevButtonStart + space;
        int categoryButtonLength = nextButtonStart - space - categoryButtonStart;

        TextButtonWidget prevButton = new TextButtonWidget(scrollButtonWidth, height,
                class_2561.method_43470("\u2B05"),
                ColorInteger.YELLOW,
                ColorInteger.GOLD,
                b -> {
                    // Adding totalCategories before the modulo keeps the index non-negative, e.g.
                    // 0 - 1 + 5 = 4, and 4 % 5 = 4 with five categories.
                    ConfigScreen.scrollIndex -= 1;
                    ConfigScreen.scrollIndex += totalCategories;
                    ConfigScreen.scrollIndex %= totalCategories;

                    this.refreshCategoryButtons(
                            categoryButtonStart,
                            y,
                            categoryWidth,
                            height,
                            buttonAmount,
                            space,
                            categoryButtonLength
                    );
                });
        prevButton.method_48229(prevButtonStart, y);
        prevButton.method_47400(class_7919.method_47407(class_2561.method_30163("\u00A7ePrevious")));
        this.method_37063(prevButton);

        TextButtonWidget nextButton = new TextButtonWidget(scrollButtonWidth, height,
                class_2561.method_43470("\u27A1"),
                ColorInteger.YELLOW,
                ColorInteger.GOLD,
                b -> {
                    ConfigScreen.scrollIndex += 1;
                    ConfigScreen.scrollIndex %= totalCategories;

                    this.refreshCategoryButtons(
                            categoryButtonStart,
                            y,
                            categoryWidth,
                            height,
                            buttonAmount,
                            space,
                            categoryButtonLength
                    );
                });
        nextButton.method_48229(nextButtonStart, y);
        nextButton.method_47400(class_7919.method_47407(class_2561.method_30163("\u00A7eNext")));
        this.method_37063(nextButton);

        this.refreshCategoryButtons(categoryButtonStart, y, categoryWidth, height, buttonAmount, space, categoryButtonLength);
    }

    private void refreshCategoryButtons(int x, int y, int width, int height, int amount, int space, int totalSpace) {
        this.categoryButtons.forEach(this::method_37066);
        this.categoryButtons.clear();

        // Centres the group in totalSpace; for the example the offset is (617 - 597) / 2 = 10.
        // Button index i then lands at x + space * (i + 1) + width * i, so the first one starts at
        // 125 + 10 + 12 = 147.
        x += (totalSpace - (space * (amount - 1) + width * amount)) / 2;

        for (int index = 0; index < amount; index++) {
            // The index passed can run past the last category when scrollIndex is near the end;
            // createButtonFromIndex receives it unchanged.
            ConfigCategory.CategoryButton button = ConfigCategory.createButtonFromIndex(this, ConfigScreen.scrollIndex + index, x + space * (index + 1) + width * index,
                    y, width, height);
            this.categoryButtons.add(button);
            this.method_37063(button);
        }
    }

    private void initCategory(int startY, int endY) {
        int height = endY - startY;

        // The feature list takes 35 percent of the width from a 3 percent margin; the settings
        // list below takes 55 percent from 42 percent, leaving a gap between them.
        this.featureList = new FeatureEntryList(this, this.field_22787,(int) (this.field_22789 * 0.35F), height,
                (int) (this.field_22789 * 0.03F), startY,
                35);
        this.method_37063(this.featureList);
        this.method_37063(this.featureList.getSearchBar());
        this.method_37063(this.featureList.getCancelButton());
    }

    private void initSettings(int startY, int endY) {
        int height = endY - startY;

        this.settingList = new SettingEntryList(this, this.field_22787, (int) (this.field_22789 * 0.55F), height,
                (int) (this.field_22789 * 0.42F), startY,
                25);
        this.method_37063(this.settingList);
        // Reselects the feature remembered statically, so the settings view survives
        // re-initialisation; a null selection leaves the settings list as it is.
        this.selectFeature(FeatureEntryList.getLastSelected());
    }

    public void selectCategory(ConfigCategory category) {
        if (category == null) return;

        this.featureList.select(category);
    }

    public void selectFeature(Feature feature) {
        if (feature == null) return;

        this.settingList.select(feature);
    }

    public static void repopulateSettings() {
        class_310 mc = McUtils.getMinecraft();

        // Does nothing unless the current screen is a ConfigScreen.
        if (!(mc.field_1755 instanceof ConfigScreen cs)) return;

        cs.settingList.repopulate();
    }

    public static void repopulateFeatureList() {
        class_310 mc = McUtils.getMinecraft();

        if (!(mc.field_1755 instanceof ConfigScreen cs)) return;

        // Reselecting the category manager's last category makes the feature list rebuild its
        // entries.
        cs.featureList.select(Managers.configCategory.getLastSelected());
    }

    public static void navigateToFeature(Feature feature) {
        class_310 mc = McUtils.getMinecraft();

        if (!(mc.field_1755 instanceof ConfigScreen cs)) return;

        // Records the feature first, then rebuilds the feature list for the last category, then
        // shows the feature's settings.
        FeatureEntryList.setLastSelected(feature);

        cs.featureList.select(Managers.configCategory.getLastSelected());
        cs.settingList.select(feature);
    }

    /**
     * settingList is assigned only during init, so this needs an initialised screen.
     */
    public void refreshDescription() {
        this.settingList.refreshDescription();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {

        super.method_25419();
    }


}
