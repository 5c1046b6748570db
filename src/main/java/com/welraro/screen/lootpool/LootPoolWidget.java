/*
 * Lays out one loot pool's details and its reward list inside a relative container. The
 * constructor builds a fixed header once: the title, an optional popular badge, average pulls per
 * mythic-tier item type, and then a search bar with a clear button. It records where the rewards
 * begin. rebuildRewards replaces only the reward widgets under that header, whenever the search
 * text changes. Rewards are parsed and sorted once. Each entry builds its display widget lazily
 * and reuses it on every rebuild.
 */
package com.welraro.screen.lootpool;

import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.service.Services;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.item.misc.ward.Ward;
import com.welraro.wynncraft.lootpool.LootPoolUtils;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.dto.RichLootPoolContext;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public class LootPoolWidget extends RelativeContainerWidget {
	private final static int SEARCH_BAR_HEIGHT = 16;
	private final static int CANCEL_LENGTH = 12;

	/**
	 * Sorted once by ParsedReward order. Search results keep this order within each match tier.
	 */
	private final List<RewardEntry> orderedRewards;
	private final class_342 searchBar;
	private final TextButtonWidget cancelButton;

	/**
	 * Holds exactly the reward widgets that are currently added, so the next rebuild can remove
	 * them without touching the header.
	 */
	private final List<class_339> rewardWidgets = new ArrayList<>();
	private final int rewardsRelY;

	/**
	 * Starts empty so the first rebuild shows every reward, and the responder can skip events
	 * where the text did not change.
	 */
	private String search = "";

	protected LootPoolWidget(class_437 parent, class_310 client, int x, int y, int width, int height, LootPool lootPool) {
		super(parent, client, x, y, width, height, class_2561.method_43473());

		this.orderedRewards = parseRewards(lootPool);

		Builder builder = builder();

		class_2561 title = class_2561.method_43470(lootPool.getName() + " Loot Pool")
				.method_27694(s -> s.method_36139(LootPoolUtils.resolveLootPoolColor(lootPool))
						.method_10982(true)
				);
		builder.addCenteredText(title);


		if (lootPool instanceof RichLootPoolContext rich) {
			if (rich.isPopular()) {
				builder.addCenteredText(
						class_2561.method_43473()
								.method_10852(
										Managers.emoji.emojiOf("fire").map(c -> (class_2561) class_2561.method_43473().method_10852(c)
												.method_27693(" "))
												.orElse(class_2561.method_43473())
								)
								.method_10852(class_2561.method_43470("Popular!")
										.method_27694(s -> s.method_10982(true)
												.method_36139(ColorInteger.RAID))
								)
				);
			}

			// Each average is total pulls divided by the count of that item type. For example,
			// 60000 pulls with 20 shiny offers shows 3000. The double cast keeps the division from
			// truncating.
			long offerCount = rich.getOfferPullCount();
			long shiny = rich.getOfferCountOf(LootrunReward.Type.SHINY_MYTHIC_GEAR);
			long mythic = rich.getOfferCountOf(LootrunReward.Type.MYTHIC_GEAR);
			long cork = rich.getOfferCountOf(LootrunReward.Type.MYTHIC_CORKIAN);
			long ward = rich.getOfferCountOf(LootrunReward.Type.WARD);
			long any = shiny + mythic + cork + ward;
			// The whole averages section is skipped when none of the four types has been offered,
			// which also keeps the Any line from dividing by zero.
			if (any > 0) {
				builder.space();

				builder.addTitle("Average Pulls Per Item");
				// Below 30,000 recorded pulls, a grey italic warning is shown above the figures.
				if (offerCount < 30_000) {
					builder.addCenteredText(class_2561.method_43470("Not enough data yet this week, results may not be accurate.")
							.method_27694(s -> s.method_36139(ColorInteger.DARK_GRAY).method_10978(true)));
				}
				if (shiny > 0) {
					class_2561 value = class_2561.method_43470(GeneralUtils.formatDouble(offerCount / (double) shiny, 0))
							.method_54663(ColorInteger.LIGHT_YELLOW);
					builder.addCenteredText(class_2561.method_43473()
							.method_10852(Services.font.constants.SHINY)
							.method_27693(" Shiny: ").method_10852(value)
					);
				}
				if (mythic > 0) {
					class_2561 value = class_2561.method_43470(GeneralUtils.formatDouble(offerCount / (double) mythic, 0))
							.method_54663(ColorInteger.DARK_PURPLE);
					builder.addCenteredText(class_2561.method_43473()
							.method_10852(Services.font.constants.MYTHIC)
							.method_27693(" Mythic Gear: ").method_10852(value)
					);
				}
				if (cork > 0) {
					class_2561 value = class_2561.method_43470(GeneralUtils.formatDouble(offerCount / (double) cork, 0))
							.method_54663(ColorInteger.LIGHT_PURPLE);
					builder.addCenteredText(class_2561.method_43473()
							.method_10852(Services.font.constants.CORKIAN_SIMULATOR)
							.method_27693(" Corkian Augment: ").method_10852(value)
					);
				}
				if (ward > 0) {
					class_2561 value = class_2561.method_43470(GeneralUtils.formatDouble(offerCount / (double) ward, 0))
							.method_54663(Ward.ORANGE.getColor());
					builder.addCenteredText(class_2561.method_43473()
							.method_10852(Services.font.constants.ORANGE_WARD)
							.method_27693(" Ward: ").method_10852(value)
					);
				}

				// Any uses the summed count. For example, 20 + 100 + 30 + 50 = 200 offers over
				// 60000 pulls gives 300.
				class_2561 anyText = class_2561.method_43470(GeneralUtils.formatDouble(offerCount / (double) any, 0)).method_54663(ColorInteger.GOLD);
				builder.addCenteredText(class_2561.method_43473()
						.method_10852(Services.font.constants.SHINY)
						.method_10852(Services.font.constants.MYTHIC)
						.method_10852(Services.font.constants.CORKIAN_SIMULATOR)
						.method_10852(Services.font.constants.ORANGE_WARD)
						.method_27693(" Any: ").method_10852(anyText)
				);
			}
		}

		builder.space();

		// Bar, 4px gap and cancel button together take about 65% of the width and are centred.
		// With a width of 200: the bar is 130 - 12 - 4 = 114, and barRel is (200 - 114 - 12 - 4) /
		// 2 = 35.
		int barWidth = ((int) (width * 0.65f)) - CANCEL_LENGTH - 4;
		int barRel = (width - barWidth - CANCEL_LENGTH - 4) / 2;

		this.searchBar = new class_342(McUtils.getTextRenderer(), 0, 0, barWidth, SEARCH_BAR_HEIGHT, class_2561.method_43473());
		// The placeholder is shown only while the text is empty. Rewards are rebuilt only when the
		// text really differs from search.
		searchBar.method_1863(s -> {
			if (s.isEmpty()) this.searchBar.method_1887("\ud83d\udd0d Search...");
			else this.searchBar.method_1887(null);
			if (!s.equals(this.search)) {
				this.search = s;
				this.rebuildRewards();
			}
		});
		searchBar.method_1887("\ud83d\udd0d Search...");

		this.cancelButton = new TextButtonWidget(CANCEL_LENGTH, CANCEL_LENGTH,
				class_2561.method_30163("\u2716"), ColorInteger.WHITE, ColorInteger.RED, w -> searchBar.method_1852("")
		);
		cancelButton.method_47400(class_7919.method_47407(class_2561.method_43470("Clear search bar").method_54663(ColorInteger.RED)));

		builder.addWidget(searchBar, barRel);
		// The 12px button sits 4px right of the bar. The +2 centres it vertically against the 16px
		// bar, since (16 - 12) / 2 = 2.
		this.addRelativeChild(cancelButton, barRel + barWidth + 4, this.getRelativeY(searchBar) + 2);
		// Rewards start 8px below where the header builder ended. rebuildRewards starts a fresh
		// builder here, so the header is never laid out again.
		this.rewardsRelY = builder.getRelY() + 8;

		this.rebuildRewards();
	}

	private void rebuildRewards() {
		// Old reward widgets are removed before new ones are placed. Without this, results from
		// earlier searches would stack on top of each other.
		rewardWidgets.forEach(this::removeRelativeChild);
		rewardWidgets.clear();
		Builder builder = builder();
		builder.setRelY(rewardsRelY);
		List<RewardEntry> matches = this.matchingEntries(this.search);
		// A non-blank query with no matches leaves the reward area empty. A blank query always
		// matches every reward.
		if (!this.search.isBlank() && matches.isEmpty()) {
			this.method_44382(0.0);
			return;
		}
		List<class_339> filtered = buildVisibleWidgets(matches);
		builder.formatWidgets(filtered, 4, 4, 4);
		rewardWidgets.addAll(filtered);
		this.method_44382(0.0);
	}

	private List<class_339> buildVisibleWidgets(List<RewardEntry> entries) {
		// All widget construction runs inside McUtils.execute, and the list it returns is used as
		// the result.
		return McUtils.execute(() -> {
			List<class_339> built = new ArrayList<>(entries.size());
			for (RewardEntry entry : entries) {
				built.add(entry.buildWidgetOnRenderThread());
			}
			return built;
		});
	}

	private List<RewardEntry> matchingEntries(String query) {
		if (query == null || query.isBlank()) return orderedRewards;

		List<RewardEntry> high = new ArrayList<>();
		List<RewardEntry> mid = new ArrayList<>();
		List<RewardEntry> low = new ArrayList<>();
		String searchQuery = query.toLowerCase(Locale.ROOT);

		// Ranks case-insensitively: exact name matches first, then prefix matches, then substring
		// matches. Typing "ore" puts "Ore" before "Ore Chunk" before "Gold Ore".
		for (RewardEntry reward : orderedRewards) {
			String name = reward.displayName.toLowerCase(Locale.ROOT);
			if (name.equals(searchQuery)) {
				high.add(reward);
			} else if (name.startsWith(searchQuery)) {
				mid.add(reward);
			} else if (name.contains(searchQuery)) {
				low.add(reward);
			}
		}
		return Stream.of(high, mid, low)
				.flatMap(Collection::stream)
				.toList();
	}

	private static List<RewardEntry> parseRewards(LootPool lootPool) {
		List<RewardEntry> rewards = new ArrayList<>(lootPool.getRewards().size());
		for (LootPool.Reward raw : lootPool.getRewards()) {
			rewards.add(new RewardEntry(ParsedReward.parse(raw), lootPool));
		}
		Collections.sort(rewards);
		return rewards;
	}

	private static final class RewardEntry implements Comparable<RewardEntry> {
		private final String displayName;
		private final ParsedReward parsed;
		private final LootPool pool;
		/**
		 * Built on the first request and then reused, so every later search shows the same widget
		 * object for this entry.
		 */
		private class_339 cachedWidget;

		private RewardEntry(ParsedReward parsed, LootPool pool) {
			this.parsed = parsed;
			this.pool = pool;
			this.displayName = parsed.getReward().getName();
		}

		private class_339 buildWidgetOnRenderThread() {
			if (this.cachedWidget == null) {
				this.cachedWidget = LootPoolUtils.makeItemDisplayOnRenderThread(this.parsed, this.pool);
			}
			return this.cachedWidget;
		}

		@Override
		public int compareTo(RewardEntry other) {
			return this.parsed.compareTo(other.parsed);
		}
	}
}
