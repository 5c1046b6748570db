/*
 * Reads profession levels from an item's lore and keeps each as a level plus fractional progress
 * in one double field per profession. The constructor gets the lore component and parses fixed
 * lore positions with a regex. Each parsed name and value goes through updateLevel to the field
 * whose name matches. getLevels rebuilds a list ordered by each profession's index, and toString
 * prints the twelve fields in a fixed order.
 */
package com.welraro.wynncraft.character.stats;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.apache.commons.lang3.tuple.Pair;

public class ProfessionLvls {

    private double fishing;
    private double woodcutting;
    private double mining;
    private double farming;
    private double scribing;
    private double jeweling;
    private double alchemism;
    private double cooking;
    private double weaponsmithing;
    private double tailoring;
    private double woodworking;
    private double armouring;

    public ProfessionLvls(class_1799 stack) {
        // The lookup can give null when the item has no lore; that case is handled just below.
        class_9290 loreComponent = stack.method_58694(class_9334.field_49632);

        if (loreComponent == null) {
            // assignToLevel only writes fields whose names match an enum constant, so an item
            // without lore ends with all twelve fields at 0.0.
            for (Profession profession : Profession.values())
                updateLevel(profession, 0.0);
            return;
        }

        // The loops read fixed positions, so a lore list with fewer than 22 entries throws
        // IndexOutOfBoundsException.
        List<class_2561> loreLines = loreComponent.comp_2400();

        // Lore lines 8-11 and 14-21 hold the profession levels
        for (int i = 8; i < 12; i ++) {
            String text = loreLines.get(i).getString();
            Pair<Profession, Double> pair = parseString(text);
            // Lines that don't match the pattern give null and are skipped, so that profession's
            // field keeps its earlier value.
            if (pair != null) updateLevel(pair.getLeft(), pair.getRight());
        }
        for (int i = 14; i < 22; i ++) {
            String text = loreLines.get(i).getString();
            Pair<Profession, Double> pair = parseString(text);
            if (pair != null) updateLevel(pair.getLeft(), pair.getRight());
        }
    }

    private Pair<Profession, Double> parseString(String text) {
        // For text containing "Lv. 45 Mining [37.5%/", group 1 is 45, group 2 is Mining and group
        // 3 is 37.5. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(".*Lv\\. (\\d+) ([A-Za-z]+) \\[(\\d+(?:\\.\\d+)?)%/");
        Matcher matcher = pattern.matcher(text);
        if (!matcher.find()) return null;

        // Level plus the percentage progress as a fraction
        double level = Double.parseDouble(matcher.group(1)) + Double.parseDouble(matcher.group(3)) / 100;
        // The captured name is upper-cased to match an enum constant; a name with no matching
        // constant makes valueOf throw IllegalArgumentException. In the example, the level is 45 +
        // 37.5/100 = 45.375.
        Profession profession = Profession.valueOf(matcher.group(2).toUpperCase(Locale.ROOT));
        return Pair.of(profession, level);
    }

    private void updateLevel(Profession profession, double level) {
        assignToLevel(profession, level);
    }

    private void assignToLevel(Profession profession, double level) {
        // The switch works on the lower-cased constant name. A constant with no matching case is
        // ignored.
        switch (profession.name().toLowerCase(Locale.ROOT)) {
            case "fishing"        -> this.fishing = level;
            case "woodcutting"    -> this.woodcutting = level;
            case "mining"         -> this.mining = level;
            case "farming"        -> this.farming = level;
            case "scribing"       -> this.scribing = level;
            case "jeweling"       -> this.jeweling = level;
            case "alchemism"      -> this.alchemism = level;
            case "cooking"        -> this.cooking = level;
            case "weaponsmithing" -> this.weaponsmithing = level;
            case "tailoring"      -> this.tailoring = level;
            case "woodworking"    -> this.woodworking = level;
            case "armouring"      -> this.armouring = level;
            default -> {}
        }
    }

    private double getFromLevel(Profession profession) {
        switch (profession.name().toLowerCase(Locale.ROOT)) {
            case "fishing"        -> { return this.fishing; }
            case "woodcutting"    -> { return this.woodcutting; }
            case "mining"         -> { return this.mining; }
            case "farming"        -> { return this.farming; }
            case "scribing"       -> { return this.scribing; }
            case "jeweling"       -> { return this.jeweling; }
            case "alchemism"      -> { return this.alchemism; }
            case "cooking"        -> { return this.cooking; }
            case "weaponsmithing" -> { return this.weaponsmithing; }
            case "tailoring"      -> { return this.tailoring; }
            case "woodworking"    -> { return this.woodworking; }
            case "armouring"      -> { return this.armouring; }
            // Constants with no matching field report -1.
            default -> { return -1; }
        }
    }

    public List<Double> getLevels() {
        List<Double> levels = new ArrayList<>();
        for (Profession profession : Profession.values()) {
            // Professions with a negative index are left out of the list.
            if (profession.getIndex() < 0) continue;
            while (levels.size() <= profession.getIndex()) levels.add(0.0);
            levels.set(profession.getIndex(), getFromLevel(profession));
        }
        return levels;
    }

    @Override
    public String toString() {
        // Each %f prints six decimal places, so 45.375 appears as 45.375000.
        return String.format("%f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f",
                this.fishing,
                this.woodcutting,
                this.mining,
                this.farming,
                this.scribing,
                this.jeweling,
                this.alchemism,
                this.cooking,
                this.weaponsmithing,
                this.tailoring,
                this.woodworking,
                this.armouring
        );
    }

}
