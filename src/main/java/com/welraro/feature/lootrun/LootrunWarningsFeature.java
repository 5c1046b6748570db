/*
 * Shows two lootrun warnings: a one-shot timer warning, raised at the end of each client tick, and
 * a challenge warning, built by an overlay display function whenever the overlay asks for content.
 * Both stay silent unless the feature functions, the player is in a lootrun and not in a raid, and
 * a current lootrun exists. The tick handler and the character-change handler share the
 * timerWarned flag. That flag stops the timer warning from repeating until the timer rises back
 * above the activation time or the character changes. The constructor creates every config before
 * registering the handlers that read them.
 */
package com.welraro.feature.lootrun;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.screen.config.setting.IntegerSettingBuilder;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;

import java.time.Duration;
import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;

public class LootrunWarningsFeature extends Feature {
	private final Config<Duration> activationTime;
	private final OverlayConfig timerWarningOverlay;
	private final Config<Duration> timerWarningDuration;
	private final FeatureBooleanConfig timerWarningSoundEnabled;

	private final Config<Integer> challengeThreshold;
	private final OverlayConfig challengeWarningOverlay;
	private final Config<Duration> challengeWarningDuration;

	/**
	 * Set once the timer warning has fired for the current stretch below the activation time. It
	 * is cleared when the timer goes back above that time, or on a character change.
	 */
	private boolean timerWarned = false;

