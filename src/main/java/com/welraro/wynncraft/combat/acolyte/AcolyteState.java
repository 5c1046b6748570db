/*
 * Tracks timed Acolyte combat effects on the client by combining several signals. Each tick it
 * scans nearby entities for the player's own totem timer, which drives EC state and transfusion
 * stacks. It also watches the blood pool bar for large drops, while sound and spell-cast events
 * record timestamps. BS and FT timers start only when the matching signals fall within short
 * windows of each other, and BS accepts them in either order. Durations come from ability tree
 * nodes and active aspects, re-read on character change and whenever a screen closes; getters
 * derive remaining time from wall-clock end times.
 */
package com.welraro.wynncraft.combat.acolyte;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.mixin.events.TickEvent;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.item.CachedWynnItem;
import com.welraro.wynncraft.screen.event.WynnScreenEvents;
import com.welraro.wynncraft.spell.SpellType;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_8113;

public class AcolyteState extends WynncraftState {
    /**
     * Matches "<name>' Totem" or "<name>'s Totem", then an optional stacks count after one marker
     * character, then the remaining seconds followed by "s" after another marker; DOTALL and
     * [\s\S] let the match span line breaks in multi-line text.
     */
    private static final Pattern TOTEM_TIMER = Pattern.compile(
            "(?<username>[^\n]+?)'(?:s)? Totem[\\s\\S]*?(?:\\ue020 (?<stacks>\\d+)[\\s\\S]*?)?\\ue01f (?<time>\\d+)s",
            Pattern.DOTALL);

    /**
     * EC counts as started when the best own totem timer reads 7 to 10 seconds and the previous
     * tick's reading was above 12 or absent (negative), e.g. 15 then 9, or nothing then 8.
     */
    private static final float EC_DETECT_MIN = 7.0f;
    private static final float EC_DETECT_MAX = 10.0f;
    private static final float EC_PREV_MIN = 12.0f;

    private static final int AURA_BASE_MS = 1400;
    private static final int BS_BASE_MS = 5000;
    /**
     * A BS timer needs the sound within 1200 ms and, on the tick side, an UPROOT cast within 1500
     * ms; BS_COST_MIN is the smallest blood pool drop, in bar percentage points, treated as the
     * cast's cost.
     */
    private static final long BS_SOUND_WINDOW_MS = 1200;
    private static final long BS_CAST_WINDOW_MS = 1500;
    private static final int BS_COST_MIN = 40;
    /**
     * An UPROOT cast starts FT only if the growl sound arrived less than 500 ms earlier.
     */
    private static final long FT_CAST_WINDOW_MS = 500;

    /**
     * Its current value is polled once per tick to detect drops.
     */
    public final BloodPoolBar bloodPool = new BloodPoolBar();

    private boolean ecActive = false;
    /**
     * Last tick's scan result, -1 when no own totem was found; needed to tell a fresh timer from
     * one already counting down.
     */
    private float prevMaxTime = -1.0f;
    private int currentTotemSecs = -1;
    private int transfusionStacks = 0;
    /**
     * End times are wall-clock milliseconds; zero means expired, so the is*Active getters return
     * false after reset.
     */
    private long auraEndTime = 0;
    private int auraDurationMs = AURA_BASE_MS;
    private long bsEndTime = 0;
    private int bsDurationMs = BS_BASE_MS;
    private long bsWitherSoundTime = 0;
    private long lastBsCastTime = 0;
    private long lastBigBpDropTime = 0;
    /**
     * -1 until the first positive blood pool reading seeds it.
     */
    private int prevBloodPoolCurrent = -1;

    private long ftStartTime = 0;
    private long ftEndTime = 0;
    private long ftDragonGrowlTime = 0;
    private boolean hasFlamingTongue = false;
    private int ftDurationMs = 0;
    private int ftTotalHits = 3;
    private int ftIntervalMs = 350;

