/*
 * Builds the raid page of the statistics screen: an all-time summary block for each raid in
 * Wynncraft.raid.RAIDS, laid out as a grid, followed by a trend chart over the same raids.
 * makeDisplayWidget puts both parts in one container widget. statsBlockOf reads the totals from
 * DataManagers.RAID, while the chart gets its points through
 * DataManagers.RAID::getNormalizedDataPoints and takes six per-raid values from each RaidStatNode.
 * Win rate and average time are computed per node inside their stat lambdas, and each is paired
 * with a formatter that turns the plotted number back into display text.
 */
package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.WrappedTextWidget;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.math.BoundedValue;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.raid.data.RaidStatNode;
import com.welraro.wynncraft.raid.data.RaidStatisticManager;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_437;

public class GeneralRaidStats extends TrackedStats  {
    public GeneralRaidStats() {
        super(class_2561.method_43470("Raid").method_54663(ColorInteger.RAID));
    }

    @Override
    public class_339 makeDisplayWidget(int x, int y, int width, int height, class_437 screen) {
        // The instance initializer runs after the container's constructor, so builder() and
        // trendBuilder() act on this container, and the enclosing object's statsBlockOf stays
        // reachable.
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();
            builder.addTitle("All-time Statistics");

            List<class_339> statBlocks = new ArrayList<>();
            // Blocks follow the order of RAIDS, which is the same order the trend loop below uses.
            for (WynnRaid raid : Wynncraft.raid.RAIDS) {
                statBlocks.add(statsBlockOf(raid));
            }
            builder.formatWidgets(statBlocks, 15, 2, 10);
            builder.space(10);

            TrendWidgetBuilder<WynnRaid, RaidStatNode> trendBuilder = trendBuilder(builder);
            // The legend label uses the raid's text color and the line uses getColor(). The
            // exception is Wynncraft.raid.TWP, whose line is drawn with getAltColor().
            for (WynnRaid raid : Wynncraft.raid.RAIDS) {
                trendBuilder.registerTrend(
                        raid,
                        class_2561.method_43470(raid.getName()).method_54663(raid.getTextColor()),
                        raid == Wynncraft.raid.TWP ? raid.getAltColor() : raid.getColor(), true);
            }
            trendBuilder.setDataPointGetter(DataManagers.RAID::getNormalizedDataPoints);
            trendBuilder.registerStat(
                    (r, n) -> n.getCompletions(r),
                    class_2561.method_43470("Completions"), ColorInteger.DARK_GREEN
            );
            trendBuilder.registerStat(
                    (r, n) -> n.getFails(r),
                    class_2561.method_43470("Fails"), ColorInteger.RED
            );
            // Win rate is derived separately for each node from that node's completions and fails,
            // then shown through PERCENTAGE_FORMATTER. This stat and the average time pass
            // TrendWidgetBuilder.TrendValue.AVERAGE, while the count stats use the shorter
            // overload.
            trendBuilder.registerStat(
                    (r, n) -> {
                        int comps = n.getCompletions(r);
                        int fails = n.getFails(r);
                        return new BoundedValue(comps, fails).ratio();
                    },
                    class_2561.method_43470("Win Rate"), ColorInteger.AQUA, TrackedStats.PERCENTAGE_FORMATTER, TrendWidgetBuilder.TrendValue.AVERAGE
            );
            // A node with no average completion time gives null, and that node is plotted as zero
            // milliseconds rather than dropped. The formatter converts the plotted number back, so
            // 125000 becomes Duration.ofMillis(125000) before it is formatted with colons.
            trendBuilder.registerStat(
                    (r, n) -> Optional.ofNullable(n.getAverageCompletionTime(r)).orElse(Duration.ZERO).toMillis(),
                    class_2561.method_43470("Average Time"), ColorInteger.LIGHT_PURPLE,
                    n -> TimeUtils.formatDurationToSecondsWithColons(Duration.ofMillis(n.longValue())), TrendWidgetBuilder.TrendValue.AVERAGE
            );
            trendBuilder.registerStat(
                    (r, n) -> n.getSrGained(r),
                    class_2561.method_43470("Sr Gained"), ColorInteger.YELLOW
            );
            // The amount from getAmount() is what gets plotted. The formatter rebuilds an
            // EmeraldCurrency from the number's int value so it prints in the same LE form as the
            // summary block.
            trendBuilder.registerStat(
                    (r, n) -> n.getEmeraldsGained(r).getAmount(),
                    class_2561.method_43470("Emeralds Gained"), ColorInteger.GREEN, n -> new EmeraldCurrency(n.intValue()).formatString(EmeraldCurrency.Type.LE)
            );
            trendBuilder.build();
        }};
    }

    /**
     * Collects the all-time figures for one raid inside the lambda given to McUtils.execute, and
     * returns that lambda's result. It then writes one gray-labelled line per figure under a bold
     * title in the raid's text color.
     */
    private WrappedTextWidget statsBlockOf(WynnRaid raid) {
        return McUtils.execute(() -> {
            RaidStatisticManager data = DataManagers.RAID;
            int comps = data.getCompletions(raid);
            int fails = data.getFails(raid);
            // The Win Rate line multiplies ratio() by 100 and appends %, so a ratio of 0.75 is
            // shown as formatDouble(75.0, 2) followed by %.
            double wr = new BoundedValue(comps, fails).ratio();
            EmeraldCurrency ems = data.getEmeraldsGained(raid);
            Duration best = data.getBestTime(raid);
            Duration worst = data.getWorstTime(raid);
            Duration average = data.getAverageTime(raid);
            // The raid's text color is used only for the title and the completions count; every
            // other value has its own fixed color.
            int color = raid.getTextColor();

            TextBlock block = new TextBlock();

            block.addTitle(class_2561.method_43470(raid.getName()).method_27694(s -> s.method_10982(true).method_36139(color)));
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Completions: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470("" + comps).method_54663(color))
            );
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Fails: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470("" + fails).method_54663(ColorInteger.RED))
            );
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Win Rate: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(GeneralUtils.formatDouble(wr * 100, 2) + "%").method_54663(ColorInteger.LIGHT_BLUE))
            );
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Best Time: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(TimeUtils.formatDurationToSecondsWithColons(best)).method_54663(ColorInteger.LIGHT_GREEN))
            );
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Worst Time: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(TimeUtils.formatDurationToSecondsWithColons(worst)).method_54663(ColorInteger.LIGHT_RED))
            );
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Average Time: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(TimeUtils.formatDurationToSecondsWithColons(average)).method_54663(ColorInteger.RARE_SECONDARY))
            );
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Emeralds: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(ems.formatString(EmeraldCurrency.Type.LE)).method_54663(ColorInteger.GREEN))
            );

            // The widget is created at 0,0 and then passed to formatWidgets together with the
            // other blocks.
            return new WrappedTextWidget(0, 0, block.centralizeTitle());
        });
    }
}
