/*
 * Builds the gathering page of the statistics screen: an all-time text block for each type in
 * GatheringType.validValues(), laid out as a grid, followed by a trend chart over the same types.
 * makeDisplayWidget puts both parts in one container widget and calls statsBlockOf once per type
 * for the totals. The chart gets its points through
 * DataManagers.GATHERING::getNormalizedDataPoints and reads three per-type counters from each
 * GatheringDataNode.
 */
package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.WrappedTextWidget;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.data.GatheringDataNode;
import com.welraro.wynncraft.professions.gathering.data.GatheringStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_437;

public class GeneralGatheringStats extends TrackedStats {

    public GeneralGatheringStats() {
        super(class_2561.method_43470("Gathering").method_54663(ColorInteger.DARK_AQUA));
    }

    @Override
    public class_339 makeDisplayWidget(int x, int y, int width, int height, class_437 screen) {
        // The double-brace form creates an anonymous subclass whose instance initializer runs
        // after the RelativeContainerWidget constructor, so builder() and trendBuilder() act on
        // the constructed container. The anonymous class also holds a reference to this object,
        // which is how statsBlockOf can be called inside it.
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();
            builder.addTitle("All-time Statistics");

            List<class_339> statBlocks = new ArrayList<>();
            // Blocks follow the order of validValues(), the same order the trend loop below
            // registers its series in.
            for (GatheringType type : GatheringType.validValues()) {
                statBlocks.add(statsBlockOf(type));
            }
            builder.formatWidgets(statBlocks, 15, 2, 10);
            builder.space(10);

            TrendWidgetBuilder<GatheringType, GatheringDataNode> trendBuilder = trendBuilder(builder);
            // Each type becomes one series, and its label and line both use the type's color.
            for (GatheringType type : GatheringType.validValues()) {
                trendBuilder.registerTrend(
                        type,
                        class_2561.method_43470(type.displayName()).method_54663(type.getColor()),
                        type.getColor(), true);
            }
            trendBuilder.setDataPointGetter(DataManagers.GATHERING::getNormalizedDataPoints);
            // Each stat lambda takes a type and a node and returns that type's counter from the
            // node, so each stat is plotted once per registered type.
            trendBuilder.registerStat(
                    (t, n) -> n.getXpGained(t),
                    class_2561.method_43470("XP Gained"), ColorInteger.YELLOW
            );
            trendBuilder.registerStat(
                    (t, n) -> n.getGathered(t),
                    class_2561.method_43470("Mats Gathered"), 3977446
            );
            trendBuilder.registerStat(
                    (t, n) -> n.getFailed(t),
                    class_2561.method_43470("Failed"), ColorInteger.RED
            );
            // build() is called after every trend and stat above has been registered.
            trendBuilder.build();
        }};
    }

    /**
     * Reads the four all-time totals for one type from DataManagers.GATHERING inside the lambda
     * given to McUtils.execute, and returns that lambda's result. The totals become a TextBlock
     * with a bold colored title, gray labels and values in the type's color.
     */
    private WrappedTextWidget statsBlockOf(GatheringType type) {
        return McUtils.execute(() -> {
            GatheringStatsManager data = DataManagers.GATHERING;
            Duration timeSpent = data.getTimeSpent(type);
            long nodes = data.getTotalNodes(type);
            long mats = data.getTotalMaterial(type);
            int failed = data.getTotalFails(type);

            TextBlock block = new TextBlock();

            block.addTitle(class_2561.method_43470(type.displayName()).method_27694(s -> s.method_10982(true).method_36139(type.getColor())));
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Time Spent: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(TimeUtils.formatDuration(timeSpent)).method_54663(type.getColor()))
            );
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Nodes Destroyed: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470("" + nodes).method_54663(type.getColor()))
            );
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Material Gathered: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470("" + mats).method_54663(type.getColor()))
            );
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Failed: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470("" + failed).method_54663(type.getColor()))
            );

            // The widget is created at 0,0 and then passed to formatWidgets together with the
            // other blocks.
            return new WrappedTextWidget(0, 0, block.centralizeTitle());
        });
    }
}