    /**
     * Re-reads tree and aspect choices after any screen closes; only casts made afterwards get the
     * new durations, because end times already set are left alone.
     */
    @EventHandler(phase = Phase.POST)
    public void onScreenClose(WynnScreenEvents.Close event) {
        syncAuraConfig();
        syncBsConfig();
        syncFtConfig();
    }

    private void syncAuraConfig() {
        boolean shocking = Wynncraft.abilityTree.isNodeEnabled("Shocking Aura");
        boolean rebound = Wynncraft.abilityTree.isNodeEnabled("Rebound");
        boolean repulse = Wynncraft.abilityTree.isNodeEnabled("Repulse");
        // Aspect tiers shorten the base by 100, 200, 250 or 300 ms for tiers 1 to 4, and by
        // nothing when the aspect is inactive or at another tier.
        int tierReductionMs = Wynncraft.aspect.getAspectInfoIfActive("Aspect of Surging Presence")
                .map(d -> switch (d.getTier()) { case 1 -> 100; case 2 -> 200; case 3 -> 250; case 4 -> 300; default -> 0; })
                .orElse(0);
        // Example: Shocking Aura with tier 2 gives 900 - 200 = 700 ms, and Repulse triples that to
        // 2100 ms; with no nodes or aspect the result stays 1400 ms. The floor keeps the base at
        // 100 ms or more.
        int base = (shocking ? 900 : AURA_BASE_MS) - tierReductionMs;
        base = Math.max(100, base);
        // Repulse takes precedence over Rebound when both are enabled.
        int mult = repulse ? 3 : rebound ? 2 : 1;
        auraDurationMs = base * mult;
    }

    private void syncBsConfig() {
        // Tiers 1 and 2 add 1000 ms and tier 3 adds 2000 ms, so BS lasts 5000, 6000 or 7000 ms.
        int bsExtraMs = Wynncraft.aspect.getAspectInfoIfActive("Acolyte's Embodiment of Unwavering Adherence")
                .map(d -> switch (d.getTier()) { case 1, 2 -> 1000; case 3 -> 2000; default -> 0; })
                .orElse(0);
        bsDurationMs = BS_BASE_MS + bsExtraMs;
    }

    private void syncFtConfig() {
        hasFlamingTongue = Wynncraft.abilityTree.isNodeEnabled("Flaming Tongue");
        boolean hasScourge = Wynncraft.abilityTree.isNodeEnabled("Scourge");
        boolean hasLashingLance = Wynncraft.abilityTree.isNodeEnabled("Lashing Lance");
        ftIntervalMs = hasScourge ? 250 : 350;
        // Example: Scourge plus Lashing Lance give 3 + 1 + 2 = 6 hits at 250 ms, so FT lasts (6 -
        // 1) * 250 = 1250 ms; the first hit is counted at cast time, so one interval is dropped.
        ftTotalHits = 3 + (hasScourge ? 1 : 0) + (hasLashingLance ? 2 : 0);
        ftDurationMs = (ftTotalHits - 1) * ftIntervalMs;
    }

