/*
 * Builds the gathering-materials statistics page as a container widget: a hint line, then one
 * toggle button per material variant under a coloured heading for each gathering type, then a
 * trend graph. Each button carries a hover text block with tier counts and percentages, time spent
 * and time per tier 3, read from DataManagers.GATHERING. Clicking a button adds or removes that
 * variant's series in the shared trendBuilder. Buttons collect in one list that the flush runnable
 * lays out when the gathering type changes and once more after the loop. build is called last,
 * after the stats are registered and every group is laid out.
 */
package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.data.GatheringDataNode;
import com.welraro.wynncraft.professions.gathering.data.GatheringStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public class GatheringMaterialStats extends TrackedStats {
    public GatheringMaterialStats() {
        super(class_2561.method_43470("Gathering Materials").method_54663(3977446));
    }

    @Override
    public class_339 makeDisplayWidget(int x, int y, int width, int height, class_437 screen) {
        // The double-brace anonymous subclass runs this block as an instance initializer, so the
        // whole layout is built once, when the widget is constructed, through the container's own
        // builder().
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            GatheringStatsManager data = DataManagers.GATHERING;
            Builder builder = builder();

            // Make all the stats stuff
            builder.addCenteredText(class_2561.method_43470("Hover a material to view its statistics").method_54663(ColorInteger.DARK_GRAY));
            builder.space(4);

            // Starts as null so the first material never equals it and always opens the first
            // heading. A new heading is added each time a material's gathering type differs from
            // the previous material's type.
            GatheringType lastType = null;
            List<class_339> widgets = new ArrayList<>();
            // Lays out the buttons collected since the last heading, adds spacing, then clears the
            // list so the next group starts empty. An empty list is skipped, so no stray space
            // appears before the first heading.
            Runnable flush = () -> {
                if (widgets.isEmpty()) return;
                builder.formatWidgets(widgets, 15, 2, 4);
                builder.space(8);
                widgets.clear();
            };

            // Shares the page builder, shows at most five toggled trends at once, and takes its
            // series from the gathering manager's normalized data points.
            TrendWidgetBuilder<GatheringMaterial.Item, GatheringDataNode> trendBuilder = trendBuilder(builder);
            trendBuilder.setMaxTrends(5);
            trendBuilder.setDataPointGetter(DataManagers.GATHERING::getNormalizedDataPoints);
            // Kept in a variable so the tier 3 chance stat below can reuse the same total.
            BiFunction<GatheringMaterial.Item, GatheringDataNode, Number> totalGetter = (m, n) -> n.getGathered(m.getMaterial(), m.getType());
            trendBuilder.registerStat(
                    totalGetter,
                    class_2561.method_43470("Total Gathered"), ColorInteger.YELLOW
            );
            trendBuilder.registerStat(
                    (m, n) -> n.getGathered(m.getMaterial(), m.getType(), GatheringMaterial.Tier.THREE),
                    class_2561.method_43470("Tier 3 Gathered"), GatheringMaterial.Tier.THREE.getColor()
            );
            trendBuilder.registerStat(
                    (m, n) -> {
                        Number total = totalGetter.apply(m, n);
                        // Returning 0 for a zero total avoids 0/0 producing NaN. For example, 30
                        // tier 3 out of 200 total gives 0.15, which PERCENTAGE_FORMATTER renders
                        // and AVERAGE aggregates.
                        if (total.doubleValue() == 0) return 0;
                        return n.getGathered(m.getMaterial(), m.getType(), GatheringMaterial.Tier.THREE) / total.doubleValue();
                    },
                    class_2561.method_43470("Tier 3 Chance"), ColorInteger.DARK_AQUA, TrackedStats.PERCENTAGE_FORMATTER, TrendWidgetBuilder.TrendValue.AVERAGE
            );

            for (GatheringMaterial m : GatheringMaterial.values()) {
                if (!m.getGatheringType().equals(lastType)) {
                    lastType = m.getGatheringType();
                    flush.run();
                    GatheringType finalLastType = lastType;
                    builder.addCenteredText(class_2561.method_43470(finalLastType.displayName()).method_54663(finalLastType.getColor()).method_27694(s -> s.method_10982(true)));
                    builder.space(4);
                }

                // Each material is visited twice, first with unformatted true, then false, so it
                // can yield two variants through getMaterialType.
                for (boolean unformatted : List.of(Boolean.TRUE, Boolean.FALSE)) {
                    GatheringMaterial.Type materialType = m.getMaterialType(unformatted);
                    // The unformatted pass is dropped when it maps to SPECIAL, so special
                    // materials get a single button.
                    if (materialType == GatheringMaterial.Type.SPECIAL && unformatted) continue;

                    int materialColor = m.getColor();
                    // The unformatted variant's colour is blended 30% of the way toward the
                    // contrast colour, which sets it apart from the formatted variant.
                    int color = unformatted ? ColorUtils.colorGradient(materialColor, ColorUtils.getContrastColor(materialColor), 0.3f) : materialColor;
                    // Tier.NONE makes this item stand for the variant as a whole. The same item is
                    // the key for the trend toggle, time spent and time per tier 3.
                    GatheringMaterial.Item item = m.new Item(materialType, GatheringMaterial.Tier.NONE);

                    TextButtonWidget tabButton = new TextButtonWidget(
                            class_2561.method_43470(item.getDisplayName()),
                            color, color,
                            b -> trendBuilder.toggleTrend(item, class_2561.method_43470(item.getDisplayName()).method_54663(color), color)
                    );
                    tabButton.useBackgroundAndBorder(true);

                    TextBlock block = new TextBlock();
                    block.addLine(class_2561.method_43473()
                            .method_10852(class_2561.method_43470(item.getDisplayName()).method_54663(color).method_27694(s -> s.method_30938(true)))
                            .method_10852(class_2561.method_43470(" - ").method_54663(ColorInteger.DARK_GRAY))
                            .method_10852(class_2561.method_43470("Lv. ").method_54663(ColorInteger.GRAY))
                            .method_10852(class_2561.method_43470("" + m.getLevel()).method_54663(ColorInteger.WHITE))
                    );

                    // Stays 0 unless a tier count is positive. Each percentage then falls back to
                    // 0 instead of dividing by zero. For example, t1=6, t2=3 and t3=1 give a total
                    // of 10 and shares of 60.00%, 30.00% and 10.00%.
                    int total = 0;
                    if (materialType != GatheringMaterial.Type.SPECIAL) {
                        int t1 = data.getMaterialGathered(m, materialType, GatheringMaterial.Tier.ONE);
                        int t2 = data.getMaterialGathered(m, materialType, GatheringMaterial.Tier.TWO);
                        int t3 = data.getMaterialGathered(m, materialType, GatheringMaterial.Tier.THREE);

                        if (t1 > 0 || t2 > 0 || t3 > 0) total = t1 + t2 + t3;
                        double t1pct = total == 0 ? 0 : 100d * t1 / total;
                        double t2pct = total == 0 ? 0 : 100d * t2 / total;
                        double t3pct = total == 0 ? 0 : 100d * t3 / total;

                        block.addLine(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("Total Gathered: ").method_54663(ColorInteger.GRAY))
                                .method_10852(class_2561.method_43470(String.valueOf(total)).method_54663(color))
                        );
                        block.addLine(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("T1").method_54663(GatheringMaterial.Tier.ONE.getColor()))
                                .method_10852(class_2561.method_43470(": ").method_54663(ColorInteger.GRAY))
                                .method_10852(class_2561.method_43470(t1 + " ").method_54663(color))
                                .method_10852(class_2561.method_43470(String.format("%.2f%%", t1pct)).method_54663(ColorInteger.GRAY))
                        );
                        block.addLine(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("T2").method_54663(GatheringMaterial.Tier.TWO.getColor()))
                                .method_10852(class_2561.method_43470(": ").method_54663(ColorInteger.GRAY))
                                .method_10852(class_2561.method_43470(t2 +" ").method_54663(color))
                                .method_10852(class_2561.method_43470(String.format("%.2f%%", t2pct)).method_54663(ColorInteger.GRAY))
                        );
                        block.addLine(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("T3").method_54663(GatheringMaterial.Tier.THREE.getColor()))
                                .method_10852(class_2561.method_43470(": ").method_54663(ColorInteger.GRAY))
                                .method_10852(class_2561.method_43470(t3 +" ").method_54663(color))
                                .method_10852(class_2561.method_43470(String.format("%.2f%%", t3pct)).method_54663(ColorInteger.GRAY))
                        );
                    } else {
                        // Special materials have no tier breakdown. Their total is the sum of the
                        // counts recorded under Tier.NONE and Tier.ZERO.
                        total += data.getMaterialGathered(m, GatheringMaterial.Type.SPECIAL, GatheringMaterial.Tier.NONE);
                        total += data.getMaterialGathered(m, GatheringMaterial.Type.SPECIAL, GatheringMaterial.Tier.ZERO);

                        block.addLine(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("Total Gathered: ").method_54663(ColorInteger.GRAY))
                                .method_10852(class_2561.method_43470(String.valueOf(total)).method_54663(color))
                        );
                    }

                    // An empty line separates the counts from the timing section.
                    block.addLine();
                    block.addLine(class_2561.method_43473()
                            .method_10852(class_2561.method_43470("Time Spent: ").method_54663(ColorInteger.GRAY))
                            .method_10852(class_2561.method_43470(TimeUtils.formatDuration(data.getTimeSpent(item))).method_54663(color))
                    );
                    Duration avgT3 = data.getTimePerTierThree(item);
                    // The time per tier 3 line is omitted when the manager returns null for this
                    // item.
                    if (avgT3 != null) {
                        block.addLine(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("Time Per T3: ").method_54663(ColorInteger.GRAY))
                                .method_10852(class_2561.method_43470(TimeUtils.formatDuration(avgT3)).method_54663(color))
                        );
                    }

                    block.addLine();
                    block.addLine(class_2561.method_43470("Click to toggle " + item.getDisplayName() + " statistics in graph").method_54663(ColorInteger.YELLOW));
                    // Attaches the finished block to the button as its hover text, which the hint
                    // line at the top of the page refers to.
                    tabButton.method_47400(class_7919.method_47407(block.toText()));

                    widgets.add(tabButton);
                }
            }
            // flush only runs on a type change inside the loop, so the last group's buttons are
            // laid out here.
            flush.run();

            // Runs only after all three stats are registered and every button group has been
            // flushed into the builder.
            trendBuilder.build();
        }};
    }

}
