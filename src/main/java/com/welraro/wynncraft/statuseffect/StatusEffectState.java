package com.welraro.wynncraft.statuseffect;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

public class StatusEffectState extends WynncraftState {

    private static final Pattern STATUS_EFFECT_TIMER =
            Pattern.compile("§7\\s?([^§(]+?)\\s+§[84a]\\((\\d+|\\*\\*):(\\d{2}|\\*\\*)\\)");

    // Bare-variant: effects shown as "ICON EffectName §8(MM:SS)", with a symbol or
    // private-use icon character instead of the §7 prefix.
    private static final Pattern STATUS_EFFECT_TIMER_BARE =
            Pattern.compile("[\\u2600-\\u2BFF\\uE000-\\uF8FF] ([A-Z0-9+][^§(]+?)\\s+§[84a]\\((\\d+|\\*\\*):(\\d{2}|\\*\\*)\\)");

    // Time (ms) assumed to remain when the timer reads 0:00.
    private static final long SUBSECOND_BUFFER_MS = 999L;

    private final Map<String, Long>        endTimes     = new ConcurrentHashMap<>();
    private final Map<String, class_2561>  displayNames = new ConcurrentHashMap<>();
    private final Set<String>              indeterminate = ConcurrentHashMap.newKeySet();
    private final Set<String>              subSecond    = ConcurrentHashMap.newKeySet();
    private volatile class_2561            lastFooter   = class_2561.method_43473();

    @EventHandler(phase = Phase.POST)
    public void onTabListFooter(S2CPacketEvents.TabListFooter event) {
        class_2561 footer = event.getFooter();
        lastFooter = footer;
        String text = footer.getString();
        long now = System.currentTimeMillis();
        Set<String> seen = new HashSet<>();

        // Standard format: §7Name §[84a](...)
        Matcher m = STATUS_EFFECT_TIMER.matcher(text);
        while (m.find()) {
            String name = m.group(1).trim();
            seen.add(name);
            // "**" means the effect has no time limit
            boolean frozen = m.group(2).equals("**");
            if (frozen) {
                endTimes.put(name, Long.MAX_VALUE);
                indeterminate.add(name);
                subSecond.remove(name);
            } else {
                int secs = Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
                if (secs == 0) {
                    // 0:00 means some unknown time remains below 1 s
                    endTimes.put(name, now + SUBSECOND_BUFFER_MS);
                    subSecond.add(name);
                } else {
                    endTimes.put(name, now + secs * 1000L);
                    subSecond.remove(name);
                }
                indeterminate.remove(name);
            }
            displayNames.putIfAbsent(name, class_2561.method_43470(name));
        }

        // Bare-variant: effects recognized by their leading icon
        Matcher m2 = STATUS_EFFECT_TIMER_BARE.matcher(text);
        while (m2.find()) {
            String name = m2.group(1).trim();
            if (seen.contains(name)) continue; // already captured by standard pattern
            boolean frozen = m2.group(2).equals("**");
            if (frozen) {
                endTimes.put(name, Long.MAX_VALUE);
                indeterminate.add(name);
                subSecond.remove(name);
            } else {
                int secs = Integer.parseInt(m2.group(2)) * 60 + Integer.parseInt(m2.group(3));
                if (secs == 0) {
                    endTimes.put(name, now + SUBSECOND_BUFFER_MS);
                    subSecond.add(name);
                } else {
                    endTimes.put(name, now + secs * 1000L);
                    subSecond.remove(name);
                }
                indeterminate.remove(name);
            }
            displayNames.putIfAbsent(name, class_2561.method_43470(name));
        }

        // Effects still running but missing from this footer have ended
        endTimes.forEach((name, end) -> {
            if (end > now && !text.contains(name)) {
                endTimes.put(name, 0L);
                indeterminate.remove(name);
                subSecond.remove(name);
            }
        });
    }

    @EventHandler(alwaysInvoke = true)
    public void onNewCharacter(CharacterChangeEvent event) {
        endTimes.clear();
        displayNames.clear();
        indeterminate.clear();
        subSecond.clear();
        lastFooter = class_2561.method_43473();
    }

    public List<StatusEffect> getActiveEffects() {
        long now = System.currentTimeMillis();
        List<StatusEffect> result = new ArrayList<>();
        endTimes.forEach((name, end) -> {
            boolean frozen = indeterminate.contains(name);
            if (frozen || end > now) {
                Duration remaining = frozen
                        ? Duration.ZERO
                        : Duration.ofMillis(end - now);
                result.add(new StatusEffect(
                        displayNames.getOrDefault(name, class_2561.method_43470(name)),
                        remaining,
                        sourceFromFooter(name, lastFooter.getString()),
                        frozen,
                        subSecond.contains(name)
                ));
            }
        });
        return result;
    }

    /**
     * Returns the {@link StatusEffect} snapshot for the given effect name.
     * Always returns a result — check {@link StatusEffect#isActive()} to see whether
     * the effect is currently running.  Returns an inactive zero-duration result if
     * the effect has been observed but expired/cleared, or never seen at all.
     */
    public StatusEffect get(String name) {
        long now = System.currentTimeMillis();
        long end = endTimes.getOrDefault(name, 0L);
        boolean frozen = indeterminate.contains(name);
        boolean active = frozen || end > now;
        Duration remaining = active && !frozen ? Duration.ofMillis(end - now) : Duration.ZERO;
        return new StatusEffect(
                displayNames.getOrDefault(name, class_2561.method_43470(name)),
                remaining,
                sourceFromFooter(name, lastFooter.getString()),
                frozen,
                subSecond.contains(name)
        );
    }

    public Optional<StatusEffect> find(String query) {
        long now = System.currentTimeMillis();
        // Prefer currently active matches over expired ones.
        String bestMatch = null;
        for (String key : displayNames.keySet()) {
            if (!key.contains(query)) continue;
            long end = endTimes.getOrDefault(key, 0L);
            boolean active = indeterminate.contains(key) || end > now;
            if (active) {
                bestMatch = key;
                break; // active match found — return immediately
            }
            if (bestMatch == null) bestMatch = key; // fallback: first match even if inactive
        }
        return bestMatch == null ? Optional.empty() : Optional.of(get(bestMatch));
    }

    public boolean isObserved(String name) {
        return displayNames.containsKey(name);
    }

    public class_2561 getLastFooter() {
        return lastFooter;
    }

    private static StatusEffect.Source sourceFromFooter(String name, String footerText) {
        // Find the position of the effect name, optionally prefixed with §7.
        // Standard-format entries: "§7EffectName §[84a](...)".
        // Bare-format entries:     "ICON EffectName §[84a](...)" (no §7 prefix).
        int pos = footerText.indexOf("§7" + name);
        if (pos < 0) pos = footerText.indexOf(name);
        if (pos > 0) {
            // Walk backwards over spaces to reach the icon character.
            int i = pos - 1;
            while (i >= 0 && footerText.charAt(i) == ' ') i--;
            if (i >= 0) return StatusEffect.Source.fromIcon(footerText.charAt(i));
        }
        return StatusEffect.Source.GENERAL;
    }
}