    @EventHandler(phase = Phase.POST)
    public void onTick(TickEvent event) {
        class_310 mc = class_310.method_1551();
        // Without a world and a player there is nothing to scan, and all state is left as it was.
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        float maxTime = scanTotemTimers(mc);

        // Entering EC needs this transition; once active, EC stays on while any own totem is
        // found, whatever its time, and clears together with the stacks when none is.
        if (!ecActive && maxTime >= EC_DETECT_MIN && maxTime <= EC_DETECT_MAX
                && (prevMaxTime > EC_PREV_MIN || prevMaxTime < 0)) {
            ecActive = true;
            currentTotemSecs = (int) maxTime;
        }

        if (ecActive) {
            if (maxTime < 0) {
                ecActive = false;
                currentTotemSecs = -1;
                transfusionStacks = 0;
            } else {
                currentTotemSecs = (int) maxTime;
            }
        }
        // Stored on every tick, active or not, so the next tick can judge whether a reading is
        // fresh.
        prevMaxTime = maxTime;

        int currentBP = bloodPool.getCurrent();
        // The first positive reading becomes the baseline, and zero readings never replace it, so
        // a drop is always measured between two positive values.
        if (prevBloodPoolCurrent < 0) {
            if (currentBP > 0) prevBloodPoolCurrent = currentBP;
        } else if (currentBP != prevBloodPoolCurrent && currentBP > 0) {
            // A rise gives a negative drop and only moves the baseline. Example: 90 then 45 is a
            // drop of 45, which reaches BS_COST_MIN and counts as a cast's cost.
            int drop = prevBloodPoolCurrent - currentBP;
            if (drop >= BS_COST_MIN) {
                long now = System.currentTimeMillis();
                lastBigBpDropTime = now;
                // Handles the order where the sound and the UPROOT cast come before the drop;
                // onSpellCast handles the order where the cast comes after the drop.
                if (now - bsWitherSoundTime < BS_SOUND_WINDOW_MS && now - lastBsCastTime < BS_CAST_WINDOW_MS) {
                    // Holding an item named Resonance quarters the duration, e.g. 5000 ms becomes
                    // 1250 ms; when no item data is available, the full duration is used.
                    boolean holdingResonance = CachedWynnItem
                            .fromItem(McUtils.getPlayer().method_6047(), true)
                            .map(wynnItem -> "Resonance".equals(wynnItem.getParsedData().itemName()))
                            .orElse(false);
                    int duration = holdingResonance ? (int) Math.round(bsDurationMs * 0.25) : bsDurationMs;
                    bsEndTime = now + duration;
                }
            }
            prevBloodPoolCurrent = currentBP;
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onPlaySound(S2CPacketEvents.PlaySound event) {
        long now = System.currentTimeMillis();
        if (event.isSound(class_3417.field_14588)) {
            bsWitherSoundTime = now;
        } else if (event.isSound(class_3417.field_14671) && hasFlamingTongue) {
            ftDragonGrowlTime = now;
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onSpellCast(SpellCastEvent event) {
        if (event.getSpell() == SpellType.AURA) {
            // Aura restarts on every cast, using the most recently synced duration.
            auraEndTime = System.currentTimeMillis() + auraDurationMs;
        } else if (event.getSpell() == SpellType.UPROOT) {
            long now = System.currentTimeMillis();
            lastBsCastTime = now;
            // The cast-side order needs the cost drop within the last 200 ms and the sound within
            // 1200 ms; lastBsCastTime is stamped first, so a drop seen on a later tick can still
            // match it.
            if (now - bsWitherSoundTime < BS_SOUND_WINDOW_MS && now - lastBigBpDropTime < 200) {
                boolean holdingResonance = CachedWynnItem
                        .fromItem(McUtils.getPlayer().method_6047(), true)
                        .map(wynnItem -> "Resonance".equals(wynnItem.getParsedData().itemName()))
                        .orElse(false);
                int duration = holdingResonance ? (int) Math.round(bsDurationMs * 0.25) : bsDurationMs;
                bsEndTime = now + duration;
            }
            // FT start is tied to the same UPROOT cast, and ftStartTime anchors the hit count in
            // getFtHitsRemaining.
            if (hasFlamingTongue && now - ftDragonGrowlTime < FT_CAST_WINDOW_MS) {
                ftStartTime = now;
                ftEndTime = now + ftDurationMs;
            }
        }
    }

    @EventHandler(alwaysInvoke = true)
    public void onCharacterChange(CharacterChangeEvent event) {
        // A new character starts with no running timers and no blood pool baseline, so a
        // difference from the old character's pool cannot be taken as a BS cast.
        reset();
        syncAuraConfig();
        syncBsConfig();
        syncFtConfig();
    }

    public boolean isEcActive()            { return ecActive; }
    public int getEcTimerSeconds()         { return currentTotemSecs; }
    public int getTransfusionStacks()      { return transfusionStacks; }

    public boolean isAuraActive()          { return System.currentTimeMillis() < auraEndTime; }
    /**
     * Remaining-time getters clamp at zero, so they read 0 once an end time has passed.
     */
    public long getAuraRemainingMs()       { return Math.max(0, auraEndTime - System.currentTimeMillis()); }

    public boolean isBsActive()            { return System.currentTimeMillis() < bsEndTime; }
    public long getBsRemainingMs()         { return Math.max(0, bsEndTime - System.currentTimeMillis()); }
    /**
     * Rounds up, so 1250 ms left shows as 2 s and 1 ms left shows as 1 s.
     */
    public int getBsRemainingSeconds()     { return (int) Math.ceil(getBsRemainingMs() / 1000.0); }

    public boolean isFtActive()            { return System.currentTimeMillis() < ftEndTime; }
    public long getFtRemainingMs()         { return Math.max(0, ftEndTime - System.currentTimeMillis()); }
    public int getFtHitsRemaining() {
        if (!isFtActive()) return 0;
        long elapsed = System.currentTimeMillis() - ftStartTime;
        // Example with 6 hits at 250 ms: 600 ms after the cast, 600 / 250 = 2, and adding the hit
        // at cast gives 3 landed, 3 remaining; the min caps landed hits at the total. ftIntervalMs
        // is only ever 250 or 350, never zero.
        int hitsLanded = (int) Math.min(ftTotalHits - 1, elapsed / ftIntervalMs) + 1;
        return Math.max(0, ftTotalHits - hitsLanded);
    }

    /**
     * Returns the largest time among the player's own totem timers in range, or -1 if none; it
     * also sets transfusionStacks from that same match.
     */
    private float scanTotemTimers(class_310 mc) {
        String playerName = mc.field_1724.method_5477().getString();
        // Search box: the player's bounding box grown by 64, 32 and 64 along x, y and z.
        class_238 box = mc.field_1724.method_5829().method_1009(64.0D, 32.0D, 64.0D);

        float maxTime = -1.0f;

        try {
            for (class_8113.class_8123 entity :
                    mc.field_1687.method_8390(class_8113.class_8123.class, box, e -> true)) {

                String raw = entity.method_48915().getString();
                // Empty text is skipped before the cheaper contains("Totem") filter and the regex.
                if (raw == null || raw.isEmpty()) continue;

                String text = class_124.method_539(raw);
                if (text == null) text = raw;
                if (!text.contains("Totem")) continue;

                Matcher m = TOTEM_TIMER.matcher(text);
                // Only the first match per entity counts, and only when the captured name equals
                // the player's own, so other players' totems are ignored.
                if (m.find() && m.group("username").equals(playerName)) {
                    int t = Integer.parseInt(m.group("time"));
                    // An equal later time does not replace the stacks; a timer without a stacks
                    // count sets them to 0.
                    if (t > maxTime) {
                        maxTime = t;
                        String stacksGroup = m.group("stacks");
                        transfusionStacks = stacksGroup != null ? Integer.parseInt(stacksGroup) : 0;
                    }
                }
            }
        } catch (Exception e) {
        }

        // Any exception, e.g. a digit run too long for parseInt, ends the scan, and the best time
        // found before it is returned.
        return maxTime;
    }

    /**
     * Clears runtime state only; synced durations and flags such as hasFlamingTongue are kept, so
     * callers resync afterwards.
     */
    private void reset() {
        ecActive = false;
        prevMaxTime = -1.0f;
        currentTotemSecs = -1;
        transfusionStacks = 0;
        auraEndTime = 0;
        bsEndTime = 0;
        prevBloodPoolCurrent = -1;
        bsWitherSoundTime = 0;
        lastBsCastTime = 0;
        lastBigBpDropTime = 0;
        ftStartTime = 0;
        ftEndTime = 0;
        ftDragonGrowlTime = 0;
    }
}