	public LootrunWarningsFeature() {
		super("Lootrun Warnings", "Warnings for lootrun", false, ConfigCategories.LOOTRUN);

		addAuthors("AuthorOne");

		presetEnabledFrom(ConfigPreset.ENDGAME);

		createTitle("Timer Warning");

		// Bounded from 1 second to 15 minutes; the tick handler compares it in whole seconds
		// against the lootrun timer.
		this.activationTime = createConfig("activationTime", Duration.ofMinutes(2))
				.modify(m -> m.min(Duration.ofSeconds(1)).max(Duration.ofSeconds(15 * 60)))
				.modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofSeconds(1)))
				.setDisplayName("Activation Time")
				.setDescription("Amount of time left on timer to display warning");

		this.timerWarningOverlay = createOverlayConfig("warningOverlay", true, 0.5, 0.25, 3.5,
				OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
				.setDisplayName("Timer Warning Overlay")
				.setDescription("Render a warning if you pass below the Activation Time on the timer" +
						" (also triggers if you re-enter a lootrun and have less time than the Activation Time)")
				.setSampleOverlay(new TextBlock().addLine("\u00a74Warning! \u00a76Only \u00a7c2:00 \u00a76Left!"));

		this.timerWarningDuration = createConfig("timerWarningDuration", Duration.ofSeconds(3))
				.modify(m -> m.min(Duration.ofMillis(100)).max(Duration.ofSeconds(5)))
				.modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofMillis(100)))
				.setDisplayName("Timer Warning Duration")
				.setDescription("How long the warning should stay on screen");

		this.timerWarningSoundEnabled = createBoolConfig("timerWarningSound", true)
				.setDisplayName("Timer Warning Sound")
				.setDescription("Play a sound effect when the warning is triggered");

		createTitle("Challenge Warning");

		// Range 1 to 99. It serves both as the most challenges that may remain for a warning and
		// as the fewest challenges a lootrun needs in total for any warning at all.
		this.challengeThreshold = createConfig("challengeThreshold", 5)
				.modify(m -> m.min(1).max(99))
				.modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(1.0D))
				.setDisplayName("Challenge Threshold")
				.setDescription("Amount of challenges left in lootrun needed to start displaying warnings upon challenge completion");

		this.challengeWarningOverlay = createOverlayConfig("challengeWarningOverlay", true, 0.5, 0.25, 3.5,
				OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
				.setDisplayName("Challenge Warning Overlay")
				.setDescription("Render a warning if, after you complete a challenge, you are below the threshold" +
						" (also triggers if you re-enter a lootrun)")
				.setSampleOverlay(new TextBlock().addLine("\u00a74Warning! \u00a76Only \u00a7c5 \u00a76Challenges Left!"));

		this.challengeWarningDuration = createConfig("challengeWarningDuration", Duration.ofMillis(3000))
				.modify(m -> m.min(Duration.ofMillis(500)).max(Duration.ofMillis(5000)))
				.modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofMillis(100)))
				.setDisplayName("Challenge Warning Duration")
				.setDescription("How long the warning should stay on screen");

		this.challengeWarningOverlay.setDisplayFunction(c -> {
			// A completed time of -1 means no challenge has been completed yet, so nothing is
			// shown.
			if (!this.shouldFunction() || Wynncraft.raid.isInRaid() || !Wynncraft.lootrun.isInLootrun() || Wynncraft.lootrun.getCurrentLootrun() == null || Wynncraft.lootrun.getCurrentLootrun().getChallengeCompletedTime() == -1) return Optional.empty();
			double timeSinceChallengeCompleted = Wynncraft.lootrun.getCurrentLootrun().timeSinceChallengeCompleted();
			// The elapsed time is in seconds while the duration is in milliseconds, hence the
			// division. With the default 3000 ms, the warning shows for elapsed values from 0 to
			// 3.0 inclusive.
			if (timeSinceChallengeCompleted < 0 || timeSinceChallengeCompleted > this.challengeWarningDuration.get().toMillis() / 1000d) return Optional.empty();

			int completedChallenges = Wynncraft.lootrun.getCurrentLootrun().getCompleted();
			int totalChallenges = Wynncraft.lootrun.getCurrentLootrun().getTotal();
			// Example with threshold 5: total 10 and completed 6 leaves 4, so it warns, while
			// completed 4 leaves 6, above 5, so it does not. A lootrun with only 4 challenges in
			// total never warns, and nothing shows before the first completion.
			if (completedChallenges == 0 || totalChallenges < this.challengeThreshold.get() || totalChallenges - completedChallenges > this.challengeThreshold.get()) return Optional.empty();

			return Optional.ofNullable(makeChallengeWarnOverlay(completedChallenges, totalChallenges));
		});

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// A timer of -1 is skipped like a missing lootrun, so neither a warning nor a flag
			// reset happens.
			if (!this.shouldFunction() || Wynncraft.raid.isInRaid() || !Wynncraft.lootrun.isInLootrun() || Wynncraft.lootrun.getCurrentLootrun() == null || Wynncraft.lootrun.getCurrentLootrun().getTimer() == -1)
				return;
			int timer = Wynncraft.lootrun.getCurrentLootrun().getTimer();
			// With the default of two minutes, the limit is 120 seconds: a timer of 121 clears the
			// flag, while 120 or less may fire the warning.
			if (timer > this.activationTime.get().toSeconds()) {
				this.timerWarned = false;
				return;
			}

			// This makes the warning fire once per drop below the limit rather than on every tick.
			if (this.timerWarned) return;

			this.timerWarned = true;

			if (this.timerWarningSoundEnabled.shouldFunction())
				Wynncraft.lootrun.getCurrentLootrun().playWarningSound();

			// The timer is read again for the text, and the overlay is registered with the timer
			// overlay's settings for the configured warning duration.
			OverlayHelper.registerOverlay(makeTimerWarnOverlay(Wynncraft.lootrun.getCurrentLootrun().getTimer()), this.timerWarningOverlay, this.timerWarningDuration.get());
		});
	}

	// Reset the timer warning when switching to another character
	@EventHandler(phase = Phase.POST)
	public void onNewCharacter(CharacterChangeEvent event) {
		// The flag is reset only when the event reports that it is not idle.
		if (!event.isIdle()) {
			this.timerWarned = false;
		}
	}

	private TextBlock makeTimerWarnOverlay(int seconds) {
		return new TextBlock().addLine(net.minecraft.class_2561.method_43470("\u00a74Warning! \u00a76Only \u00a7c" + TimeUtils.secondsToColonSeparator(seconds) + " \u00a76Left!"));
	}

	/**
	 * The remaining count is total minus completed, preceded by the formatting character from
	 * getColorChar.
	 */
	private TextBlock makeChallengeWarnOverlay(int completedChallenges, int totalChallenges) {
		return new TextBlock().addLine(class_2561.method_43470("\u00a74Warning! \u00a76Only \u00a7" + getColorChar(completedChallenges, totalChallenges) + (totalChallenges - completedChallenges) + " \u00a76Challenges Left!"));
	}

	/**
	 * Picks a formatting character from the fraction of challenges left, and each bound is
	 * exclusive. Total 10 with completed 6 gives 0.4, so 'e'; completed 9 gives 0.1, which is not
	 * above 0.1, so '4'.
	 */
	private char getColorChar(int completedChallenges, int totalChallenges) {
		double fractionLeft = (totalChallenges - completedChallenges) / (double) totalChallenges;
		if (fractionLeft > 0.5) return 'a';
		else if (fractionLeft > 0.25) return 'e';
		else if (fractionLeft > 0.1) return 'c';
		else return '4';
	}
}
