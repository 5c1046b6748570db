/*
 * Scans the player's main inventory and equipment for repairable gear whose durability fraction is
 * under a configured percentage, then notifies through chat, a sound and an overlay. Three event
 * handlers, each gated by its own toggle, trigger a scan, and so can an optional repeating task on
 * the shared service scheduler. compareAndNotify is the single entry point: scanInventory gathers
 * Repairable items, hasBelowThreshold decides whether to notify at all, and invokeChat filters
 * again so it lists only the offending items. The handle of the repeating task is the one piece of
 * mutable state; startFutureTask cancels it before replacing it, and setting changes restart or
 * stop it.
 */
package com.welraro.feature.item;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.item.type.other.GatheringTool;
import com.welraro.wynncraft.item.type.other.Repairable;
import com.welraro.wynncraft.professions.events.ProfessionEvents;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3417;
import net.minecraft.class_746;

public class RepairNotificationFeature extends Feature {
	private final Config<Boolean> chatNotification;
	private final Config<Boolean> soundNotification;
	public final OverlayConfig overlayNotification;
	public final Config<Duration> overlayDuration;

	private final Config<Boolean> warnDurability;
	private final Config<Integer> durabilityThreshold;
	private final Config<Boolean> warnDurabilityTool;
	private final Config<Integer> durabilityThresholdTool;

	private final FeatureBooleanConfig readyUpPrompt;
	private final FeatureBooleanConfig enterBuff;
	private final FeatureBooleanConfig profBombEnd;
	private final Config<Boolean> useScheduler;
	private final Config<Duration> schedulerInterval;

	/**
	 * Shared across instances and used for both the periodic scan and the delayed ready-up scan,
	 * so compareAndNotify can run on a scheduler thread as well as inside event handlers.
	 */
	private static final ScheduledExecutorService SCHEDULER = Services.scheduler.getScheduler();
	/**
	 * Handle of the current repeating scan; it is null until the first start and still holds the
	 * cancelled future after stopFutureTask.
	 */
	private ScheduledFuture<?> scheduledTask;

	public RepairNotificationFeature() {
		super("Repair Notification",
				"Sends notification when crafted items or tools fall below the configured durability thresholds",
				false, ConfigCategories.BUILD_GEAR);
		this.addAuthors("SampleAuthor");
		this.presetEnabledFrom(ConfigPreset.ENDGAME);

		this.createTitle("Notifications");

		chatNotification = this.<Boolean>createConfig("chatNotification", true)
				.setDisplayName("Chat Repair Notification")
				.setDescription("Sends a chat notification");
		soundNotification = this.<Boolean>createConfig("soundNotification", true)
				.setDisplayName("Audio Repair Notification")
				.setDescription("Play a sound notification");

		overlayNotification = this.createOverlayConfig("overlayNotification", true,
						0.5f, 0.5f, 3.5f, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
				.setDisplayName("Overlay Repair Notification")
				.setDescription("Renders an overlay Notification")
				.setSampleOverlay(new TextBlock().addLine("§3Repair Items!"));
		// Toggling the overlay repopulates the settings screen so that overlayDuration, whose menu
		// requirement reads this flag, appears or hides.
		overlayNotification.getEnabledConfig().modify(cfg -> cfg.onSuccessfulSet((c, p) -> ConfigScreen.repopulateSettings()));
		overlayDuration = this.createConfig("overlayDuration", Duration.ofSeconds(3))
				.setMenuDisplayRequirement(c -> overlayNotification.isEnabled())
				.modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofSeconds(1)))
				.setDisplayName("Overlay Duration")
				.setDescription("Duration of the overlay notification");

		this.createTitle("Thresholds");

		warnDurability = this.<Boolean>createConfig("warnDurability", true)
				.modify(cfg -> cfg.onSuccessfulSet((c, p) -> ConfigScreen.repopulateSettings()))
				.setDisplayName("Crafted Durability")
				.setDescription("Notifies you if a crafted item has a durability below the configurable threshold");
		// Stored as a whole percent from 1 to 100; isBelowThreshold divides it by 100, so the
		// default 5 warns on durability below 0.05.
		durabilityThreshold = this.createConfig("durabilityThreshold", 5)
				.setMenuDisplayRequirement(c -> warnDurability.get())
				.modify(m -> m.min(1).max(100))
				.setDisplayName("Crafted Durability Threshold")
				.setDescription("In percentage, the durability threshold for crafted items");

