/*
 * Builds the lootrun reward statistics page: a text block of all-time counters for the overall
 * total and for each valid lootrun type, two grids of recently offered and accepted reward items,
 * and trend charts with one trend per lootrun type. All figures come from the shared
 * DataManagers.LOOTRUN_REWARD manager. A null LootrunType means "sum over all types" throughout,
 * and each small helper uses it to choose between a total getter and a per-type getter.
 * buildStatsBlock is public and takes an optional OverlayConfig, so the same counters can be
 * rendered as screen text or as overlay text.
 */
package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.WrappedTextWidget;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.data.LootrunRewardContext;
import com.welraro.wynncraft.lootrun.data.LootrunRewardStatNode;
import com.welraro.wynncraft.lootrun.data.LootrunRewardStatisticManager;
import com.welraro.wynncraft.lootrun.reward.LootrunRewardDisplayUtils;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class LootrunRewardStats extends TrackedStats {
    /**
     * Passed as the size limit to both the recent-offers and the recent-accepts queries;
     * panelHeight still caps each panel at four rows of nine cells.
     */
    public static final int RECENT_REWARD_LIMIT = 90;

    public LootrunRewardStats() {
        super(class_2561.method_43470("Lootrun Rewards").method_54663(ColorInteger.LOOTRUN));
    }

    @Override
    public class_339 makeDisplayWidget(int left, int top, int width, int height, class_437 screen) {
        // The anonymous container fills itself from an instance initializer, so the sections are
        // laid out in the order they are added: statistics blocks, reward breakdown panels, then
        // trends.
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), left, top, width, height, class_2561.method_43473()) {
            {
                RelativeContainerWidget.Builder builder = this.builder();
                builder.addTitle("All-time Statistics");
                List<class_339> statBlocks = new ArrayList<>();
                // A null type yields the "Overall" block, and it is added before the per-type
                // blocks so it comes first in the list handed to formatWidgets.
                statBlocks.add(statsBlockOf(null));
                for (LootrunType type : LootrunType.validValues()) {
                    statBlocks.add(statsBlockOf(type));
                }
                builder.formatWidgets(statBlocks, 15, 2, 10);
                builder.space(10);
                builder.addTitle("Reward Breakdown");
                LootrunRewardStatisticManager rewardData = DataManagers.LOOTRUN_REWARD;
                // Both panels read from the same manager with the same limit and differ only in
                // their title, color and source list.
                builder.formatWidgets(List.of(
                        new RecentLootrunRewardsPanelWidget(screen, McUtils.getMinecraft(),
                                class_2561.method_43470("Recent Offers").method_27694(style -> style.method_10982(true).method_36139(ColorInteger.YELLOW)),
                                rewardData.getRecentOfferedRewards(RECENT_REWARD_LIMIT)),
                        new RecentLootrunRewardsPanelWidget(screen, McUtils.getMinecraft(),
                                class_2561.method_43470("Recent Accepts").method_27694(style -> style.method_10982(true).method_36139(ColorInteger.GREEN)),
                                rewardData.getRecentAcceptedRewards(RECENT_REWARD_LIMIT))
                ), 25, 2, 10);
                builder.space(10);
                // The outer instance is named explicitly because this code runs inside the
                // anonymous container subclass.
                TrendWidgetBuilder<LootrunType, LootrunRewardStatNode> trendBuilder = LootrunRewardStats.this.trendBuilder(builder);
                for (LootrunType type : LootrunType.validValues()) {
                    // Each valid lootrun type becomes one trend series, labelled with its name and
                    // drawn in its own color.
                    trendBuilder.registerTrend(type, class_2561.method_43470(type.getName()).method_54663(type.getColor()), type.getColor(), true);
                }
                // Each registered stat below receives a lootrun type and a node from these data
                // points and reads that type's counter from the node.
                trendBuilder.setDataPointGetter(DataManagers.LOOTRUN_REWARD::getNormalizedDataPoints);
                trendBuilder.registerStat((type, node) -> node.getOffersCount(type), class_2561.method_43470("Reward Rolls"), ColorInteger.LOOTRUN);
                trendBuilder.registerStat((type, node) -> node.getAcceptsCount(type), class_2561.method_43470("Accepts"), ColorInteger.DARK_GREEN);
                trendBuilder.registerStat((type, node) -> node.getRewardPulls(type), class_2561.method_43470("Effective Pulls"), ColorInteger.GOLD);
                // The emerald value is cut to an int with intValue, which drops any fraction,
                // before it is formatted as an emerald amount.
                trendBuilder.registerStat((type, node) -> node.getAcceptedEmeralds(type), class_2561.method_43470("Accepted Emeralds"), ColorInteger.LIGHT_GREEN,
                        value -> new EmeraldCurrency(value.intValue()).formatString(EmeraldCurrency.Type.LE));
                trendBuilder.registerStat((type, node) -> node.getMajorOffersCount(type), class_2561.method_43470("Major Rewards Offered"), ColorInteger.LIGHT_PURPLE);
                trendBuilder.registerStat((type, node) -> node.getMajorAcceptsCount(type), class_2561.method_43470("Major Rewards Accepted"), ColorInteger.DARK_PURPLE);
                trendBuilder.build();
            }
        };
    }

    /**
     * Screen-mode block (null config) with a centered title, built inside McUtils.execute and
     * wrapped in a text widget placed at 0,0 for the container to position.
     */
    private static WrappedTextWidget statsBlockOf(@Nullable LootrunType type) {
        return McUtils.execute(() -> {
            TextBlock block = buildStatsBlock(type, null);
            return new WrappedTextWidget(0, 0, block.centralizeTitle());
        });
    }

    /**
     * Builds a header, four counter lines, a blank line, a "Major Rewards" section with a legend,
     * and one offer/accept line for each major reward type plus a total. In overlay mode the
     * headers come from OverlayTexts.makeOverlayHeader, and when that Optional is empty the header
     * line is simply left out.
     */
    public static TextBlock buildStatsBlock(@Nullable LootrunType type, @Nullable OverlayConfig config) {
        LootrunRewardStatisticManager data = DataManagers.LOOTRUN_REWARD;
        boolean overlayMode = config != null;
        boolean total = type == null;

        // type is only dereferenced on the non-total branch, so a null type selects "Overall" in
        // LIGHT_BLUE.
        int titleColor = total ? ColorInteger.LIGHT_BLUE : type.getColor();
        String titleText = total ? "Overall" : type.getName();

        TextBlock block = new TextBlock();
        if (overlayMode) {
            OverlayTexts.makeOverlayHeader(config, titleText, titleColor, ColorInteger.BLACK)
                    .ifPresent(block::addLine);
        } else {
            block.addTitle(class_2561.method_43470(titleText).method_27694(style -> style.method_10982(true).method_36139(titleColor)));
        }

        // Computed once because the same value feeds the "Effective Pulls" line and the pulls-per
        // ratio on every major reward line.
        int rewardPulls = rewardPulls(data, type);
        block.addLine(statLine("Reward Rolls", offers(data, type), ColorInteger.LOOTRUN, overlayMode));
        block.addLine(statLine("Accepts", accepts(data, type), ColorInteger.DARK_GREEN, overlayMode));
        block.addLine(statLine("Effective Pulls", rewardPulls, ColorInteger.GOLD, overlayMode));
        block.addLine(statLine("Accepted Emeralds", new EmeraldCurrency(acceptedEmeralds(data, type)).formatString(EmeraldCurrency.Type.LE), ColorInteger.LIGHT_GREEN, overlayMode));
        block.addLine();

        if (overlayMode) {
            OverlayTexts.makeOverlayHeader(config, "Major Rewards", ColorInteger.WHITE, ColorInteger.BLACK)
                    .ifPresent(block::addLine);
        } else {
            block.addTitle(class_2561.method_43470("Major Rewards:").method_27694(style -> style.method_10982(true)));
        }
        // Italic legend for the columns below; the third, bracketed figure appears only on lines
        // whose offer count is nonzero.
        block.addTitle(makeComponent("(Offers/Accepts/[Pulls Per])", ColorInteger.DARK_GRAY, overlayMode)
                .method_27694(style -> style.method_10978(true)));
        block.addLine(offerAcceptLine("Shiny", data, type, LootrunReward.Type.SHINY_MYTHIC_GEAR, rewardPulls, overlayMode));
        block.addLine(offerAcceptLine("Mythic Gear", data, type, LootrunReward.Type.MYTHIC_GEAR, rewardPulls, overlayMode));
        block.addLine(offerAcceptLine("Corkian Augments", data, type, LootrunReward.Type.MYTHIC_CORKIAN, rewardPulls, overlayMode));
        block.addLine(offerAcceptLine("Wards", data, type, LootrunReward.Type.WARD, rewardPulls, overlayMode));
        // A null reward type makes this line sum all major reward types rather than one.
        block.addLine(offerAcceptLine("Total", data, type, null, rewardPulls, overlayMode));

        return block;
    }

    /**
     * This helper and the three after it return the all-types total when type is null, and
     * otherwise the count for that single lootrun type.
     */
    private static int offers(LootrunRewardStatisticManager data, @Nullable LootrunType type) {
        return type == null ? data.getTotalOffers() : data.getOffersCount(type);
    }

    private static int accepts(LootrunRewardStatisticManager data, @Nullable LootrunType type) {
        return type == null ? data.getTotalAccepts() : data.getAcceptsCount(type);
    }

    private static int rewardPulls(LootrunRewardStatisticManager data, @Nullable LootrunType type) {
        return type == null ? data.getTotalRewardPulls() : data.getRewardPulls(type);
    }

    private static int acceptedEmeralds(LootrunRewardStatisticManager data, @Nullable LootrunType type) {
        return type == null ? data.getTotalAcceptedEmeralds() : data.getAcceptedEmeralds(type);
    }

    // A null rewardType means the sum over all major reward types
    private static class_2561 offerAcceptLine(
            String label,
            LootrunRewardStatisticManager data,
            @Nullable LootrunType type,
            @Nullable LootrunReward.Type rewardType,
            int rewardPulls,
            boolean overlayMode
    ) {
        // Four getter choices, keyed by whether the lootrun type and the reward type are null; for
        // example a null type with WARD reads getTotalOffersFor(WARD) and
        // getTotalAcceptsFor(WARD).
        int offered;
        int accepted;
        if (rewardType == null) {
            offered = type == null ? data.getTotalOfferedMajorRewardsCount() : data.getOfferedMajorRewardsCount(type);
            accepted = type == null ? data.getTotalAcceptedMajorRewardsCount() : data.getAcceptedMajorRewardsCount(type);
        } else {
            offered = type == null ? data.getTotalOffersFor(rewardType) : data.getOffersFor(type, rewardType);
            accepted = type == null ? data.getTotalAcceptsFor(rewardType) : data.getAcceptsFor(type, rewardType);
        }

        return offerAcceptLine(label, offered, accepted, rewardPulls, overlayMode);
    }

    /**
     * Overlay mode uses OverlayTexts styling; otherwise the text is a plain literal in the given
     * color.
     */
    private static class_5250 makeComponent(String text, int color, boolean overlayMode) {
        if (overlayMode) {
            return OverlayTexts.makeOverlayText(text, color);
        }
        return class_2561.method_43470(text).method_54663(color);
    }

    /**
     * Integer overload that only converts the value to its decimal string.
     */
    private static class_2561 statLine(String label, int value, int valueColor, boolean overlayMode) {
        return statLine(label, String.valueOf(value), valueColor, overlayMode);
    }

    /**
     * Label in gray followed by the value in its own color, both appended to an empty root
     * component.
     */
    private static class_2561 statLine(String label, String value, int valueColor, boolean overlayMode) {
        return class_2561.method_43473()
                .method_10852(makeComponent(label + ": ", ColorInteger.GRAY, overlayMode))
                .method_10852(makeComponent(value, valueColor, overlayMode));
    }

    /**
     * Produces "label: offered / accepted" with offered in yellow and accepted in green, and adds
     * a gold pulls-per-offer figure after a third separator.
     */
    private static class_2561 offerAcceptLine(String label, int offered, int accepted, int rewardPulls, boolean overlayMode) {
        class_5250 c = class_2561.method_43473()
                .method_10852(makeComponent(label + ": ", ColorInteger.GRAY, overlayMode))
                .method_10852(makeComponent(String.valueOf(offered), ColorInteger.YELLOW, overlayMode))
                .method_10852(makeComponent(" / ", ColorInteger.GRAY, overlayMode))
                .method_10852(makeComponent(String.valueOf(accepted), ColorInteger.GREEN, overlayMode));
        // Pulls per offer, only shown once something has been offered
        if (offered != 0) {
            // Integer division truncates: with 250 pulls, 3 offers and 1 accept the line reads "3
            // / 1 / 83".
            c.method_10852(makeComponent(" / ", ColorInteger.GRAY, overlayMode))
                    .method_10852(makeComponent(String.valueOf(rewardPulls / offered), ColorInteger.GOLD, overlayMode));
        }
        return c;
    }

    /**
     * Fixed-width panel that shows one item widget per reward context, sized for a grid of nine
     * columns and at most four rows.
     */
    static class RecentLootrunRewardsPanelWidget extends RelativeContainerWidget {
        private static final int GRID_COLUMNS = 9;
        private static final int GRID_ROWS = 4;
        private static final int ITEM_SIZE = 18;
        private static final int ITEM_SPACE = 4;
        private static final int PANEL_PADDING = 7;

        RecentLootrunRewardsPanelWidget(class_437 screen, class_310 client, class_2561 title, List<LootrunRewardContext> rewards) {
            // Width and height are computed by static helpers because they must be known before
            // the super constructor runs.
            super(screen, client, 0, 0, panelWidth(), panelHeight(rewards), class_2561.method_43473());
            RelativeContainerWidget.Builder builder = this.builder();
            builder.addCenteredText(title);
            builder.space(4);
            // An empty list shows a placeholder and returns early, so no item widgets are created;
            // panelHeight gives 16 + 4 - 4 + 7 = 23 in that case because rows is 0.
            if (rewards.isEmpty()) {
                builder.addCenteredText(class_2561.method_43470("No rewards tracked yet.").method_54663(ColorInteger.DARK_GRAY));
                return;
            }

            // One widget per reward context, built inside McUtils.execute and kept in the same
            // order as the list.
            List<class_339> itemWidgets = McUtils.execute(() -> {
                List<class_339> widgets = new ArrayList<>(rewards.size());
                for (LootrunRewardContext context : rewards) {
                    widgets.add(LootrunRewardDisplayUtils.makeWidgetOnRenderThread(context, ITEM_SIZE));
                }
                return widgets;
            });
            builder.formatWidgets(itemWidgets, 4, PANEL_PADDING, ITEM_SPACE);
        }

        /**
         * 9 * 18 + 8 * 4 + 2 * 7 = 162 + 32 + 14 = 208 pixels, no matter how many rewards there
         * are.
         */
        static int panelWidth() {
            return GRID_COLUMNS * ITEM_SIZE + (GRID_COLUMNS - 1) * ITEM_SPACE + PANEL_PADDING * 2;
        }

        /**
         * Rows are the item count divided by nine, rounded up and capped at four; for example 20
         * rewards give 3 rows, so 3 * 18 + 2 * 4 = 62, and the height is 16 + 4 + 62 + 7 = 89,
         * while 90 rewards are capped at 4 rows for a height of 111.
         */
        static int panelHeight(List<LootrunRewardContext> rewards) {
            int titleHeight = 16;
            int size = rewards.size();
            int rows = Math.min(GRID_ROWS, Math.ceilDiv(size, GRID_COLUMNS));
            int gridHeight = rows * ITEM_SIZE + (rows - 1) * ITEM_SPACE;
            return titleHeight + ITEM_SPACE + gridHeight + PANEL_PADDING;
        }

        /**
         * Empty override, so no outline is drawn for these panels.
         */
        @Override
        protected void renderOutLine(class_332 context, int mouseX, int mouseY, float partialTicks) {
        }

        /**
         * Empty override, so no background is drawn behind these panels.
         */
        @Override
        protected void renderBackground(class_332 context, int mouseX, int mouseY, float partialTicks) {
        }
    }
}
