/*
 * Builds the tooltip text blocks shown for an aspect. Both builders start from the aspect's own
 * display at a chosen tier, then add a blank line, the player's ownership line and a
 * shift-left-click hint for changing the display tier. The loadout builder can also add one equip,
 * unequip or refusal line. The ownership line is looked up by aspect name through Wynncraft.aspect
 * on every call.
 */
package com.welraro.wynncraft.abilitytree.aspect;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.math.BoundedValue;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public final class AspectTooltipUtils {
	private AspectTooltipUtils() {}

	/**
	 * Legendary aspects default to tier four, and every other rarity defaults to tier three.
	 */
	public static Aspect.Tier defaultTier(Aspect aspect) {
		return aspect.getRarity().equals(WynnRarity.LEGENDARY) ? Aspect.Tier.FOUR : Aspect.Tier.THREE;
	}

	public static TextBlock buildReadOnlyTooltip(Aspect aspect) {
		return buildReadOnlyTooltip(aspect, defaultTier(aspect));
	}

	/**
	 * The footer lines are added straight onto the block returned by getDisplay.
	 */
	public static TextBlock buildReadOnlyTooltip(Aspect aspect, Aspect.Tier tier) {
		return aspect.getDisplay(tier)
				.addLine().addLine(buildOwnershipLine(aspect))
				.addLine(class_2561.method_43473().method_10852(Constants.SHIFT_LEFT_CLICK).method_27693(" §eChange display tier"));
	}

	public static TextBlock buildLoadoutTooltip(Aspect aspect, Aspect.Tier tier,
										 @Nullable AspectTree.AspectProfile profile, boolean modifiable) {
		TextBlock footer = new TextBlock()
				.addLine().addLine(buildOwnershipLine(aspect))
				.addLine(class_2561.method_43473().method_10852(Constants.SHIFT_LEFT_CLICK).method_27693(" §eChange display tier"));
		// Action lines need both conditions, so with a null profile or a non-modifiable view the
		// result has the same lines as the read-only tooltip.
		if (modifiable && profile != null) appendLoadoutActions(footer, aspect, profile);
		return aspect.getDisplay(tier).appendBlock(footer);
	}

	/**
	 * For an owned aspect on tier 2 with progress 3 of 10 this reads "Your tier: Tier 2 [3/10]",
	 * with "[MAXED]" in place of the counter once maxed. With no data for the aspect it is a
	 * single gray notice.
	 */
	public static class_2561 buildOwnershipLine(Aspect aspect) {
		return Wynncraft.aspect.getAspectInfo(aspect.getName()).map(data -> {
			class_5250 text = class_2561.method_43473();
			text.method_10852(class_2561.method_43470("Your tier: ").method_54663(ColorInteger.GRAY))
					.method_10852(class_2561.method_43470("Tier " + data.getTier())).method_27693(" ");
			if (data.isMaxed()) {
				text.method_10852(class_2561.method_43470("[MAXED]").method_54663(ColorInteger.DARK_GRAY));
			} else {
				BoundedValue prog = data.getProgress();
				text.method_10852(class_2561.method_43470("[" + prog.value() + "/" + prog.maxValue() + "]")
						.method_54663(ColorInteger.DARK_GRAY));
			}
			return text;
		}).orElse(class_2561.method_43470("You do not own this aspect").method_54663(ColorInteger.GRAY));
	}

	/**
	 * The checks run in a fixed order. An active aspect always offers unequip. An inactive mythic
	 * is refused while a mythic is already active, even if slots are free. Anything else can be
	 * equipped only while the profile is not full.
	 */
	private static void appendLoadoutActions(TextBlock block, Aspect aspect, AspectTree.AspectProfile profile) {
		if (!profile.isActive(aspect)) {
			if (aspect.getRarity().equals(WynnRarity.MYTHIC)
					&& profile.hasActiveMythic()) {
				block.addLine(class_2561.method_30163("§cYou have equipped a mythic aspect already"));
			} else if (!profile.isFull()) {
				block.addLine(class_2561.method_43473().method_10852(Constants.LEFT_CLICK).method_27693(" §aClick to equip"));
			} else {
				block.addLine(class_2561.method_30163("§cNo empty slots available"));
			}
		} else {
			block.addLine(class_2561.method_43473().method_10852(Constants.LEFT_CLICK).method_27693(" §cClick to unequip"));
		}
	}
}
