/*
 * Parses a boss bar title such as "§710s Healed: §fN% §…[orbs]" into a healed percentage and a
 * list of up to seven orb states. getNamePattern supplies the title pattern to WynnBossBar.
 * onMatchedName takes a Matcher of that pattern, overwrites healed and rebuilds orbs, and clear
 * resets both. The getters read this shared state.
 */
package com.welraro.wynncraft.combat.lightbender;

import com.welraro.wynncraft.bossbar.WynnBossBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2561;

public class LightBenderOrbBar extends WynnBossBar {
    /**
     * The orbs group allows zero to seven orb glyphs, each optionally preceded by one of four
     * color codes. It keeps the codes so that ORB_PATTERN can split the glyphs.
     */
    private static final Pattern PATTERN = Pattern.compile("^§710s Healed: §f(?<healed>\\d+)% §[3468]\\[(?<orbs>((§[bce7])?⏺){0,7})(§[3468])?\\]$");
    private static final Pattern ORB_PATTERN = Pattern.compile("(?<color>§[bce7])?⏺");

    public enum HealthState {
        HEALTHY(class_124.field_1075),
        DAMAGED(class_124.field_1054),
        DYING(class_124.field_1061),
        DEAD(class_124.field_1080);

        private final class_124 color;

        HealthState(class_124 color) {
            this.color = color;
        }

        public class_124 getColor() {
            return this.color;
        }

        /**
         * Searches the four states in order and returns null for any color none of them holds;
         * onMatchedName treats that null as an unreadable bar.
         */
        public static HealthState fromColor(class_124 color) {
            for (HealthState state : HealthState.values()) {
                if (state.color == color) {
                    return state;
                }
            }
            return null;
        }
    }

    private int healed = 0;
    private final List<HealthState> orbs = new ArrayList<>();

    @Override
    protected Pattern getNamePattern() {
        return PATTERN;
    }

    public int getHealed() {
        return this.healed;
    }

    @Override
    protected void onMatchedName(Matcher matcher, class_2561 name) {
        healed = Integer.parseInt(matcher.group("healed"));

        orbs.clear();
        Matcher orbMatcher = ORB_PATTERN.matcher(matcher.group("orbs"));
        HealthState healthState = null;
        // A glyph without its own code reuses the previous state, so "§b⏺⏺§c⏺" gives three orbs:
        // b's state twice, then c's state. If the first glyph has no code, or a code maps to no
        // state, the whole list is emptied.
        for (int start = 0; orbMatcher.find(start); start = orbMatcher.end()) {
            String colorCode = orbMatcher.group("color");
            if (colorCode != null) {
                healthState = HealthState.fromColor(class_124.method_544(colorCode.charAt(1)));
            }
            if (healthState == null) {
                orbs.clear();
                return;
            }
            orbs.add(healthState);
        }
    }

    public List<HealthState> getOrbs() {
        return Collections.unmodifiableList(orbs);
    }

    public int getOrbCount() {
        return orbs.size();
    }

    /**
     * Only HEALTHY and DAMAGED orbs are counted; DYING and DEAD orbs are not.
     */
    public int getActiveOrbs() {
        int count = 0;
        for (HealthState state : orbs) {
            if (state == HealthState.HEALTHY || state == HealthState.DAMAGED) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void clear() {
        healed = 0;
        orbs.clear();
    }
}
