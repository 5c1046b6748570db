/*
 * Builds a view of trickster cooldowns and mirror-image clones from three sources: the tab-list
 * footer, spell casts and the mirror-image boss bar. Footer timers set an end timestamp for each
 * ability. Casts, footer matches and the boss bar mark abilities as available, and footer matches
 * and the boss bar also record that a trickster was seen. snapshot turns this shared state into a
 * read-only record for each ability, with remaining seconds rounded up. A character change clears
 * all of it.
 */
package com.welraro.wynncraft.combat.trickster;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.math.BoundedValue;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.combat.trickster.bossbar.MirrorImageBar;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TricksterState extends WynncraftState {
    /**
     * Group 1 is the status name before a coloured timer. Groups 2 and 3 are its two-digit minutes
     * and seconds.
     */
    private static final Pattern STATUS_EFFECT_TIMER =
            Pattern.compile("§7\\s?([\\w\\s]+?)\\s§[84a]\\((\\d{2}):(\\d{2})\\)");

    /**
     * When the boss bar appears, mirror image is marked available and the trickster is recorded as
     * seen.
     */
    public final MirrorImageBar mirrorImage = new MirrorImageBar() {
        @Override
        protected void onAdd() {
            availableCooldowns.add(TricksterAbility.MIRROR_IMAGE);
            tricksterObserved = true;
        }
    };

    private static final long SUBSECOND_BUFFER_MS = 999L;

    private final EnumMap<TricksterAbility, Long> cooldownEndTimes =
            new EnumMap<>(TricksterAbility.class);

    private final EnumSet<TricksterAbility> availableCooldowns =
            EnumSet.noneOf(TricksterAbility.class);
    /**
     * Holds abilities whose latest footer timer read 00:00. Their end time is only a one-second
     * estimate, so snapshot reports them as active with 0 seconds left.
     */
    private final EnumSet<TricksterAbility> subSecondAbilities =
            EnumSet.noneOf(TricksterAbility.class);
    private boolean tricksterObserved = false;

    public BoundedValue getCloneCount() {
        return mirrorImage.getClones();
    }

    public TricksterStatusSnapshot snapshot() {
        long now = System.currentTimeMillis();
        EnumMap<TricksterAbility, TricksterCooldownSnapshot> cooldowns =
                new EnumMap<>(TricksterAbility.class);

        for (TricksterAbility ability : TricksterAbility.values()) {
            long endAt = cooldownEndTimes.getOrDefault(ability, 0L);
            boolean active = endAt > now;
            // Rounds up: 1500 ms left gives 2 seconds, and 200 ms gives 1.
            int remainingSeconds = active && !subSecondAbilities.contains(ability)
                    ? (int) Math.ceil((endAt - now) / 1000.0)
                    : 0;
            cooldowns.put(ability, new TricksterCooldownSnapshot(
                    ability,
                    availableCooldowns.contains(ability),
                    active,
                    remainingSeconds));
        }

        // While clones are active the last relevant time is now; otherwise it is the time the bar
        // was last removed.
        long lastRelevant = mirrorImage.isActive() ? now : mirrorImage.getLastRemoved();
        return new TricksterStatusSnapshot(
                getCloneCount(),
                tricksterObserved,
                lastRelevant,
                Collections.unmodifiableMap(cooldowns));
    }

    @EventHandler(phase = Phase.POST)
    public void onSpell(SpellCastEvent event) {
        switch (event.getSpell()) {
            case DASH -> availableCooldowns.add(TricksterAbility.VANISH);
            case MULTI_HIT -> {
                // Bamboozle is marked available only by a multi-hit cast made while no clones are
                // out.
                if (getCloneCount().value() == 0) {
                    availableCooldowns.add(TricksterAbility.BAMBOOZLE);
                }
            }
            default -> {}
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onTabListFooter(S2CPacketEvents.TabListFooter event) {
        String footerText = event.getFooter().getString();
        long now = System.currentTimeMillis();
        EnumSet<TricksterAbility> foundInTabList = EnumSet.noneOf(TricksterAbility.class);

        Matcher matcher = STATUS_EFFECT_TIMER.matcher(footerText);
        while (matcher.find()) {
            String name = matcher.group(1).trim();
            // Example: a timer of (01:05) gives 65 seconds, so the end time becomes now + 65000
            // ms.
            int totalSeconds = Integer.parseInt(matcher.group(2)) * 60
                    + Integer.parseInt(matcher.group(3));

            for (TricksterAbility ability : TricksterAbility.values()) {
                if (ability.getDisplayName().equals(name)) {
                    foundInTabList.add(ability);
                    availableCooldowns.add(ability);
                    tricksterObserved = true;

                    // A 00:00 timer means less than a second remains
                    if (totalSeconds == 0) {
                        cooldownEndTimes.put(ability, now + SUBSECOND_BUFFER_MS);
                        subSecondAbilities.add(ability);
                    } else {
                        cooldownEndTimes.put(ability, now + totalSeconds * 1000L);
                        subSecondAbilities.remove(ability);
                    }
                    // Stops at the first ability whose display name matches. A footer name that
                    // matches no ability is ignored.
                    break;
                }
            }
        }

        // Cooldowns no longer listed in the footer have ended
        for (TricksterAbility ability : TricksterAbility.values()) {
            if (!foundInTabList.contains(ability)) {
                long endAt = cooldownEndTimes.getOrDefault(ability, 0L);
                if (endAt > now) {
                    cooldownEndTimes.put(ability, 0L);
                    subSecondAbilities.remove(ability);
                }
            }
        }
    }

    @EventHandler(alwaysInvoke = true)
    public void onNewCharacter(CharacterChangeEvent event) {
        reset();
    }

    private void reset() {
        // Availability is cleared as well, so a new character has nothing marked available until
        // it is seen again.
        cooldownEndTimes.clear();
        availableCooldowns.clear();
        subSecondAbilities.clear();
        tricksterObserved = false;
    }
}
