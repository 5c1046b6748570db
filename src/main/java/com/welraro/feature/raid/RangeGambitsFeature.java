/*
 * Holds the ring radii used by RangeGambitsCircleFeature and answers whether each range gambit
 * applies right now. A gambit counts only when it is enabled, the player is in a raid and the
 * player is not in a buff room, so all three checks share inRaidGambit.
 */
package com.welraro.feature.raid;

import com.welraro.feature.Feature;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.gambit.GambitType;

public class RangeGambitsFeature extends Feature {
    public static final double MYOPIC_RANGE = 12.5;
    public static final double FARSIGHTED_RANGE = 3.5;
    public static final double EMPATHY_RANGE = 6.5;

    public RangeGambitsFeature(Feature feature) {
        super("Range Limit Gambits", "Farsighted's Gambit (>3 blocks) & Myopic's Gambit (<12 blocks)",
                true, feature
        );
        addAuthors("SampleAuthor");
    }

    public static boolean inRaidMyopic() {
        return inRaidGambit(GambitType.MYOPIC);
    }

    public static boolean inRaidFarsighted() {
        return inRaidGambit(GambitType.FARSIGHTED);
    }

    public static boolean inRaidEmpathy() {
        return inRaidGambit(GambitType.EMPATHY);
    }

    private static boolean inRaidGambit(GambitType g) {
        return Wynncraft.gambit.isEnabled(g) && Wynncraft.raid.isInRaid() && !Wynncraft.raid.isInBuffRoom();
    }
}
