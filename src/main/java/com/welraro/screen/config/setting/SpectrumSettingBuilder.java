/*
 * Builds the row for a colour spectrum config. From the row's right end leftward it places an
 * interpolate toggle, the maximum colour, an add button (unless the node limit is reached), one
 * column per intermediate node, and the minimum colour. Each widget is placed at a running end
 * offset, and the final offset is stored in totalSuffixSpace, which getTotalSuffixWidth reads. As
 * a result, width is only correct after buildSettingWidgets. Every edit calls refresh, which
 * repopulates the whole settings screen and so rebuilds this row from the config. setParentScreen
 * must run first, because the colour widgets receive configScreen.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.ColorConfig;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.widget.ColorWidget;
import com.welraro.screen.config.widget.SettingToggleWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_7919;

public class SpectrumSettingBuilder extends ScreenSummonableSettingBuilder {

    private final SpectrumConfig config;
    /**
     * Kept across rebuilds, so the same toggle survives each repopulation.
     */
    private SettingToggleWidget interpolateToggle;

    private static final float suffixSpace = 0.025f;
    private static final int colorButtonSide = 20;
    private static final int space = 3;
    private static final int addButtonSide = 10;
    /**
     * Pixel width of all suffix widgets, recorded at the end of buildSettingWidgets.
     */
    private int totalSuffixSpace;

    public SpectrumSettingBuilder(SpectrumConfig config) {
        this.config = config;
    }

    public SettingToggleWidget getInterpolateToggle() {
        // Created lazily on first use. Later calls reuse it.
        if (interpolateToggle == null) {
            interpolateToggle = new SettingToggleWidget(30, config.getInterpolate());
        }
        // Ends any running animation, so a toggle that is reused after a rebuild shows its settled
        // state.
        interpolateToggle.endAnimation();
        return interpolateToggle;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        List<EntryChild> list = new ArrayList<>();

        // Each widget is placed at the current offset, and the offset then grows by that widget's
        // width. With two nodes the offsets are 0, 33, 53, then the node columns at 63 and 86, and
        // the minimum colour at 109, for a total of 129.
        int currentSuffix = 0;

        // Interpolate Toggle
        list.add(new EntryChild(getInterpolateToggle())
                .setXEndOffsetPc(suffixSpace)
                .setXEndOffset(currentSuffix)
                .setFocusOnHover(true)
        );
        // 30 matches the toggle width given in getInterpolateToggle, plus the 3 pixel gap.
        currentSuffix += 30 + space;

        // Max Color
        ColorWidget maxColor = new ColorWidget(config.getMaxColorConfig(), colorButtonSide, configScreen);
        maxColor.method_47400(class_7919.method_47407(class_2561.method_30163("Edit Maximum Color")));
        list.add(new EntryChild(maxColor)
                .setXEndOffsetPc(suffixSpace)
                .setXEndOffset(currentSuffix)
                .setFocusOnHover(true)
        );
        currentSuffix += colorButtonSide;

        // Add button
        boolean atMax = this.config.isAtMaxNodes();
        // Without the add button its 10 pixels are skipped, so the nodes move right toward the
        // maximum colour.
        if (!atMax) {
            TextButtonWidget addButton = new TextButtonWidget(
                    addButtonSide,
                    addButtonSide,
                    class_2561.method_30163("+"),
                    ColorInteger.LIGHT_GREEN,
                    ColorInteger.GREEN,
                    w -> {
                        // addNode changes the config, and refresh then rebuilds the row so the new
                        // node gets its own column.
                        this.config.addNode();
                        this.refresh();
                    }
            );
            addButton.method_47400(class_7919.method_47407(class_2561.method_30163("Add a color")));
            list.add(new EntryChild(addButton)
                    .setXEndOffsetPc(suffixSpace)
                    .setXEndOffset(currentSuffix)
            );
            currentSuffix += addButtonSide;
        }

        // Intermediate colors
        List<ColorConfig> colorConfigs = this.config.getConfigNodes();
        // Nodes are visited from last to first while the offset grows leftward. On screen they
        // therefore read in ascending index order from the minimum colour up to the maximum.
        for (int i = colorConfigs.size()-1; i >= 0; i--) {
            list.addAll(this.buildNodeWidgets(colorConfigs.get(i), i, currentSuffix));
            // Width of one node column plus gaps: 15 + 2 + 3 + 3 = 23 pixels.
            currentSuffix += 15 + 2 + 3 + 3;
        }

        // Min Color
        ColorWidget minColor = new ColorWidget(config.getMinColorConfig(), colorButtonSide, configScreen);
        minColor.method_47400(class_7919.method_47407(class_2561.method_30163("Edit Minimum Color")));
        list.add(new EntryChild(minColor)
                .setXEndOffsetPc(suffixSpace)
                .setXEndOffset(currentSuffix)
                .setFocusOnHover(true)
        );
        currentSuffix += colorButtonSide;

        // Stored only after every widget is placed, including the minimum colour's 20 pixels.
        this.totalSuffixSpace = currentSuffix;
        return list;
    }

    private List<EntryChild> buildNodeWidgets(final ColorConfig node, final int index, final int currentSuffix) {
        // The colour square, the remove button and the threshold field share one x offset and are
        // stacked in a single column through their y offsets.
        ColorWidget color = new ColorWidget(node, 20, 10, configScreen);
        TextButtonWidget remove = new TextButtonWidget(
                20,
                space,
                class_2561.method_30163("-"),
                ColorInteger.LIGHT_RED,
                ColorInteger.RED,
                w -> {
                    // The index is fixed when the row is built. The repopulation after each change
                    // rebuilds the buttons with current indices.
                    this.config.removeNode(index);
                    this.refresh();
                }
        );
        remove.method_47400(class_7919.method_47407(class_2561.method_30163("Remove this color")));
        TextFieldWidget thresholdInput = new TextFieldWidget(
                McUtils.getTextRenderer(),
                20,
                9,
                class_2561.method_30163(""+this.config.getThresholds().get().get(index))
        );
        thresholdInput.setOnUnfocus(w -> {
            double threshold;
            // Input that does not parse puts the stored threshold back into the field and changes
            // nothing. For example, "abc" restores the old value, while "0.5" calls
            // setThreshold(index, 0.5) and rebuilds the row.
            try {
                threshold = Double.parseDouble(w.method_1882());
            } catch (NumberFormatException e) {
                w.method_1852(""+this.config.getThresholds().get().get(index));
                return;
            }
            this.config.setThreshold(index, threshold);
            this.refresh();
        });
        thresholdInput.method_47400(class_7919.method_47407(class_2561.method_30163("Threshold for this color, accepts double value 0 to 1\nClick to edit & Press enter or unfocus to update")));
        return List.of(
                new EntryChild(color)
                        .setXEndOffsetPc(suffixSpace)
                        .setXEndOffset(currentSuffix)
                        .setYEndOffset(space)
                        .setFocusOnHover(true),
                new EntryChild(remove)
                        .setXEndOffsetPc(suffixSpace)
                        .setXEndOffset(currentSuffix)
                        .setYEndOffsetPc(0.f),
                new EntryChild(thresholdInput)
                        .setXEndOffsetPc(suffixSpace)
                        .setXEndOffset(currentSuffix)
                        .setYStartOffset(2)
                        .setFocusableOnClick(true)
        );
    }

    @Override
    public void refresh() {
        // Rebuilds every setting row rather than updating this row's widgets in place. That is how
        // node additions, removals and threshold edits take effect.
        ConfigScreen.repopulateSettings();
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // For example, entryWidth 400 gives (int)(400 × 0.025) = 10, plus (int)(400 × 0.01) = 4,
        // plus a totalSuffixSpace of 129, for 143 pixels.
        return getSpace(entryWidth, suffixSpace) + getSmallSpace(entryWidth) + totalSuffixSpace;
    }

    @Override
    public SpectrumConfig getConfig() {
        return config;
    }
}
