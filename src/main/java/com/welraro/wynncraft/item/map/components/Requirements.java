/*
 * Holds an item's requirements as Jackson fills them from JSON, ignoring unknown properties, and
 * renders them as tooltip lines. getBlock joins the class, quest, level and skill-point sub-blocks
 * in that fixed order. Each sub-block adds a gray line only for fields that are non-null, so
 * missing requirements leave no trace. The combined block is then passed to prefixBlock with the
 * check-mark text plus a space. getLevelRangeText stands apart and formats only levelRange.
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextBlock;

import java.util.List;

import net.minecraft.class_2561;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Requirements {
    public Integer level;
    public RangedStat levelRange;
    public Integer strength;
    public Integer dexterity;
    public Integer intelligence;
    public Integer defence;
    public Integer agility;
    public String quest;
    public String classRequirement;
    public List<String> skills;

    /**
     * Maps API class names to the two-class labels shown in tooltips.
     */
    private enum ClassRequirement {
        WARRIOR("warrior", "Warrior/Knight"),
        MAGE("mage", "Mage/Dark Wizard"),
        ASSASSIN("assassin", "Assassin/Ninja"),
        ARCHER("archer", "Archer/Hunter"),
        SHAMAN("shaman", "Shaman/Skyseer");

        private final String name;
        private final String requirementText;

        ClassRequirement(String name, String requirementText) {
            this.name = name;
            this.requirementText = requirementText;
        }

        public static class_2561 getRequirementText(String name) {
            // Fallback for any name with no match. The comparison is case-sensitive, so "Mage"
            // does not equal "mage" and is shown through capitalize instead of as "Mage/Dark
            // Wizard".
            String reqText = GeneralUtils.capitalize(name);
            for (ClassRequirement requirement : ClassRequirement.values()) {
                if (requirement.name.equals(name)) {
                    reqText = requirement.requirementText;
                    break;
                }
            }
            return class_2561.method_43470("Class Req: " + reqText).method_54663(ColorInteger.GRAY);
        }

    }

    public TextBlock getBlock() {
        return new TextBlock()
                .appendBlock(getClassReq())
                .appendBlock(getQuest())
                .appendBlock(getLevel())
                .appendBlock(getSkillPoints())
                .prefixBlock(Constants.CHECK_MARK_TEXT.method_27661().method_27693(" "));
    }

    public String getLevelRangeText() {
        if (this.levelRange != null) {
            // A range with min 5 and max 10 gives "Lv. 5-10". With no range the result is an empty
            // string rather than null, so callers can concatenate it directly.
            return String.format("Lv. %s-%s", this.levelRange.min, this.levelRange.max);
        } else return "";
    }

    private TextBlock getClassReq() {
        TextBlock block = new TextBlock();
        if (this.classRequirement != null) {
            block.addLine(ClassRequirement.getRequirementText(this.classRequirement));
        }
        return block;
    }

    private TextBlock getQuest() {
        TextBlock block = new TextBlock();
        if (this.quest != null) {
            block.addLine(class_2561.method_43470("Quest Req: " + this.quest).method_54663(ColorInteger.GRAY));
        }
        return block;
    }

    private TextBlock getLevel() {
        TextBlock block = new TextBlock();
        if (this.level != null) {
            // A non-null skills list marks a crafting requirement. Level 30 with one skill gives
            // "Crafting Lv. Min: 30" followed by the capitalized skill on its own line, indented
            // four spaces. An empty list still takes this branch and prints only the header.
            // Skills are never shown when level is null.
            if (this.skills == null) {
                block.addLine(class_2561.method_43470("Combat Lv. Min: " + this.level).method_54663(ColorInteger.GRAY));
            } else {
                block.addLine(class_2561.method_43470("Crafting Lv. Min: " + this.level).method_54663(ColorInteger.GRAY));
                this.skills.forEach(skill -> block.addLine(class_2561.method_43470("    " + GeneralUtils.capitalize(skill)).method_54663(ColorInteger.GRAY)));
            }
        }
        return block;
    }

    /**
     * Lines come out in the fixed order strength, dexterity, intelligence, defence, agility. Only
     * null is skipped, so a value of zero still prints a line.
     */
    private TextBlock getSkillPoints() {
        TextBlock block = new TextBlock();
        if (this.strength != null) {
            block.addLine(class_2561.method_43470("Strength Min: " + this.strength).method_54663(ColorInteger.GRAY));
        }
        if (this.dexterity != null) {
            block.addLine(class_2561.method_43470("Dexterity Min: " + this.dexterity).method_54663(ColorInteger.GRAY));
        }
        if (this.intelligence != null) {
            block.addLine(class_2561.method_43470("Intelligence Min: " + this.intelligence).method_54663(ColorInteger.GRAY));
        }
        if (this.defence != null) {
            block.addLine(class_2561.method_43470("Defence Min: " + this.defence).method_54663(ColorInteger.GRAY));
        }
        if (this.agility != null) {
            block.addLine(class_2561.method_43470("Agility Min: " + this.agility).method_54663(ColorInteger.GRAY));
        }
        return block;
    }

}
