/*
 * Parses a styled damage-indicator text into per-element damage and a crit flag for one entity.
 * The constructor and update both run parseText, which checks the font and then reads each child
 * component's number with parseDamageIndicatorString. Each number is filed under an element chosen
 * by the component's colour. update swaps in a fresh MutableDamage before parsing and returns the
 * difference from the previous one, which DamageState posts.
 */
package com.welraro.wynncraft.damage.display;

import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.damage.Damage;
import com.welraro.wynncraft.damage.MutableDamage;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5251;

public class DamageIndicator {
    /**
     * Captures up to three digits, an optional single fractional digit and an optional k; find is
     * used, so surrounding characters are allowed.
     */
    private static final Pattern DAMAGE_INDICATOR_PATTERN =
            Pattern.compile("(?<whole>\\d{1,3})\\.?(?<frac>\\d)?(?<mult>k)?");

    private final UUID entityUuid;
    /**
     * Replaced rather than cleared on update, so the old instance stays intact for the diff.
     */
    private MutableDamage damage = new MutableDamage();
    private boolean crit = false;

    public DamageIndicator(UUID uuid, class_2561 text) throws InvalidComponentException {
        entityUuid = uuid;
        parseText(text);
    }

    /**
     * Returns the live object, so it reflects later updates.
     */
    public Damage getDamage() {
        return damage;
    }

    public Damage update(class_2561 text) throws InvalidComponentException {
        Damage old = damage;
        damage = new MutableDamage();
        // Reset so a crit from the previous text does not carry over.
        crit = false;
        parseText(text);
        return damage.diff(old);
    }

    private void parseText(class_2561 text) throws InvalidComponentException {
        // Only the outer component's font is checked; a mismatch rejects the whole text before any
        // child is read.
        if (!text.method_10866().method_27708().equals(WynncraftFontTexts.FIVE_FONT)) {
            throw new InvalidComponentException("Invalid damage indicator component");
        }
        List<class_2561> list = text.method_10855();
        for (class_2561 component : list) {
            // This exact string is skipped because it would not match the pattern and would
            // otherwise abort parsing.
            if (component.getString().equals("\uDB00\uDC0A")) {
                continue;
            }
            // Parsing runs before the colour check, so an unparseable component throws even when
            // its colour maps to no element.
            int val = parseDamageIndicatorString(component.getString());
            class_5251 textColor = component.method_10866().method_10973();
            // A missing colour becomes 0xFFFFFF and is therefore counted as air.
            int color = textColor == null ? 0xFFFFFF : textColor.method_27716();
            // Colours not listed add nothing.
            switch (color) {
                case 0x00AA00:
                    damage.addEarth(val);
                    break;
                case 0x55FFFF:
                    damage.addWater(val);
                    break;
                case 0xAA0000:
                    damage.addNeutral(val);
                    break;
                case 0xFF5555:
                    damage.addFire(val);
                    break;
                case 0xFFFF55:
                    damage.addThunder(val);
                    break;
                case 0xFFFFFF:
                    damage.addAir(val);
                    break;
            }
            // Any single component with this style flag marks the whole indicator as crit.
            if (component.method_10866().method_10984()) {
                crit = true;
            }
        }
    }

    private int parseDamageIndicatorString(String text) throws InvalidComponentException {
        Matcher m = DAMAGE_INDICATOR_PATTERN.matcher(text);
        try {
            if (!m.find()) {
                throw new InvalidComponentException("Invalid damage indicator component");
            }
            String whole = m.group("whole");
            String frac = m.group("frac");
            String mult = m.group("mult");
            // With k the whole part is multiplied by 1000, and the fractional digit always adds
            // hundreds: "12.5k" gives 12,000 + 500 = 12,500.
            int total = (mult == null) ? Integer.parseInt(whole) : 1000 * Integer.parseInt(whole);
            if (frac != null) total += (Integer.parseInt(frac) * 100);
            return total;
        } catch (Exception e) {
            throw new InvalidComponentException("Invalid damage indicator component");
        }
    }

    @Override
    public String toString() {
        return "DamageIndicator{" +
                "entityUuid=" + entityUuid +
                ", damage=" + damage +
                ", crit=" + crit +
                '}';
    }

    public UUID getEntityUuid() {
        return entityUuid;
    }

    public boolean isCrit() {
        return crit;
    }
}
