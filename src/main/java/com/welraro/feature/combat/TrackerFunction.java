/*
 * Keeps a registry of named trackers, each of which reads some current combat state from the
 * Wynncraft model and turns it into an optional colored overlay text. A static initializer
 * registers eight built-in trackers into an insertion-ordered map keyed by lowercased key. Callers
 * look one up with get, case-insensitively, and call buildValueComponent whenever they need a
 * value. Every built-in tracker returns empty when its effect is inactive or its count is zero or
 * below.
 */
package com.welraro.feature.combat;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.OverlayTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.combat.lightbender.LightBenderOrbBar;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public abstract class TrackerFunction {
    /**
     * Keys are stored lowercased so that get ignores case; re-registering an existing key replaces
     * the tracker but keeps its original insertion position.
     */
    private static final Map<String, TrackerFunction> REGISTRY = new LinkedHashMap<>();

    static {
        register(new TrackerFunction() {
            @Override public String getKey() { return "ec"; }
            @Override public String getDisplayLabel() { return "Eldritch Call"; }
            @Override
            public Optional<class_2561> buildValueComponent() {
                if (!Wynncraft.acolyte.isEcActive()) return Optional.empty();
                int sec = Wynncraft.acolyte.getEcTimerSeconds();
                // Thresholds are inclusive: 2 seconds or less is red, 3 to 5 is yellow and above 5
                // is green, so 4 seconds shows yellow.
                int color = sec <= 2 ? ColorInteger.RED : sec <= 5 ? ColorInteger.YELLOW : ColorInteger.GREEN;
                return Optional.of(OverlayTexts.makeOverlayText(sec + "s", color));
            }
        });
        register(new TrackerFunction() {
            @Override public String getKey() { return "aura"; }
            @Override public String getDisplayLabel() { return "Aura"; }
            @Override
            public Optional<class_2561> buildValueComponent() {
                if (!Wynncraft.acolyte.isAuraActive()) return Optional.empty();
                long ms = Wynncraft.acolyte.getAuraRemainingMs();
                int color = ms < 500 ? ColorInteger.YELLOW : ColorInteger.GREEN;
                // Milliseconds are shown as seconds with one decimal, so 1234 ms becomes "1.2s";
                // only the final half second turns yellow.
                return Optional.of(OverlayTexts.makeOverlayText(String.format("%.1fs", ms / 1000.0), color));
            }
        });
        register(new TrackerFunction() {
            @Override public String getKey() { return "bs"; }
            @Override public String getDisplayLabel() { return "Blood Sorrow"; }
            @Override
            public Optional<class_2561> buildValueComponent() {
                if (!Wynncraft.acolyte.isBsActive()) return Optional.empty();
                long ms = Wynncraft.acolyte.getBsRemainingMs();
                // The boundary is inclusive, so exactly 1000 ms already shows yellow.
                int color = ms <= 1000 ? ColorInteger.YELLOW : ColorInteger.GREEN;
                return Optional.of(OverlayTexts.makeOverlayText(String.format("%.1fs", ms / 1000.0), color));
            }
        });
        register(new TrackerFunction() {
            @Override public String getKey() { return "bp"; }
            @Override public String getDisplayLabel() { return "Blood Pool"; }
            @Override
            public Optional<class_2561> buildValueComponent() {
                int cur = Wynncraft.acolyte.bloodPool.getCurrent();
                if (cur <= 0) return Optional.empty();
                int max = Wynncraft.acolyte.bloodPool.getMax();
                // A max of zero or below means the cap is unknown, so only the current value is
                // shown and it is treated as full, which makes it green.
                String display = max > 0 ? cur + "/" + max : String.valueOf(cur);
                double pct = max > 0 ? (double) cur / max : 1.0;
                // The ratio picks the color, for example 20/30 gives about 0.667 and is green,
                // 12/30 gives 0.4 and is yellow, and 9/30 gives 0.3 and is red.
                int color = pct >= 0.66 ? ColorInteger.GREEN : pct >= 0.33 ? ColorInteger.YELLOW : ColorInteger.RED;
                return Optional.of(OverlayTexts.makeOverlayText(display, color));
            }
        });
        register(new TrackerFunction() {
            @Override public String getKey() { return "clone"; }
            @Override public String getDisplayLabel() { return "Clones"; }
            @Override
            public Optional<class_2561> buildValueComponent() {
                int count = Wynncraft.trickster.snapshot().clones().value();
                // Nothing is shown when no clones are reported.
                if (count <= 0) return Optional.empty();
                return Optional.of(OverlayTexts.makeOverlayText(String.valueOf(count), ColorInteger.GREEN));
            }
        });
        register(new TrackerFunction() {
            @Override public String getKey() { return "lborb"; }
            @Override public String getDisplayLabel() { return "LB Orbs"; }
            @Override
            public Optional<class_2561> buildValueComponent() {
                List<LightBenderOrbBar.HealthState> orbs = Wynncraft.lightBender.orbBar.getOrbs();
                if (orbs.isEmpty()) return Optional.empty();
                int healed = Wynncraft.lightBender.orbBar.getHealed();
                int threshold = Wynncraft.lightBender.getSunflareThreshold();
                int pctColor;
                // The healed percentage is compared with the Sunflare threshold; with a threshold
                // of 100, a value of 75 passes 70 and shows yellow, while 69 shows red.
                if (healed >= threshold) pctColor = ColorInteger.GREEN;
                else if (healed >= threshold * 0.7) pctColor = ColorInteger.YELLOW;
                else pctColor = ColorInteger.RED;
                // Builds the percentage followed by a bracketed row of dots, one per orb, each dot
                // colored by that orb's health state.
                class_5250 line = OverlayTexts.makeOverlayText(
                        healed + "%", pctColor).method_27661();
                line.method_10852(class_2561.method_43470(" ["));
                for (LightBenderOrbBar.HealthState orb : orbs) {
                    line.method_10852(class_2561.method_43470("\u23fa").method_27692(orb.getColor()));
                }
                line.method_10852(class_2561.method_43470("]"));
                return Optional.of(line);
            }
        });
        register(new TrackerFunction() {
            @Override public String getKey() { return "ga"; }
            @Override public String getDisplayLabel() { return "Guardian Angels"; }
            @Override
            public Optional<class_2561> buildValueComponent() {
                int charge = Wynncraft.guardianAngels.getGuardianAngelsCharge();
                if (charge <= 0) return Optional.empty();
                // Draws one yellow dot per charge point, so a charge of 3 renders as three dots
                // between brackets, with the brackets left unstyled.
                class_5250 line = class_2561.method_43470("[");
                for (int i = 0; i < charge; i++) {
                    line.method_10852(class_2561.method_43470("\u23fa").method_54663(ColorInteger.YELLOW));
                }
                line.method_10852(class_2561.method_43470("]"));
                return Optional.of(line);
            }
        });
        register(new TrackerFunction() {
            @Override public String getKey() { return "birds"; }
            @Override public String getDisplayLabel() { return "Hummingbirds"; }
            @Override
            public Optional<class_2561> buildValueComponent() {
                if (!Wynncraft.summoner.isBirdsActive()) return Optional.empty();
                long ms = Wynncraft.summoner.getBirdsRemainingMs();
                // Uses the same inclusive red, yellow and green bands as Eldritch Call, but in
                // milliseconds: 2000 ms or less is red and up to 5000 ms is yellow.
                int color = ms <= 2000 ? ColorInteger.RED : ms <= 5000 ? ColorInteger.YELLOW : ColorInteger.GREEN;
                return Optional.of(OverlayTexts.makeOverlayText(String.format("%.1fs", ms / 1000.0), color));
            }
        });
    }

    public static void register(TrackerFunction fn) {
        // The key is lowercased before storing, so keys differing only in case collide; a null key
        // throws NullPointerException.
        REGISTRY.put(fn.getKey().toLowerCase(), fn);
    }

    @Nullable
    public static TrackerFunction get(String key) {
        // Returns null for an unregistered key, and the key is lowercased first, so a null
        // argument throws.
        return REGISTRY.get(key.toLowerCase());
    }

    /**
     * Its lowercased form becomes the registry key.
     */
    public abstract String getKey();
    public abstract String getDisplayLabel();
    /**
     * Each built-in implementation uses empty to mean there is nothing to display right now.
     */
    public abstract Optional<class_2561> buildValueComponent();
}
