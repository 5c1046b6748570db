/*
 * Tracks raid statistics for the current session, shows them in a configurable overlay and
 * schedules automatic session resets. The overlay's display function passes the session counters
 * and optional streak data to getOverlay. getOverlay builds a header, optional timer and emerald
 * lines, a total line and one line per raid, each laid out by a parsed stat-order list.
 * DisplayStats.buildOrderList turns the order string into DisplayNode entries kept in
 * displayOrder, and the list is rebuilt on initialization and when the setting changes. AutoReset
 * gives the milliseconds until the next reset from the session's last-modify and last-reset times,
 * and updateTimer keeps one static scheduled task that clears the session and re-arms itself.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.screen.config.setting.LocalTimeSettingBuilder;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.raid.RaidSession;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class RaidSessionFeature extends Feature {

	private final FixedValueConfig<AutoReset> autoReset;
	private final Config<Duration> inactiveThreshold;
	private final Config<LocalTime> dailyResetTime;

	private final OverlayConfig overlay;
	private final Config<Boolean> inRaidOnly;
	private final Config<Boolean> showSessionTime;
	private final Config<Boolean> showNextReset;
	private final Config<Boolean> showEmeralds;
	private final Config<String> statOrder;
	private final Config<Boolean> hideEmpty;

	/**
	 * Placeholder order used until onInitialized replaces it with the list parsed from the
	 * statOrder setting; it differs from that setting's default of c/f/sr/sk.
	 */
	private List<DisplayNode> displayOrder = DisplayStats.buildOrderList("c/sk/f/sr");

	private static final ScheduledExecutorService SCHEDULER = Services.scheduler.getScheduler();
	/**
	 * Static, so at most one pending reset exists across all instances; updateTimer cancels it
	 * before scheduling a new one.
	 */
	private static ScheduledFuture<?> resetTask;

	private final RaidSession raidSession = Wynncraft.raid.SESSION;

	private static final int scoreColor = 16773817;

	public RaidSessionFeature(Feature parent) {
		super("Raid Session", "Tracks your session raid statistics", false, parent);

		this.presetEnabledFrom(ConfigPreset.ADVANCED);

		this.addAuthors("SampleAuthor");

		this.createTitle("Raid Session Data");

		this.createTextButton(class_2561.method_30163("Reset Session"), ColorInteger.LIGHT_RED, ColorInteger.RED, button -> {
			this.raidSession.resetSessionData();
			refreshOverlay();
		}).setDisplayName("Reset Raid Session").setDescription("Click the button to reset your raid session\nResetting raid session does not affect raid streak");

		// Settings are repopulated on change because the threshold and daily-time settings are
		// only shown for the INACTIVITY and DAILY modes; the timer is then recomputed for the new
		// mode.
		this.autoReset = this.createFixedValueConfig("autoReset", AutoReset.GAMBIT).modify(config -> config.onSuccessfulSet((v, s) -> {
			ConfigScreen.repopulateSettings();
			updateTimer();
			refreshOverlay();
		})).setDisplayName("Auto Reset").setDescription("When should the session data reset").global();
		// The one-second minimum keeps the inactivity delay positive, and any change re-arms the
		// reset timer with the new threshold.
		this.inactiveThreshold = this.createConfig("inactiveThreshold", Duration.ofHours(4)).setMenuDisplayRequirement(config -> this.autoReset.is(AutoReset.INACTIVITY)).modify(config -> config.min(Duration.ofSeconds(1)).onSuccessfulSet((v, s) -> updateTimer())).modifyBuilder(config -> ((DurationSettingBuilder) config).setDelta(Duration.ofHours(1))).setDisplayName("Inactive Threshold").setDescription("Duration without raid participation required to reset your session").global();
		this.dailyResetTime = this.createConfig("dailyResetTime", LocalTime.of(0, 0)).setMenuDisplayRequirement(config -> this.autoReset.is(AutoReset.DAILY)).modify(config -> config.onSuccessfulSet((v, s) -> updateTimer())).modifyBuilder(config -> ((LocalTimeSettingBuilder) config).setDelta(Duration.ofMinutes(30))).setDisplayName("Daily Time").setDescription("Which time of the day should the session reset").global();

		this.createTitle("Overlay");

		this.overlay = this.createOverlayConfig("overlay", true, 0.0, 0.3, 1.0, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START).setDisplayName("Raid Statistic Overlay").setDescription("Overlay for displaying session raid statistics");
		// The preview passes non-null raid data, so streak values appear in the sample even when
		// no real streak data has been loaded.
		this.overlay.setSampleOverlayConstructor(() -> RaidSessionFeature.getOverlay(this.overlay, this.displayOrder, this.raidSession.getCompleted(), this.raidSession.getFailed(), this.raidSession.getScore(), this.raidSession.getEmeralds(), new VisionRaidData(Map.of("total", new VisionRaidData.Record(0, 0, 10, 12), "tna", new VisionRaidData.Record(0, 0, 10, 12))), true, true, false, true));

		this.inRaidOnly = this.createConfig("overlayInRaid", true).setDisplayName("In Raid Only").setDescription("Only render the overlay when in a raid");
		this.showSessionTime = this.createConfig("showSessionTime", true).modify(config -> config.onSuccessfulSet((v, s) -> refreshOverlay())).setDisplayName("Show Session Timer").setDescription("Displays the session duration");
		this.showNextReset = this.createConfig("showNextReset", false).modify(config -> config.onSuccessfulSet((v, s) -> refreshOverlay())).setDisplayName("Show Reset Timer").setDescription("Displays how long until next reset");
		this.showEmeralds = this.createConfig("showEmeralds", true).modify(config -> config.onSuccessfulSet((v, s) -> refreshOverlay())).setDisplayName("Show Emeralds").setDescription("Displays amount of emeralds earned in the session");
		// The overlay is refreshed before updateOrder replaces displayOrder.
		this.statOrder = this.createConfig("statOrder", "c/f/sr/sk").modify(config -> config.onSuccessfulSet((v, s) -> {
			refreshOverlay();
			updateOrder();
		})).setDisplayName("Display Order").setDescription("Display order for stats\n\nStats: c(Completion), f(Fail), sr(Score), sk(Streak)\nHighest Stats: Prefix \"h\" on stats (hc, hf, hsr, hsk)\n\nAccepted separators: Any non-English character\n\nExample input: c/f/sr/sk");
		this.hideEmpty = this.createConfig("hideEmpty", false).modify(config -> config.onSuccessfulSet((v, s) -> refreshOverlay())).setDisplayName("Hide Empty").setDescription("Hide raid statistic line which all values are 0");

		this.overlay.setDisplayFunction(oConfig -> {
			if (!this.shouldFunction()) return Optional.empty();
			// When in-raid-only is on, the overlay stays visible while in a raid and for 45
			// seconds after the last raid's end time, then hides.
			if (this.inRaidOnly.get() && !Wynncraft.raid.isInRaid() && !(Wynncraft.raid.getLastRaid() != null && Wynncraft.raid.getLastRaid().getEndTime().plusSeconds(45).isAfter(Instant.now()))) return Optional.empty();

			// Streak data comes from the client's fetched user data; when none is available null
			// is passed and streak stats are left out.
			return Optional.of(RaidSessionFeature.getOverlay(this.overlay, this.displayOrder, this.raidSession.getCompleted(), this.raidSession.getFailed(), this.raidSession.getScore(), this.raidSession.getEmeralds(), Services.vision.getClientData().map(VisionUserData::getRaids).orElse(null), this.showSessionTime.get(), this.showNextReset.get(), this.hideEmpty.get(), this.showEmeralds.get()));
		});
	}

	@Override
	protected void onInitialized() {
		// Parses the saved statOrder so the overlay uses the user's order instead of the field's
		// initial placeholder.
		this.updateOrder();
	}

	/**
	 * One entry of the display order: which stat to show and the separator text typed after its
	 * keyword.
	 */
	public record DisplayNode(DisplayStats order, String separator) { }

	/**
	 * A stat value with the color it is drawn in.
	 */
	private record ValueNode(int value, int color) { }

	private enum DisplayStats implements NameLinkedEnum<DisplayStats> {
		COMPLETION("c"),
		HIGHEST_COMPLETION("hc"),
		STREAK("sk"),
		HIGHEST_STREAK("hsk"),
		FAIL("f"),
		HIGHEST_FAIL("hf"),
		SCORE("sr"),
		HIGHEST_SCORE("hsr");

		private final String name;

		DisplayStats(String name) {
			this.name = name;
		}

		/**
		 * Splits the order string into keyword and separator pairs, keeping only keywords that
		 * match a stat name. For example, "c/f/sr/sk" gives c, f and sr each with "/", and sk with
		 * "". In "c-x,f" the unknown x is dropped together with its "," separator, leaving c with
		 * "-" and then f.
		 */
		private static List<DisplayNode> buildOrderList(String cfg) {
			List<DisplayNode> result = new ArrayList<>();

			// A run of letters is a keyword and the following run of non-letters, which may be
			// empty, is its separator; digits and spaces therefore act as separators.
			Pattern pattern = Pattern.compile("([a-zA-Z]+)([^a-zA-Z]*)");
			Matcher matcher = pattern.matcher(cfg);

			while (matcher.find()) {
				String keyword = matcher.group(1);
				String separator = matcher.group(2);

				Optional<DisplayStats> stat = NameLinkedEnum.fromName(DisplayStats.class, keyword);
				stat.ifPresent(displayStats -> result.add(new DisplayNode(displayStats, separator)));
			}

			return result;
		}

		@Override
		public String getName() {
			return this.name;
		}
	}

	private void updateOrder() {
		this.displayOrder = DisplayStats.buildOrderList(this.statOrder.get());
	}

	public static RaidSessionFeature getInstance() {
		return Feature.getInstance(RaidSessionFeature.class);
	}

	public static void afterSessionUpdate() {
		refreshOverlay();
		updateTimer();
	}

	public static void refreshOverlay() {
		RaidSessionFeature.getInstance().overlay.refresh();
	}

	public static OverlayConfig sessionOverlayConfig() {
		return RaidSessionFeature.getInstance().overlay;
	}

	/**
	 * Prepends lines with addFirst, so they are added in reverse of their final order. The block
	 * reads header, session time, reset countdown, emeralds, then the total line and one line per
	 * raid.
	 */
	public static TextBlock getOverlay(OverlayConfig overlayConfig, List<DisplayNode> order, RaidSession.RaidStatistics completed, RaidSession.RaidStatistics failed, RaidSession.RaidStatistics score, RaidSession.RaidStatistics emeralds, @Nullable VisionRaidData raidData, boolean showSessionTime, boolean showNextReset, boolean hideEmpty, boolean showEmeralds) {
		TextBlock block = new TextBlock();

		// Without fetched raid data no streak entries are put into the maps, and buildLine then
		// skips STREAK and HIGHEST_STREAK.
		boolean showStreak = raidData != null;

		EnumMap<DisplayStats, ValueNode> totalNodes = new EnumMap<>(DisplayStats.class);
		totalNodes.put(DisplayStats.COMPLETION, new ValueNode(completed.getTotal(), ColorInteger.DARK_RED));
		if (showStreak) totalNodes.put(DisplayStats.STREAK, new ValueNode(raidData.getTotalRaidData().streak(), ColorInteger.RAID));
		totalNodes.put(DisplayStats.FAIL, new ValueNode(failed.getTotal(), ColorInteger.RED));
		totalNodes.put(DisplayStats.SCORE, new ValueNode(score.getTotal(), RaidSessionFeature.scoreColor));
		totalNodes.put(DisplayStats.HIGHEST_COMPLETION, new ValueNode(completed.getHighestTotal(), ColorInteger.DARK_RED));
		if (showStreak) totalNodes.put(DisplayStats.HIGHEST_STREAK, new ValueNode(raidData.getTotalRaidData().highestStreak(), ColorInteger.PURE_RED));
		totalNodes.put(DisplayStats.HIGHEST_FAIL, new ValueNode(failed.getHighestTotal(), ColorInteger.RED));
		totalNodes.put(DisplayStats.HIGHEST_SCORE, new ValueNode(score.getHighestTotal(), RaidSessionFeature.scoreColor));

		// A null line means hideEmpty is on and every listed value is zero, so the total line is
		// left out.
		class_2561 totalText = buildLine(totalNodes, order, hideEmpty);
		if (totalText != null) block.addLine(OverlayTexts.makeOverlayText("Total", ColorInteger.WHITE).method_27693(" ").method_10852(totalText));

		// Each raid gets its own line in the order of the RAIDS collection; completion values use
		// the raid's own text color.
		for (WynnRaid raid : Wynncraft.raid.RAIDS) {
			EnumMap<DisplayStats, ValueNode> nodes = new EnumMap<>(DisplayStats.class);
			nodes.put(DisplayStats.COMPLETION, new ValueNode(completed.get(raid), raid.getTextColor()));
			if (showStreak) nodes.put(DisplayStats.STREAK, new ValueNode(raidData.getRaidData(raid).streak(), ColorInteger.RAID));
			nodes.put(DisplayStats.FAIL, new ValueNode(failed.get(raid), ColorInteger.RED));
			nodes.put(DisplayStats.SCORE, new ValueNode(score.get(raid), RaidSessionFeature.scoreColor));
			nodes.put(DisplayStats.HIGHEST_COMPLETION, new ValueNode(completed.getHighest(raid), raid.getTextColor()));
			if (showStreak) nodes.put(DisplayStats.HIGHEST_STREAK, new ValueNode(raidData.getRaidData(raid).highestStreak(), ColorInteger.PURE_RED));
			nodes.put(DisplayStats.HIGHEST_FAIL, new ValueNode(failed.getHighest(raid), ColorInteger.RED));
			nodes.put(DisplayStats.HIGHEST_SCORE, new ValueNode(score.getHighest(raid), RaidSessionFeature.scoreColor));

			class_2561 line = buildLine(nodes, order, hideEmpty);
			if (line != null) block.addLine(OverlayTexts.makeOverlayText(RaidStatTrackerFeature.getDisplayName(raid), ColorInteger.WHITE).method_27693(" ").method_10852(line));
		}

		// Checked before the timer and emerald lines are added, so those lines never hide this
		// placeholder when every statistic line was suppressed.
		if (block.isEmpty()) block.addLine(class_2561.method_43470("Empty Raid Statistic!").method_54663(ColorInteger.RED));

		if (showEmeralds) block.addFirst(OverlayTexts.makeOverlayText("Emeralds:", ColorUtils.colorGradient(ColorInteger.GREEN, ColorInteger.WHITE, 0.8f)).method_27693(" ").method_10852(OverlayTexts.makeOverlayText(new EmeraldCurrency(emeralds.getTotal()).formatString(EmeraldCurrency.Type.LE), ColorInteger.GREEN)));
		if (showNextReset) block.addFirst(OverlayTexts.makeOverlayText("Resets In", ColorInteger.DARK_GRAY).method_27693(" ").method_10852(RaidSessionFeature.getResetFormatted().method_27661().method_54663(ColorInteger.DARK_GRAY)));
		if (showSessionTime) {
			String duration = TimeUtils.formatMillisDiff(Wynncraft.raid.SESSION.getLastReset());
			block.addFirst(OverlayTexts.makeOverlayText("Session Time", ColorInteger.GRAY).method_10852(class_2561.method_43470(" " + duration).method_54663(ColorInteger.GRAY)));
		}

		// The header is added last so it sits above every other line.
		OverlayTexts.makeOverlayHeader(overlayConfig, "Raid Statistics", ColorInteger.RAID, ColorInteger.BLACK).ifPresent(block::addFirst);

		return block;
	}

	/**
	 * Joins the values in display order, putting the previous node's separator in front of each
	 * value. The first value therefore has no leading separator. With order c/f and values 3 and 0
	 * the result is 3/0. Returns null only when hideEmpty is set and no present value is non-zero.
	 */
	private static class_2561 buildLine(EnumMap<DisplayStats, ValueNode> map, List<DisplayNode> displayOrder, boolean hideEmpty) {
		class_5250 line = class_2561.method_43473();
		boolean empty = true;

		// Starts empty so nothing comes before the first value that is shown.
		class_2561 lastSeparator = class_2561.method_43473();

		for (DisplayNode displayNode : displayOrder) {
			DisplayStats stat = displayNode.order;
			String separator = displayNode.separator;

			// Stats missing from the map, such as streaks without raid data, add nothing. The
			// separator still advances, so the next value uses the missing stat's separator.
			ValueNode node = map.get(stat);
			if (node != null) {
				if (node.value != 0) empty = false;

				line.method_10852(lastSeparator).method_10852(class_2561.method_43470(String.valueOf(node.value)).method_54663(node.color));
			}

			// An empty separator, as after the last keyword, falls back to a slash.
			lastSeparator = class_2561.method_43470("\u00A78" + (separator.isEmpty() ? "/" : separator));
		}

		if (hideEmpty && empty) return null;
		return line;
	}

	/**
	 * Reset modes. nextReset returns the milliseconds until the next reset, null when there is no
	 * timed reset, or a value at or below zero when the timer should not be armed.
	 */
	public enum AutoReset implements FixedValueConfig.FixedValueEnum<AutoReset> {
		/**
		 * Returns null, so updateTimer schedules nothing, and supplies its own label because the
		 * default formatter cannot handle null.
		 */
		MINECRAFT_SESSION("Minecraft Session", "Resets on minecraft launch") {
			@Override
			public Long nextReset(long lastModify, long lastReset, long current) {
				return null;
			}

			@Override
			public class_2561 getNextResetFormatted(long lastModify, long lastReset, long current) {
				return OverlayTexts.makeOverlayText("New MC Session", ColorInteger.GOLD);
			}
		},
		INACTIVITY("Inactivity", "Resets after a configurable amount of time of not participating in raids") {
			@Override
			public Long nextReset(long lastModify, long lastReset, long current) {
				// The threshold counts from the last session change. For example, with a 4-hour
				// threshold and the last change 1 hour ago this returns 3 hours in milliseconds.
				// Once the threshold has passed the value is negative.
				long threshold = RaidSessionFeature.getInactiveThreshold().toMillis();
				return lastModify + threshold - current;
			}
		},
		DAILY("Daily", "Resets at a configurable time daily") {
			@Override
			public Long nextReset(long lastModify, long lastReset, long current) {
				return AutoReset.getNextReset(lastReset, current, RaidSessionFeature.getDailyResetTime(), ZoneId.systemDefault());
			}
		},
		GAMBIT("Gambit Reset", "Resets when gambit refreshes") {
			@Override
			public Long nextReset(long lastModify, long lastReset, long current) {
				// Uses a fixed 13:00 in the America/Toronto zone, so local daylight-saving shifts
				// in that zone move the reset instant.
				return AutoReset.getNextReset(lastReset, current, LocalTime.of(13, 0), ZoneId.of("America/Toronto"));
			}
		},
		DISABLED("Disabled", "Do not reset automatically") {
			@Override
			public Long nextReset(long lastModify, long lastReset, long current) {
				return null;
			}

			@Override
			public class_2561 getNextResetFormatted(long lastModify, long lastReset, long current) {
				return OverlayTexts.makeOverlayText("Never", ColorInteger.RED);
			}
		};

		private final String name;
		private final String description;

		AutoReset(String name, String description) {
			this.name = name;
			this.description = description;
		}

		/**
		 * Returns -1 if a reset time has already passed since lastReset, otherwise the
		 * milliseconds until the next reset time today or tomorrow. For example, with a 13:00
		 * reset and the last reset at 10:00: at 12:00 the same day it returns one hour, and at
		 * 14:00 it returns -1.
		 */
		public static Long getNextReset(long lastReset, long current, LocalTime resetTime, ZoneId zone) {
			ZonedDateTime now = Instant.ofEpochMilli(current).atZone(zone);
			ZonedDateTime last = Instant.ofEpochMilli(lastReset).atZone(zone);

			// Seconds come from resetTime but nanoseconds are zeroed.
			ZonedDateTime firstReset = last.withHour(resetTime.getHour()).withMinute(resetTime.getMinute()).withSecond(resetTime.getSecond()).withNano(0);
			// A last reset later than the reset time moves the first boundary to the next day, so
			// a last reset at 15:00 points to 13:00 tomorrow. A last reset exactly at the reset
			// time is not moved.
			if (last.toLocalTime().isAfter(resetTime)) {
				firstReset = firstReset.plusDays(1);
			}

			// The first reset time after the last reset has already passed
			if (!firstReset.isAfter(now)) return -1L;

			// Reached only when the first boundary is still ahead, so this is that same boundary
			// measured from now: today's time, or tomorrow's once it has passed.
			ZonedDateTime nextReset = now.withHour(resetTime.getHour()).withMinute(resetTime.getMinute()).withSecond(resetTime.getSecond()).withNano(0);
			if (now.isAfter(nextReset)) {
				nextReset = nextReset.plusDays(1);
			}

			return nextReset.toInstant().toEpochMilli() - current;
		}

		public abstract Long nextReset(long lastModify, long lastReset, long current);

		public class_2561 getNextResetFormatted(long lastModify, long lastReset, long current) {
			// Default label that formats the millisecond count as a duration; constants whose
			// nextReset returns null override it to avoid unboxing null.
			return class_2561.method_43470(TimeUtils.formatDuration(Duration.ofMillis(this.nextReset(lastModify, lastReset, current))));
		}

		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public String getDescription() {
			return this.description;
		}
	}

	public static AutoReset getAutoReset() {
		return RaidSessionFeature.getInstance().autoReset.get();
	}

	private static Duration getInactiveThreshold() {
		return RaidSessionFeature.getInstance().inactiveThreshold.get();
	}

	private static LocalTime getDailyResetTime() {
		return RaidSessionFeature.getInstance().dailyResetTime.get();
	}

	/**
	 * Cancels any pending reset without interrupting one already running, then arms a new one-shot
	 * task only for a positive delay. A null, zero or negative delay leaves no task scheduled.
	 */
	public static void updateTimer() {
		if (resetTask != null) {
			resetTask.cancel(false);
			resetTask = null;
		}
		Long delay = RaidSessionFeature.getResetMillis();
		if (delay != null && delay > 0) {
			// After clearing the session the task calls updateTimer again, so the next delay is
			// computed from the session's updated times.
			resetTask = SCHEDULER.schedule(() -> {
				Wynncraft.raid.SESSION.resetSessionData();
				RaidSessionFeature.updateTimer();
			}, delay, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Reads the session's last-modify and last-reset times and asks the current reset mode for the
	 * delay, measured from the current system time.
	 */
	private static Long getResetMillis() {
		long lastModify = Wynncraft.raid.SESSION.getLastModify();
		long lastReset = Wynncraft.raid.SESSION.getLastReset();

		return RaidSessionFeature.getAutoReset().nextReset(lastModify, lastReset, System.currentTimeMillis());
	}

	/**
	 * Uses the same inputs as getResetMillis, but returns the reset mode's display label instead
	 * of a delay.
	 */
	public static class_2561 getResetFormatted() {
		long lastModify = Wynncraft.raid.SESSION.getLastModify();
		long lastReset = Wynncraft.raid.SESSION.getLastReset();

		return RaidSessionFeature.getAutoReset().getNextResetFormatted(lastModify, lastReset, System.currentTimeMillis());
	}

	public static List<DisplayNode> displayOrder() {
		return RaidSessionFeature.getInstance().displayOrder;
	}
}
