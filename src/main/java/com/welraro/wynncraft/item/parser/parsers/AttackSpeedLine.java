package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.components.AttackSpeedType;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Represents the attack speed line, only contains one attack speed char for speed like slow or normal
 */
public final class AttackSpeedLine extends ParsedLine {
	private final AttackSpeedType attackSpeed;

	private AttackSpeedLine(class_2561 line, int index, AttackSpeedType attackSpeed) {
		super(line, index);
		this.attackSpeed = attackSpeed;
	}

	public AttackSpeedType attackSpeed() {
		return attackSpeed;
	}

	static Parser parser() {
		return new Parser();
	}

	static class Parser implements ItemParser.SingleLineParser<AttackSpeedLine> {
		private static final String ICON = "";

		private @Nullable AttackSpeedLine asl;

		@Override
		public boolean accept(class_2561 line, int index, ItemParser.Context ignore) {
			//This is the only way we can distinguish between a line with an ATTACK_SPEED char and any of the names
			// since lore colour is same as a ATTACK_SPEED char
			//What we need to do is get the siblings and get the first sibling, the second one will be the text
			// corresponding to the SPEED, we don't take any other chars that may be there as tooltip will show the siblings
			List<class_2561> flat = ItemParserUtils.cleanFlattenList(line);

			//Need at least the icon and the speed
			if (flat.size() < 2) {
				return false;
			}

			class_2561 iconComponent = flat.getFirst();
			//Ensure the first component is the icon in the attribute sprite font
			if (!"".equals(iconComponent.getString()) ||
					!WynncraftFontTexts.ATTRIBUTE_SPRITE_FONT.equals(iconComponent.method_10866().method_27708())) {
				return false;
			}

			String as = flat.get(1).getString().trim().replace(" ", "_")
					.toUpperCase();

			AttackSpeedType attackSpeed;
			try {
				attackSpeed = AttackSpeedType.valueOf(as);
			}
			//if it's not found it's not a valid attack speed tag
			catch (IllegalArgumentException e) {
				attackSpeed = null;
			}
			if (attackSpeed != null) {
				this.asl = new AttackSpeedLine(line, index, attackSpeed);
				return true;
			}
			return false;
		}

		@Override
		public boolean isFull() {
			return asl != null;
		}

		@Override
		public Optional<AttackSpeedLine> collect() {
			return Optional.ofNullable(asl);
		}
	}
}
