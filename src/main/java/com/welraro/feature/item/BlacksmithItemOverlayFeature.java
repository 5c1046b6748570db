/*
 * Draws a durability percentage over items in the blacksmith repair screen. After each slot-draw
 * event it walks the repair slots, reads the first lore line of each stack, parses the current and
 * maximum durability from it, and renders the rounded percentage in a color taken from the
 * configured spectrum. Slots without an item, without lore or without a matching line are skipped,
 * as are values that fail to parse.
 */
package com.welraro.feature.item;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2561;

public class BlacksmithItemOverlayFeature extends Feature {
	/**
	 * Matches text such as [120/300 Durability], with named groups for the current and maximum
	 * values.
	 */
	private static final Pattern DURABILITY_PATTERN = Pattern.compile("\\[(?<durability>\\d+)/(?<maxDurability>\\d+) Durability]");

	private static final List<Integer> repairSlots = List.of(11, 12, 13, 14, 15);

	private final FeatureBooleanConfig durabilityOverlay;
	private final SpectrumConfig durabilityColors;

	public BlacksmithItemOverlayFeature() {
		super("Blacksmith Repair Overlay", "Overlays for blacksmith repair menu", true, ConfigCategories.UI);
		addAuthors("Mod Developer");

		durabilityOverlay = createBoolConfig("durabilityOverlay", true)
				.setDisplayName("Durability Overlay")
				.setDescription("Display text overlay of items' durability in %");
		durabilityColors = createSpectrumConfig("durabilityColors", ColorInteger.BLUE, ColorInteger.AQUA)
				.setDisplayName("Durability Color Range")
				.setDescription("Color range for durability text overlay");
	}

	@EventHandler(phase = Phase.POST)
	public void onDrawSlot(ContainerEvents.DrawSlot event) {
		// Does nothing unless the blacksmith repair screen is open.
		if (!Wynncraft.screen.isOpened(ScreenType.BLACKSMITH_REPAIR)) return;

		for (int slotIndex : repairSlots) {
			class_1703 menu = event.getScreen().field_2797;
			// This returns instead of continuing, so a failed check on one index also skips every
			// later repair slot.
			if (!menu.method_40442(slotIndex)) return;

			class_1735 slot = menu.method_7611(slotIndex);
			if (!slot.method_7681()) continue;

			List<class_2561> lore = TextUtils.getLore(slot.method_7677());
			if (lore == null || lore.isEmpty()) continue;

			// Only the first lore line is examined, and its color prefix is removed before
			// matching.
			Matcher matcher = DURABILITY_PATTERN.matcher(GeneralUtils.removeColorPrefix(lore.getFirst().getString()));
			if (!matcher.find()) continue;

			try {
				double durability = Double.parseDouble(matcher.group("durability"));
				double maxDurability = Double.parseDouble(matcher.group("maxDurability"));

				if (durabilityOverlay.get()) {
					// Example: 120/300 gives 0.4, which is shown as 40% and also used as the
					// spectrum position. A maximum of 0 gives NaN or infinity, not an exception.
					double durabilityPc = durability / maxDurability;
					String displayDurability = Math.round(durabilityPc * 100) + "%";
					int color = durabilityColors.getFullOpacity(durabilityPc);

					ItemOverlayFeature.renderItemTextOverlay(event.getContext(), McUtils.getTextRenderer(), slot.field_7873, slot.field_7872, class_2561.method_43470(displayDurability).method_54663(color), true, 2, 0.7f);
				}
			} catch (NumberFormatException e) {
				// Ignored
			}
		}
	}
}
