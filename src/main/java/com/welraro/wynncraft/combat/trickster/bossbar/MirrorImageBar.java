/*
 * Reads the mirror boss bar's title to count clone markers and exposes active versus total clones
 * as a BoundedValue. The base WynnBossBar supplies the name pattern hook, calls onMatchedName on a
 * matching title and calls clear to reset. The counts live in one field that is replaced on each
 * match. disappearAt derives an expiry time from the inherited progress.
 */
package com.welraro.wynncraft.combat.trickster.bossbar;

import com.welraro.constant.ColorInteger;
import com.welraro.util.math.BoundedValue;
import com.welraro.wynncraft.bossbar.WynnBossBar;

import java.time.Instant;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.jspecify.annotations.Nullable;

/**
 * <pre>
 * Tracks the amount of active and total Trickster mirrors
 * </pre>
 */
public class MirrorImageBar extends WynnBossBar {
    public static final UUID BOSS_BAR_UUID = UUID.fromString("ad36a7bc-534e-3299-bed4-d085bb33cd1c");
    public static final String CLONE_CHAR = "\ue040";
    /**
     * Matches the label followed by zero or more clone characters, so a title with no clones still
     * matches and yields 0 of 0.
     */
    private static final Pattern BOSS_BAR_PATTERN = Pattern.compile("Mirror Image:\\s*(?<clone>\ue040*)");

    private BoundedValue clones = new BoundedValue(0, 0);

    /**
     * Treats progress as the fraction of a sixty-second window still remaining: progress 0.5 gives
     * now plus 30,000 ms, read fresh from the clock on each call.
     */
    public Instant disappearAt() {
        return Instant.now().plusMillis((long) (progress * (60 * 1000)));
    }

    @Override
    protected @Nullable Pattern getNamePattern() {
        return BOSS_BAR_PATTERN;
    }

    @Override
    protected void onMatchedName(Matcher matcher, class_2561 name) {
        int activeCount = 0;
        int maxCount = 0;
        class_5250 line = class_2561.method_43473();
        // Only component text and colour are read; the matcher's clone group is unused, and a
        // clone counts once per component whose whole string equals CLONE_CHAR.
        for (class_2561 comp : name.method_44746()) {
            if (CLONE_CHAR.equals(comp.getString())) {
                maxCount++;
                line.method_10852(comp);

                class_5251 color = comp.method_10866().method_10973();
                // A clone is active only when its colour is present and equals ColorInteger.GREEN;
                // uncoloured clones add only to the total.
                if (color != null && ColorInteger.GREEN == color.method_27716()) {
                    activeCount++;
                }
            }
        }
        // A title with three clones, two of them green, gives 2 of 3.
        clones = new BoundedValue(activeCount, maxCount);
    }

    @Override
    protected void clear() {
        clones = new BoundedValue(0, 0);
    }

    public BoundedValue getClones() {
        return clones;
    }
}
