/*
 * Parses an item tooltip's requirement lines once, in the constructor, into a combat level, a
 * class, a quest and up to five skill values, each with a flag saying whether it is met. textBlock
 * then rebuilds these as lines with the value aligned to the right. Each line is sorted by the
 * font of its first component: space-font lines carry skill values, and requirement-sprite-font
 * lines carry class, level or quest. Requirements that were never read stay null or absent, and
 * textBlock emits lines only for those that are present.
 */
package com.welraro.wynncraft.item.parser.deprecated;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.character.stats.content.Quest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

@Deprecated
public class ItemRequirements {
	//If we have not parsed it's initially null
	private Integer lvl;
	private CharacterType characterType;
	private Quest quest;
	/**
	 * Skill value per skill, keyed in reading order; it is filled together with hasSkills, so
	 * every key here also has a met flag there.
	 */
	private final Map<Skill, Integer> skills = new HashMap<>();
	//whether the req is fulfilled
	private boolean isLvl, isClass, doneQuest;
	/**
	 * Met flag per skill: false only when the value's colour equals
	 * ColorInteger.MISSING_SKILL_REQ, and true otherwise, including when no colour is set.
	 */
	private final Map<Skill, Boolean> hasSkills = new HashMap<>();
	
	//Only loop through items once
	public ItemRequirements(List<class_2561> components) {
		// Counts skill values across all space-font lines, so the nth wynncraft-font value overall
		// maps to Skill index n: the first five go to STR, DEX, INT, DEF and AGI, and a sixth gets
		// a null key from fromIndex.
		var skillsCounted = 0;
		for (class_2561 component : components) {
			// Blank lines are skipped without using up a skill index.
			if (component.getString().isEmpty()) continue;
			List<class_2561> comps = component.method_44746();
			//We know based on text font if we should return or calculate next component
			var firstFont = comps.getFirst().method_10866().method_27708();
			if (firstFont.equals(WynncraftFontTexts.SPACE_FONT)) {
				for (class_2561 comp : comps) {
					if (comp.method_10866().method_27708().equals(WynncraftFontTexts.WYNNCRAFT_FONT)) {
						//This removes the rolls between skills like 8 8 8 8 8
						var skill  = Skill.fromIndex(skillsCounted);
						// Throws NumberFormatException if the value text is not a plain integer.
						skills.put(skill, Integer.parseInt(comp.getString()));
						if (comp.method_10866().method_10973()!=null &&
								comp.method_10866().method_10973().method_27716() == ColorInteger.MISSING_SKILL_REQ) {
							hasSkills.put(skill, false);
						}
						else {
							hasSkills.put(skill, true);
						}
						skillsCounted ++;
					}
				}
			}
			else if (firstFont.equals(WynncraftFontTexts.REQ_SPRITE_FONT)) {
				if (component.getString().contains("Class Type")) {
					characterType = CharacterType.fromName(comps.getLast().getString());
					isClass = !comps.getFirst().getString().contains("");
				}
				else if (component.getString().contains("Combat Level")) {
					// Throws NumberFormatException if the last component is not a plain integer.
					lvl = Integer.parseInt(comps.getLast().getString());
					isLvl = !comps.getFirst().getString().contains("");
				}
				else if (component.getString().contains("Quest")) {
					// The quest text after the last spacer is split at '(': for "Foo Bar (x)" the
					// stripped name is "Foo Bar" and "x)" goes to the level lookup. Text without
					// '(' makes split[1] throw.
					String questInfo = stringAfterSpacer(comps);
					String[] split = questInfo.split("\\(");
					quest = new Quest(lvlFromQuestInfoString(split[1]), split[0].strip());
					doneQuest = !comps.getFirst().getString().contains("");
				}
			}
			
		}
	}
	
	/**
	 * Returns the pattern's first capture group as an int, or 0 when the pattern finds no match in
	 * the text.
	 */
	private int lvlFromQuestInfoString(String questInfo) {
		Pattern pattern = Pattern.compile("");
		Matcher matcher = pattern.matcher(questInfo);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}
	
	/**
	 * Scans from the end for the last space-font component and joins the text of every component
	 * after it, so [a, space, b, c] gives "bc". With no spacer the index stays 0, so the first
	 * component is still dropped.
	 */
	private String stringAfterSpacer(List<class_2561> comps) {
		int lastSpacerIndex = 0;
		for (int i = comps.size()-1;i >= 0; i--) {
			class_2561 comp = comps.get(i);
			if (comp.method_10866().method_27708().equals(WynncraftFontTexts.SPACE_FONT)) {
				lastSpacerIndex = i;
				break;
			}
		}
		List<class_2561> valid = comps.subList(lastSpacerIndex+1, comps.size());
		class_5250 l = class_2561.method_43473();
		valid.forEach(l::method_10852);
		return l.getString();
	}

