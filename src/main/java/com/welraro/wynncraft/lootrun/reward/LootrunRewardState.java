/*
 * Tracks lootrun reward chests and loot pool preview screens from server packets and posts reward
 * and discovery events. A text display near a lootrun camp sets the current RewardChest with its
 * refresh text and pull count. While the reward chest menu is open, a change in the reroll count
 * posts an OFFER event; if the Close Chest item is also present, or arrives later, an ACCEPTED
 * event follows and the chest is cleared. Preview screens are read page by page into a per-lootrun
 * LootPoolDiscovery, which posts events when a new first page arrives and once both the first and
 * last pages have been seen. All three handlers run in the POST phase and share rewardChest and
 * lootPoolDiscoveries.
 */
package com.welraro.wynncraft.lootrun.reward;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.ItemUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;
import com.welraro.wynncraft.lootrun.reward.items.FillerReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_8113;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LootrunRewardState extends WynncraftState {
    /**
     * Matched against the color-stripped, trimmed display text; \s+ lets the three parts sit on
     * separate lines. For example, "New rewards in 2h 5m", "You have 3 rewards to pull", "CLICK TO
     * PULL" gives refresh "2h 5m" and count 3.
     */
    private static final Pattern CAMP_REWARD_DISPLAY_PATTERN = Pattern.compile("New rewards in (?<refresh>.+?)\\s+You have (?<count>\\d+) rewards to pull\\s+CLICK TO PULL");
    /**
     * Applied to lore lines, scanning from the last line upward.
     */
    private static final Pattern REMAINING_REROLL_PATTERN = Pattern.compile("Remaining Rerolls: (?<rerolls>\\d+)");

    /**
     * Slot that holds a Previous Page item on every preview page except the first.
     */
    private static final int PREVIOUS_PAGE_SLOT = 2;
    /**
     * Slot that holds a Next Page item on every preview page except the last.
     */
    private static final int NEXT_PAGE_SLOT = 6;
    /**
     * Slot whose Close Chest item marks the pull shown as accepted.
     */
    private static final int CLOSE_SLOTS = 4;
    private static final int FIRST_REWARD_SLOT = 18;
    private static final int LAST_REWARD_SLOT = 53;
    /**
     * The reroll item may sit in either slot; the first slot that yields a result wins.
     */
    private static final int[] POSSIBLE_REROLL_SLOTS = new int[]{5, 6};
    private static final int[] REWARD_SLOTS;
    static {
        List<Integer> slots = new ArrayList<>();
        for (int i = FIRST_REWARD_SLOT; i <= LAST_REWARD_SLOT; ++i) {
            slots.add(i);
        }
        REWARD_SLOTS = slots.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * One discovery per lootrun type, created on that type's first preview. Entries are never
     * removed here, so once a pool is fully discovered its previews are ignored.
     */
    private final EnumMap<LootrunType, LootPoolDiscovery> lootPoolDiscoveries = new EnumMap<>(LootrunType.class);
    /**
     * Null means no chest is known, and reward menu updates are ignored. Cleared after an accepted
     * pull.
     */
    @Nullable
    private RewardChest rewardChest;

    @EventHandler(phase = Phase.POST)
    public void onEntityTrackerUpdate(S2CPacketEvents.SetEntityData event) {
        // Only text displays within 10.0 of a lootrun camp are considered. Every matching update
        // replaces the chest, which resets rerollsLeft to -1, so the next menu update counts as a
        // new pull.
        if (event.getEntity() instanceof class_8113.class_8123 textDisplay) {
            LootrunType lootrun = LootrunType.isNearCamp(textDisplay.method_73189(), 10.0).orElse(null);
            if (lootrun == null) {
                return;
            }
            String formatted = GeneralUtils.removeColorPrefix(textDisplay.method_48915().getString()).trim();
            Matcher matcher = CAMP_REWARD_DISPLAY_PATTERN.matcher(formatted);
            if (matcher.find()) {
                String refresh = matcher.group("refresh").trim();
                // A count that fails to parse becomes -1 and is dropped.
                int pulls = GeneralUtils.parseIntSafe(matcher.group("count"), -1);
                if (pulls >= 0) {
                    rewardChest = new RewardChest(lootrun, refresh, pulls);
                }
            }
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onPopulateContainer(S2CPacketEvents.ContainerUpdate event) {
        // The reward menu takes priority; any other container may be a loot pool preview page.
        // rewardChest is copied to a local so that every check and the processing use the same
        // object.
        Optional<class_1703> rewardMenu = getLootrunRewardMenu();
        if (rewardMenu.isPresent()) {
            class_1703 menu = rewardMenu.get();
            RewardChest rewardChest = this.rewardChest;
            if (rewardChest == null) {
                return;
            }
            int rerolls = getRerollsLeft(menu);
            // Negative means the count did not parse, or a Confirm Reroll item stands where the
            // reroll button is; neither counts as a pull.
            if (rerolls < 0) {
                return;
            }
            // a new pull is only processed when the reroll count changes
            if (rewardChest.rerollsLeft == rerolls) {
                return;
            }
            // The count is stored before processing, so repeated updates with the same count do
            // not post the offer again. The first update after a chest is set always differs,
            // because rerollsLeft starts at -1 and a valid count is zero or more.
            rewardChest.rerollsLeft = rerolls;
            processNewPull(rewardChest, menu);
        } else if (tryDiscoverLootPool()) {
            return;
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onSlotUpdate(S2CPacketEvents.SlotUpdate event) {
        // Slot 53 is the last reward slot, so on a preview screen its update triggers a page read,
        // and nothing else is checked.
        if (event.getSlotId() == LAST_REWARD_SLOT && tryDiscoverLootPool()) {
            return;
        }
        // accepted rewards
        if (event.getSlotId() == CLOSE_SLOTS && isCloseChestItem(event.getStack())) {
            Optional<class_1703> menu = getLootrunRewardMenu();
            if (menu.isEmpty()) {
                return;
            }
            RewardChest chest = rewardChest;
            if (chest == null) {
                return;
            }
            List<LootrunReward> rewards = extractRewards(menu.get());
            acceptedRewards(chest, majorRewardsOf(rewards), fillerRewardsOf(rewards));
        }
    }

    /**
     * Returns true whenever a preview screen is open, even when that lootrun's pool is already
     * fully discovered, so callers stop there. A page is the head when slot 2 holds no Previous
     * Page item and the tail when slot 6 holds no Next Page item. A single-page pool is both, so
     * it is fully discovered at once.
     */
    private boolean tryDiscoverLootPool() {
        Optional<LootPoolPreview> preview = getLootPoolPreview();
        if (preview.isPresent()) {
            LootPoolPreview lp = preview.get();
            class_1703 menu = lp.menu;
            LootPoolDiscovery discovery = lootPoolDiscoveries.computeIfAbsent(lp.lr, LootPoolDiscovery::new);
            if (discovery.isFullyDiscovered()) {
                return true;
            }
            // Gives false when the slot fails either slot check or the predicate rejects its
            // stack.
            BiFunction<Integer, Function<class_1799, Boolean>, Boolean> isItem = (s, f) -> Optional.of(s)
                    .filter(menu::method_40442).map(menu::method_7611)
                    .filter(class_1735::method_7681)
                    .map(class_1735::method_7677).map(f).orElse(false);
            boolean isHead = !isItem.apply(PREVIOUS_PAGE_SLOT, LootrunRewardState::isPreviousPageItem);
            boolean isTail = !isItem.apply(NEXT_PAGE_SLOT, LootrunRewardState::isNextPageItem);
            List<LootrunReward> rewards = extractRewards(menu);
            addDiscoveredPage(discovery, rewards, isHead, isTail);
            return true;
        }
        return false;
    }

    private static Optional<class_1703> getLootrunRewardMenu() {
        return Wynncraft.screen.getScreenIfMatch(ScreenType.LOOTRUN_REWARD_CHEST).map(class_465::method_17577);
    }

    /**
     * Present only when the current screen type is some lootrun's preview screen and a current
     * screen exists.
     */
    private static Optional<LootPoolPreview> getLootPoolPreview() {
        return lootrunTypeFromCurrentMenu().flatMap(lr ->
                Optional.ofNullable(Wynncraft.screen.getCurrentScreen())
                        .map(screen -> new LootPoolPreview(lr, screen.field_2797))
        );
    }

    /**
     * Picks the first valid lootrun whose preview screen type equals the current screen type.
     */
    private static Optional<LootrunType> lootrunTypeFromCurrentMenu() {
        ScreenType type = Wynncraft.screen.getCurrentType();
        for (LootrunType lr : LootrunType.validValues()) {
            if (lr.getPreviewScreen() == type) {
                return Optional.of(lr);
            }
        }
        return Optional.empty();
    }

    private static void postRewardEvent(RewardChest chest, List<MajorReward> majorRewards, List<FillerReward> fillerRewards, LootrunRewardStatus status) {
        Welraro.postEvent(new LootrunEvents.RewardsPulled(chest.lootrun, chest.rewardsPulls, chest.rerollsLeft, majorRewards, fillerRewards, status));
    }

    /**
     * The OFFER event is posted for every new pull. When Close Chest is already shown, ACCEPTED
     * follows with the same two lists.
     */
    private void processNewPull(RewardChest chest, class_1703 menu) {
        boolean accepted = isAcceptedPull(menu);
        List<LootrunReward> rewards = extractRewards(menu);
        List<MajorReward> majorRewards = majorRewardsOf(rewards);
        List<FillerReward> fillerRewards = fillerRewardsOf(rewards);
        postRewardEvent(chest, majorRewards, fillerRewards, LootrunRewardStatus.OFFER);
        if (accepted) {
            acceptedRewards(chest, majorRewards, fillerRewards);
        }
    }

    /**
     * Synchronized, and it compares against the current rewardChest. A chest that was replaced or
     * already accepted therefore posts nothing. After clearing, later Close Chest updates are
     * ignored until a camp display sets a new chest.
     */
    private synchronized void acceptedRewards(@NotNull RewardChest chest, List<MajorReward> majorRewards, List<FillerReward> fillerRewards) {
        if (!Objects.equals(chest, rewardChest)) {
            return;
        }
        postRewardEvent(chest, majorRewards, fillerRewards, LootrunRewardStatus.ACCEPTED);
        rewardChest = null;
    }

    private void addDiscoveredPage(
            LootPoolDiscovery discovery,
            List<LootrunReward> newlyDiscoveredRewards,
            boolean isHead,
            boolean isTail
    ) {
        // A page counts only once, compared by its reward list, and both events carry the union of
        // all stored pages. The major-pool event goes out only with a new head page; the full-pool
        // event goes out once head and tail have both been seen.
        if (discovery.addIfNotPresent(newlyDiscoveredRewards, isHead, isTail)) {
            List<LootrunReward> allRewards = discovery.flatList();
            if (isHead) {
                Welraro.postEvent(new LootrunEvents.MajorLootPoolDiscovered(discovery.lootrun, majorRewardsOf(allRewards)));
            }
            if (discovery.isFullyDiscovered()) {
                Welraro.postEvent(new LootrunEvents.FullLootPoolDiscovered(discovery.lootrun, allRewards));
            }
        }
    }

    /**
     * Reads slots 18 to 53 in order, skipping slots that fail either check and stacks that
     * LootrunReward.parse does not recognise, so the list follows slot order.
     */
    private static List<LootrunReward> extractRewards(class_1703 menu) {
        return Arrays.stream(REWARD_SLOTS)
                .filter(menu::method_40442)
                .mapToObj(menu::method_7611)
                .filter(class_1735::method_7681)
                .map(class_1735::method_7677)
                .map(LootrunReward::parse)
                .flatMap(Optional::stream)
                .toList();
    }

    private static List<MajorReward> majorRewardsOf(List<LootrunReward> rewards) {
        return rewards.stream().filter(MajorReward.class::isInstance).map(MajorReward.class::cast).toList();
    }

    private static List<FillerReward> fillerRewardsOf(List<LootrunReward> rewards) {
        return rewards.stream().filter(FillerReward.class::isInstance).map(FillerReward.class::cast).toList();
    }

    /**
     * Checks only slot 4; false when that slot fails the menu check.
     */
    private static boolean isAcceptedPull(class_1703 menu) {
        return Stream.of(CLOSE_SLOTS)
                .filter(menu::method_40442)
                .map(menu::method_7611)
                .map(class_1735::method_7677)
                .map(LootrunRewardState::isCloseChestItem)
                .findFirst().orElse(false);
    }

    /**
     * For each reroll slot this yields the remaining count from a Reroll Rewards item, -1 for a
     * Confirm Reroll item, or nothing. The first slot with a result wins, and 0 is returned when
     * none has one. For example, if slot 5 holds neither item and slot 6 is Reroll Rewards with
     * lore "Remaining Rerolls: 2", the result is 2.
     */
    private static int getRerollsLeft(class_1703 menu) {
        return Arrays.stream(POSSIBLE_REROLL_SLOTS)
                .filter(menu::method_40442)
                .mapToObj(menu::method_7611)
                .map(slot -> getRerollsFromItem(slot.method_7677()).or(() -> Optional.of(-1).filter(x -> isConfirmRerollItem(slot.method_7677()))))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst().orElse(0);
    }

    private static Optional<Integer> getRerollsFromItem(class_1799 item) {
        // The name must be exactly "Reroll Rewards" after color stripping and trimming. The first
        // lore match from the bottom is returned, or -1 if its digits do not parse.
        if (!"Reroll Rewards".equals(GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim())) {
            return Optional.empty();
        }
        for (class_2561 comp : ItemUtils.getLore(item).reversed()) {
            String line = GeneralUtils.removeColorPrefix(comp.getString());
            Matcher matcher = REMAINING_REROLL_PATTERN.matcher(line);
            if (matcher.find()) {
                return Optional.of(GeneralUtils.parseIntSafe(matcher.group("rerolls"), -1));
            }
        }
        return Optional.empty();
    }

    private static boolean isCloseChestItem(class_1799 item) {
        return "Close Chest".equals(GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim());
    }

    private static boolean isConfirmRerollItem(class_1799 item) {
        return "Confirm Reroll".equals(GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim());
    }

    private static boolean isPreviousPageItem(class_1799 item) {
        return "Previous Page".equals(GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim());
    }

    private static boolean isNextPageItem(class_1799 item) {
        return "Next Page".equals(GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim());
    }

    public EnumMap<LootrunType, LootPoolDiscovery> getLootPoolDiscoveries() {
        return lootPoolDiscoveries;
    }

    @Nullable
    public RewardChest getRewardChest() {
        return rewardChest;
    }

    /**
     * Pairs the lootrun whose preview is open with that screen's menu.
     */
    record LootPoolPreview(LootrunType lr, class_1703 menu) {
    }

    /**
     * The camp reward chest, with rewardsPulls and refresh taken from the text display.
     * rerollsLeft starts at -1 and is updated by the outer class from the reward menu.
     */
    public static final class RewardChest {
        private final LootrunType lootrun;
        private final String refresh;
        private final int rewardsPulls;
        private int rerollsLeft = -1;

        @Override
        public String toString() {
            return "RewardChest{" +
                    "lootrun=" + lootrun +
                    ", refresh='" + refresh + '\'' +
                    ", rewardsPulls=" + rewardsPulls +
                    ", rerollsLeft=" + rerollsLeft +
                    '}';
        }

        public LootrunType getLootrun() {
            return lootrun;
        }

        public String getRefresh() {
            return refresh;
        }

        public int getRewardsPulls() {
            return rewardsPulls;
        }

        public int getRerollsLeft() {
            return rerollsLeft;
        }

        public RewardChest(LootrunType lootrun, String refresh, int rewardsPulls) {
            this.lootrun = lootrun;
            this.refresh = refresh;
            this.rewardsPulls = rewardsPulls;
        }
    }

    /**
     * Pages are kept as reward lists in a hash set, so identical pages collapse and pages are not
     * stored in display order. The head and tail flags stay set once seen.
     */
    private static final class LootPoolDiscovery {
        private final LootrunType lootrun;
        final Set<List<LootrunReward>> pages = new HashSet<>();
        boolean foundHead = false;
        boolean foundTail = false;

        /**
         * The flags are set before the duplicate check, so a repeated page can still mark head or
         * tail while returning false, and then no event is posted for it.
         */
        boolean addIfNotPresent(List<LootrunReward> rewards, boolean isHead, boolean isTail) {
            if (isFullyDiscovered()) {
                return false;
            }
            if (isHead) {
                foundHead = true;
            }
            if (isTail) {
                foundTail = true;
            }
            if (pages.contains(rewards)) {
                return false;
            }
            pages.add(rewards);
            return true;
        }

        boolean isFullyDiscovered() {
            return foundHead && foundTail;
        }

        /**
         * Concatenates all stored pages, so a reward on two distinct pages appears twice.
         */
        List<LootrunReward> flatList() {
            return pages.stream().flatMap(Collection::stream).toList();
        }

        public LootPoolDiscovery(LootrunType lootrun) {
            this.lootrun = lootrun;
        }
    }
}