		warnDurabilityTool = this.<Boolean>createConfig("warnDurabilityTool", true)
				.modify(cfg -> cfg.onSuccessfulSet((c, p) -> ConfigScreen.repopulateSettings()))
				.setDisplayName("Tool Durability")
				.setDescription("Notifies you if a tool has a durability below the configurable threshold");
		// Separate percentage used only for GatheringTool items; the default 15 becomes 0.15 in
		// isBelowThreshold.
		durabilityThresholdTool = this.createConfig("durabilityThresholdTool", 15)
				.setMenuDisplayRequirement(c -> warnDurabilityTool.get())
				.modify(m -> m.min(1).max(100))
				.setDisplayName("Tool Durability Threshold")
				.setDescription("In percentage, the durability threshold for tools");

		this.createTitle("Triggers", "On triggered, compares your crafted items and tools with threshold rules and notifies you if needed");
		readyUpPrompt = this.createBoolConfig("readyUpPrompt", true)
				.setDisplayName("Raid Ready Up Prompt")
				.setDescription("Scan inventory when your party is prompted to ready up for a raid");
		enterBuff = this.createBoolConfig("enterBuff", true)
				.setDisplayName("Buff Room Entry")
				.setDescription("Scan inventory when you enter buff room");
		profBombEnd = this.createBoolConfig("profBombEnd", true)
				.setDisplayName("Profession Bomb End")
				.setDescription("Scan inventory when a profession bomb in your world ends");
		useScheduler = this.<Boolean>createConfig("useScheduler", false)
				.modify(cfg -> cfg.onSuccessfulSet((c, p) -> {
					ConfigScreen.repopulateSettings();
					// c is the value just set: true schedules a fresh repeating scan, false
					// cancels the running one.
					if (c) startFutureTask();
					else stopFutureTask();
				}))
				.setDisplayName("Scheduler")
				.setDescription("Periodically scan inventory at the configured interval");
		// Lower bound of 5 seconds; a change restarts the repeating task at the new rate, but only
		// while the scheduler toggle is on.
		schedulerInterval = this.createConfig("schedulerInterval", Duration.ofMinutes(1))
				.setMenuDisplayRequirement(c -> useScheduler.get())
				.modify(m -> m.min(Duration.ofSeconds(5)).onSuccessfulSet((c, p) -> {
					if (useScheduler.get()) startFutureTask();
				}))
				.modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofSeconds(30)))
				.setDisplayName("Scheduler Interval")
				.setDescription("Interval between inventory scans when scheduler is enabled");
	}

	@Override
	protected void onInitialized() {
		// Start or stop the periodic scan to match the loaded setting
		if (useScheduler.get()) startFutureTask();
		else stopFutureTask();
	}

	@EventHandler(phase = Phase.POST)
	public void onBuffRoomEntry(RaidEvents.EnterRoom event) {
		// Runs for every room entry, but scans only when the raid state reports the buff room and
		// the toggle allows it.
		if (!Wynncraft.raid.isInBuffRoom() || !enterBuff.shouldFunction()) return;
		compareAndNotify();
	}

	@EventHandler(phase = Phase.POST)
	public void onStartPrompt(RaidEvents.StartPrompt event) {
		if (!readyUpPrompt.shouldFunction()) return;
		// The scan runs 200 ms later on the shared scheduler instead of inside the handler.
		SCHEDULER.schedule(this::compareAndNotify, 200, TimeUnit.MILLISECONDS);
	}

	@EventHandler
	public void onProfBombEnd(ProfessionEvents.ProfessionBombEnd event) {
		if (!profBombEnd.shouldFunction()) return;
		compareAndNotify();
	}

	/**
	 * Does nothing while the scheduler is off, then cancels any existing task so this method
	 * leaves at most one repeating scan live. The initial delay and the period both equal the
	 * interval in whole seconds: the default 1 minute gives a first scan after 60 s and then one
	 * every 60 s, and toSeconds truncates, so 90.9 s becomes 90.
	 */
	private void startFutureTask() {
		if (!useScheduler.get()) return;
		stopFutureTask();
		scheduledTask = SCHEDULER.scheduleAtFixedRate(this::compareAndNotify,
				schedulerInterval.get().toSeconds(), schedulerInterval.get().toSeconds(), TimeUnit.SECONDS);
	}

	private void stopFutureTask() {
		if (scheduledTask != null) {
			// Passing false lets a scan that is already running finish and prevents only future
			// runs.
			scheduledTask.cancel(false);
		}
	}

	/**
	 * Order matters: the feature must be active, and at least one item must be under its
	 * threshold, before any channel fires. Chat and sound each check their own toggle here, while
	 * the overlay call is made every time and receives the overlay config.
	 */
	private void compareAndNotify() {
		if (!shouldFunction()) return;
		List<Repairable> gears = scanInventory();
		if (!hasBelowThreshold(gears)) return;
		if (chatNotification.get()) invokeChat(gears);
		if (soundNotification.get()) invokeAudio();
		invokeOverlay();
	}

	private boolean hasBelowThreshold(List<Repairable> gears) {
		for (Repairable gear : gears) {
			if (isBelowThreshold(gear)) return true;
		}
		return false;
	}

	/**
	 * GatheringTool items use the tool toggle and percentage; every other Repairable uses the
	 * crafted ones. Durability is compared as a fraction with a strict test: with a threshold of
	 * 15, a tool at 0.12 warns and one at 0.15 does not.
	 */
	private boolean isBelowThreshold(Repairable gear) {
		if (gear instanceof GatheringTool)
			return warnDurabilityTool.get() && gear.getDurability() < ((double) durabilityThresholdTool.get() / 100);
		return warnDurability.get() && gear.getDurability() < ((double) durabilityThreshold.get() / 100);
	}

	private void invokeChat(List<Repairable> gears) {
		// Filtering happens before the work is handed to McUtils.execute, so the lambda sees only
		// items under their threshold.
		List<Repairable> finalGears = gears.stream().filter(this::isBelowThreshold).toList();
		McUtils.execute(() -> {
			TextBlock block = new TextBlock()
					.addLine()
					.addLine(WynncraftFontTexts.makeWynncraftBanner("Repair Notification", ColorInteger.DARK_AQUA, ColorInteger.BLACK, WynncraftFontTexts.BannerEnds.BOX))
					.addLine(String.format("§7The following item%s may need repairing", gears.size() == 1 ? "" : ""));
			for (Repairable gear : finalGears) {
				block.addLine(gear.getDisplayLine());
			}
			block.centralizeChat().sendChat();
		});
	}

	private void invokeOverlay() {
		OverlayHelper.registerOverlay(new TextBlock().addLine("§3Repair Items!"),
				overlayNotification, overlayDuration.get());
	}

	private void invokeAudio() {
		McUtils.playSound(class_3417.field_15224, 1.0f, 0.5f);
	}

	/**
	 * Returns an empty list when there is no player. Otherwise it returns a new mutable list with
	 * the Repairable view of every stack that Repairable.fromItem accepts, and stacks that yield
	 * no Repairable are dropped.
	 */
	protected static List<Repairable> scanInventory() {
		class_746 player = McUtils.getPlayer();
		if (player == null) return List.of();
		class_1661 inventory = player.method_31548();

		// Main inventory plus every equipment slot except the main hand
		List<class_1799> items = new ArrayList<>(inventory.field_7547);
		for (class_1304 slot : class_1304.field_54086) {
			if (slot == class_1304.field_6173) continue;
			items.add(inventory.field_56552.method_66659(slot));
		}

		List<Repairable> crafted = new ArrayList<>();
		for (class_1799 item : items) {
			Repairable.fromItem(item).ifPresent(crafted::add);
		}
		return crafted;
	}
}