	/**
	 * Emits the quest, class and combat level lines in that order, each only when it was parsed,
	 * then a blank line and the non-zero skills. Every line is a checkbox and a label, with the
	 * value pushed right so that it ends at width pixels.
	 */
	public TextBlock textBlock(int width) {
		TextBlock block = new TextBlock();
		class_327 textRenderer = class_310.method_1551().field_1772;
		if (quest != null) {
			class_5250 comp = class_2561.method_43473();
			class_2561 checkBox = checkBox(doneQuest);
			comp.method_10852(checkBox);
			comp.method_27693(" ").method_10852(class_2561.method_43470("Quest"))
							.method_27694(style -> style
									.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
			//Get the component
			class_2561 req = quest.getItemRequirementComponent()
					.method_27694(style -> style
							.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
			// The offset is the width left after the label and the value. For width 150, a 60 px
			// label and a 20 px value, 70 px are inserted so the value ends flush at 150.
			int pxWidthToAdd = width - textRenderer.method_27525(comp) -
					textRenderer.method_27525(req);
			//Align right
			comp.method_10852(WynncraftFontTexts.getOffsetChar(pxWidthToAdd)).method_10852(req);
			block.addLine(comp);
		}
		if (characterType != null) {
			class_5250 comp = class_2561.method_43473();
			class_2561 checkBox = checkBox(isClass);
			comp.method_10852(checkBox);
			comp.method_27693(" ").method_10852(class_2561.method_43470("Class Type"))
					.method_27694(style -> style
							.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
			// Get the component
			class_2561 req = characterType.getItemRequirementComponent()
					.method_27694(style -> style
							.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
			int pxWidthToAdd = width - textRenderer.method_27525(comp) -
					textRenderer.method_27525(req);
			//Align right
			comp.method_10852(WynncraftFontTexts.getOffsetChar(pxWidthToAdd)).method_10852(req);
			block.addLine(comp);
		}
		if (lvl != null) {
			class_5250 comp = class_2561.method_43473();
			class_2561 checkBox = checkBox(isLvl);
			comp.method_10852(checkBox);
			comp.method_27693(" ").method_10852(class_2561.method_43470("Combat Level"))
					.method_27694(style -> style
							.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
			// Get the component
			class_2561 req = class_2561.method_43470(String.valueOf(lvl))
					.method_54663(ColorInteger.GRAY)
					.method_27694(style -> style
							.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
			int pxWidthToAdd = width - textRenderer.method_27525(comp) -
					textRenderer.method_27525(req);
			//Align right
			comp.method_10852(WynncraftFontTexts.getOffsetChar(pxWidthToAdd)).method_10852(req);
			block.addLine(comp);
		}
		block.addLine();
		TextBlock skillsBlock = new TextBlock();
		//We want first 5 skills
		for (int i = 0; i < Skill.values().length; i++) {
			Skill skill = Skill.fromIndex(i);
			// Skills that are missing or read as 0 are not shown. Any skill that passes has a
			// hasSkills entry, because the constructor writes both maps together, so the unboxing
			// in checkBox gets a value.
			if (skills.getOrDefault(skill, 0) == 0) continue;
			class_5250 comp = class_2561.method_43473();
			class_2561 checkBox = checkBox(hasSkills.get(skill));
			comp.method_10852(checkBox);
			comp.method_27693(" ")
						.method_10852(class_2561.method_43470(skill.getName())
							.method_27694(style -> style
									.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT)));
			// Get the component
			class_2561 req = class_2561.method_43470(String.valueOf(skills.get(skill)))
					.method_54663(ColorInteger.GRAY)
					.method_27694(style -> style
							.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
			int pxWidthToAdd = width - textRenderer.method_27525(comp) -
					textRenderer.method_27525(req);
			//Align right
			comp.method_10852(WynncraftFontTexts.getOffsetChar(pxWidthToAdd)).method_10852(req);
			skillsBlock.addLine(comp);
		}
		block.appendBlock(skillsBlock);
		return block;
	}
	
	/**
	 * Returns one of two literals in the requirement sprite font, picked by whether the
	 * requirement is met.
	 */
	private class_2561 checkBox(boolean requirementMet) {
		return requirementMet ? class_2561.method_43470("").method_27694(style -> style
				.method_27704(WynncraftFontTexts.REQ_SPRITE_FONT))
				: class_2561.method_43470("").method_27694(style -> style
						.method_27704(WynncraftFontTexts.REQ_SPRITE_FONT));
	}
	
	public enum Skill {
		STR(0, "Strength"),
		DEX(1, "Dexterity"),
		INT(2, "Intelligence"),
		DEF(3, "Defence"),
		AGI(4, "Agility");
		
		private final int index;
		private final String name;
		Skill(int index, String name) {
			this.index = index;
			this.name = name;
		}
		
		/**
		 * Linear search over the five constants; any index outside 0 to 4 gives null.
		 */
		public static @Nullable Skill fromIndex(int index) {
			for (Skill skill: values()) {
				if (skill.index == index) {
					return skill;
				}
			}
			return null;
		}

		public int getIndex() {
			return index;
		}

		public String getName() {
			return name;
		}
	}
	
	public Integer getLvl() {
		return this.lvl;
	}
	
	public CharacterType getCharacterType() {
		return this.characterType;
	}
	
	public Quest getQuest() {
		return this.quest;
	}
	
	public Map<Skill, Integer> getSkills() {
		return this.skills;
	}
	
	public boolean isClass() {
		return this.isClass;
	}
	
	public boolean isDoneQuest() {
		return this.doneQuest;
	}
	
	public Map<Skill, Boolean> getHasSkills() {
		return this.hasSkills;
	}
}
