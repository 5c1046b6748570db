/*
 * Tracks Shaman Acolyte ability state exposed by Wynncraft.acolyte and shows it through two
 * configurable overlays: a main status list and a centered Eldritch Call refresh reminder. The
 * constructor installs both display functions. Each call reads Wynncraft.acolyte live, so the
 * class holds no tracking state of its own, only config entries. The main overlay is gated on the
 * blood pool bar being active, and buildOverlay adds one line per enabled and active section, with
 * colors picked by the small helper methods. The blood pool boss bar's hidden flag is pushed to
 * Wynncraft.acolyte.bloodPool on initialization, enable, disable and every successful change of
 * hideBloodPoolBar.
 */
package com.welraro.feature.combat;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class AcolyteFeature extends Feature {

    // ---- EC timer ----
    private final Config<Boolean> showEcTimer = createConfig("showEcTimer", true)
        .setDisplayName("Eldritch Call Timer")
        .setDescription("Show the active Eldritch Call totem timer.");

    // ---- Aura timer ----
    private final Config<Boolean> showAuraTimer = createConfig("showAuraTimer", true)
        .setDisplayName("Aura Rebound Timer")
        .setDescription("Show the Aura duration countdown after casting.");

    // ---- Blood Sorrow timer ----
    private final Config<Boolean> showBsTimer = createConfig("showBsTimer", true)
        .setDisplayName("Blood Sorrow Timer")
        .setDescription("Show the Blood Sorrow duration countdown after casting.");

    // ---- Flaming Tongue ----
    private final Config<Boolean> showFtTimer = createConfig("showFtTimer", true)
        .setDisplayName("Flaming Tongue Timer")
        .setDescription("Show the Flaming Tongue duration countdown after casting.");
    /**
     * This is the only toggle that defaults to off. The Flaming Tongue line appears when either
     * this or showFtTimer is on, so the timer alone shows by default.
     */
    private final Config<Boolean> showFtHits = createConfig("showFtHits", false)
        .setDisplayName("Flaming Tongue Hit Counter")
        .setDescription("Show remaining hits on the active Flaming Tongue.");

    // ---- Blood Pool bar ----
    private final Config<Boolean> showBloodPool = createConfig("showBloodPool", true)
        .setDisplayName("Show Blood Pool")
        .setDescription("Show current and max blood pool from the boss bar.");
    /**
     * The change listener pushes the new value straight to the blood pool tracker, so toggling
     * takes effect without waiting for enable or disable.
     */
    private final FeatureBooleanConfig hideBloodPoolBar = createBoolConfig("hideBloodPoolBar", false)
        .setDisplayName("Hide Blood Pool Boss Bar")
        .setDescription("Hide the vanilla blood pool boss bar while the overlay is active. The overlay still reads data from it.")
        .modify(self -> self.onSuccessfulSet((val, prev) -> updateBarHiddenState()));

    // ---- EC refresh reminder (threshold is configurable) ----
    private final Config<Integer> ecRefreshThreshold = createConfig("ecRefreshThreshold", 2)
        .setDisplayName("EC Refresh Warning Threshold")
        .setDescription("Warn to refresh Eldritch Call when the totem timer reaches this many seconds (1\u20139).")
        .modify(m -> m.min(1).max(9));
    /**
     * The sample text uses the same red bold "REFRESH ECALL!" title that the live display function
     * builds, so the preview matches the real flash.
     */
    private final OverlayConfig ecRefreshOverlay = createOverlayConfig(
        "ecRefreshOverlay", true,
        0.5d, 0.25d, 3.5d,
        OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER
    )
        .setDisplayName("EC Refresh Reminder")
        .setDescription("Flashes 'REFRESH ECALL!' when the Eldritch Call totem timer hits the warning threshold.")
        .setSampleOverlay(new TextBlock().addTitle(
            class_2561.method_43470("REFRESH ECALL!").method_54663(ColorInteger.PURE_RED)
                .method_27694(s -> s.method_10982(true))
        ));

    // ---- Main overlay ----
    private final OverlayConfig overlay = createOverlayConfig(
        "overlay", true,
        0.01d, 0.5d, 1d,
        OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START
    )
        .setDisplayName("Acolyte Overlay")
        .setDescription("Unified overlay for EC, Aura, Blood Sorrow, Flaming Tongue, and Blood Pool.")
        .setSampleOverlayConstructor(this::sampleOverlay);

    /**
     * Config objects are built in field initializers, which run before this body, so the display
     * functions below can safely capture ecRefreshThreshold, overlay and the toggles.
     */
    public AcolyteFeature() {
        super("Shaman - Acolyte", "Track Eldritch Call, Aura, Blood Sorrow, Flaming Tongue, and Blood Pool",
            false, ConfigCategories.COMBAT);
        presetEnabledFrom(ConfigPreset.ADVANCED);

        // Refresh reminder: visible flash when the EC totem timer hits the configured threshold
        ecRefreshOverlay.setCacheInterval(100);
        // Returning Optional.empty() hides the reminder. It therefore shows only while Eldritch
        // Call is active and its timer sits inside the warning window.
        ecRefreshOverlay.setDisplayFunction(c -> {
            if (Wynncraft.acolyte.isEcActive()) {
                int timeLeft = Wynncraft.acolyte.getEcTimerSeconds();
                // The window is inclusive at both ends and excludes negative values. With a
                // threshold of 2, the flash shows at 2, 1 and 0 seconds and disappears once the
                // timer goes below zero.
                if (timeLeft >= 0 && timeLeft <= ecRefreshThreshold.get()) {
                    return Optional.of(new TextBlock().addTitle(
                        class_2561.method_43470("REFRESH ECALL!").method_54663(ColorInteger.PURE_RED)
                            .method_27694(s -> s.method_10982(true))
                    ));
                }
            }
            return Optional.empty();
        });

        // Main overlay: only renders while the blood pool bar is active
        overlay.setCacheInterval(100);
        overlay.setDisplayFunction(c -> {
            // This gate covers the whole overlay, so the EC, Aura, Blood Sorrow and Flaming Tongue
            // lines are also hidden whenever the blood pool bar is inactive.
            if (!Wynncraft.acolyte.bloodPool.isActive()) return Optional.empty();
            return buildOverlay();
        });
    }

    @Override
    protected void onInitialized() {
        // Apply the hide state on startup so a previously-saved value takes effect immediately
        updateBarHiddenState();
    }

    @Override
    protected void onEnable() { updateBarHiddenState(); }

    @Override
    protected void onDisable() { updateBarHiddenState(); }

    /**
     * Called from the config listener and from the init, enable and disable hooks. The bar's
     * hidden state is set to whatever isEnabled reports at the moment of each call.
     */
    private void updateBarHiddenState() {
        Wynncraft.acolyte.bloodPool.setHidden(hideBloodPoolBar.isEnabled());
    }

    /**
     * Builds the per-frame overlay content (header is added via makeOverlayHeader).
     * Sections: EC · Aura · BS · FT · Blood Pool
     */
    private Optional<Overlay> buildOverlay() {
        // Lines are added in a fixed order (EC, Aura, Blood Sorrow, Flaming Tongue, Blood Pool).
        // The header is prepended only after all sections are checked.
        TextBlock block = new TextBlock();

        // ===== Eldritch Call =====
        if (showEcTimer.get() && Wynncraft.acolyte.isEcActive()) {
            int sec = Wynncraft.acolyte.getEcTimerSeconds();
            int stacks = Wynncraft.acolyte.getTransfusionStacks();
            class_5250 ecLine = OverlayTexts.makeOverlayText("Eldritch Call: ", ColorInteger.GRAY)
                .method_10852(OverlayTexts.makeOverlayText(sec + "s", ecTimerColor(sec)));
            // The stack suffix (space, glyph, count) is added only for positive counts, so zero
            // stacks leaves just "Eldritch Call: 8s".
            if (stacks > 0) {
                ecLine.method_10852(class_2561.method_43470(" "))
                    .method_10852(class_2561.method_43470("\ue020")
                        .method_27694(s -> s.method_27704(WynncraftFontTexts.COMMON_FONT))
                        .method_54663(ColorInteger.DARK_RED))
                    .method_10852(OverlayTexts.makeOverlayText(" " + stacks, transfusionStackColor(stacks)));
            }
            block.addLine(ecLine);
        }

        // ===== Aura Rebound =====
        if (showAuraTimer.get() && Wynncraft.acolyte.isAuraActive()) {
            // Milliseconds are shown as seconds with one decimal. For example, 1430 ms becomes
            // "1.4s".
            long ms = Wynncraft.acolyte.getAuraRemainingMs();
            block.addLine(
                OverlayTexts.makeOverlayText("Aura: ", ColorInteger.GRAY)
                    .method_10852(OverlayTexts.makeOverlayText(
                        String.format("%.1fs", ms / 1000.0), auraTimerColor(ms)))
            );
        }

        // ===== Blood Sorrow =====
        if (showBsTimer.get() && Wynncraft.acolyte.isBsActive()) {
            long ms = Wynncraft.acolyte.getBsRemainingMs();
            block.addLine(
                OverlayTexts.makeOverlayText("Blood Sorrow: ", ColorInteger.GRAY)
                    .method_10852(OverlayTexts.makeOverlayText(
                        String.format("%.1fs", ms / 1000.0), bsTimerColor(ms)))
            );
        }

        // ===== Flaming Tongue =====
        if (Wynncraft.acolyte.isFtActive() && (showFtTimer.get() || showFtHits.get())) {
            // Time and hits are both read even when only one is displayed. The optional pieces
            // below are appended in order to build "Flaming Tongue: 1.1s (3 hits)", or just one of
            // the two pieces.
            long ftMs    = Wynncraft.acolyte.getFtRemainingMs();
            int  ftHits  = Wynncraft.acolyte.getFtHitsRemaining();
            class_5250 ftLine = OverlayTexts.makeOverlayText("Flaming Tongue: ", ColorInteger.GRAY);
            if (showFtTimer.get()) {
                ftLine.method_10852(OverlayTexts.makeOverlayText(
                    String.format("%.1fs", ftMs / 1000.0), ftTimerColor(ftMs)));
            }
            // The parentheses wrap the hit count only when the timer is also shown. With hits
            // alone, the line reads "Flaming Tongue: 3 hits".
            if (showFtTimer.get() && showFtHits.get()) {
                ftLine.method_10852(OverlayTexts.makeOverlayText(" (", ColorInteger.GRAY));
            }
            if (showFtHits.get()) {
                // The hit count takes its color from the remaining time, not from the number of
                // hits, so both pieces always share one color.
                ftLine.method_10852(OverlayTexts.makeOverlayText(ftHits + " hits", ftTimerColor(ftMs)));
            }
            if (showFtTimer.get() && showFtHits.get()) {
                ftLine.method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY));
            }
            block.addLine(ftLine);
        }

        // ===== Blood Pool =====
        if (showBloodPool.get() && Wynncraft.acolyte.bloodPool.getCurrent() > 0) {
            int current = Wynncraft.acolyte.bloodPool.getCurrent();
            int max = Wynncraft.acolyte.bloodPool.getMax();
            // Without a positive max, only the current value is shown. For example, 160 with max
            // 200 gives "160/200", while 160 with max 0 gives "160", drawn in white by
            // bloodPoolColor.
            String display = max > 0 ? current + "/" + max : String.valueOf(current);
            block.addLine(
                OverlayTexts.makeOverlayText("Blood Pool: ", ColorInteger.GRAY)
                    .method_10852(OverlayTexts.makeOverlayText(display, bloodPoolColor(current, max)))
            );
        }

        // If every section is disabled or inactive, no header is drawn and the overlay stays
        // hidden.
        if (block.isEmpty()) return Optional.empty();

        // The header goes in front of the section lines and is skipped when makeOverlayHeader
        // returns empty.
        OverlayTexts.makeOverlayHeader(overlay, "Acolyte",
            ColorInteger.RED, ColorInteger.BLACK).ifPresent(block::addFirst);

        return Optional.of(new RenderNodeBlock().appendBlock(block));
    }

    /**
     * Sample overlay showing every section with plausible values.
     */
    private com.welraro.persistent.config.component.Overlay sampleOverlay() {
        // All values and colors are fixed literals for the config preview, except the stack count
        // color, which comes from transfusionStackColor(2) and resolves to yellow.
        TextBlock block = new TextBlock();
        block.addLine(OverlayTexts.makeOverlayText("Eldritch Call: ", ColorInteger.GRAY)
            .method_10852(OverlayTexts.makeOverlayText("8s", ColorInteger.YELLOW))
            .method_10852(class_2561.method_43470(" "))
            .method_10852(class_2561.method_43470("\ue020")
                .method_27694(s -> s.method_27704(WynncraftFontTexts.COMMON_FONT))
                .method_54663(ColorInteger.DARK_RED))
            .method_10852(OverlayTexts.makeOverlayText(" 2", transfusionStackColor(2))));
        block.addLine(OverlayTexts.makeOverlayText("Aura: ", ColorInteger.GRAY)
            .method_10852(OverlayTexts.makeOverlayText("1.4s", ColorInteger.GREEN)));
        block.addLine(OverlayTexts.makeOverlayText("Blood Sorrow: ", ColorInteger.GRAY)
            .method_10852(OverlayTexts.makeOverlayText("3.2s", ColorInteger.YELLOW)));
        block.addLine(OverlayTexts.makeOverlayText("Flaming Tongue: ", ColorInteger.GRAY)
            .method_10852(OverlayTexts.makeOverlayText("1.1s", ColorInteger.GREEN)));
        block.addLine(OverlayTexts.makeOverlayText("Blood Pool: ", ColorInteger.GRAY)
            .method_10852(OverlayTexts.makeOverlayText("160/200", ColorInteger.GREEN)));
        OverlayTexts.makeOverlayHeader(overlay, "Acolyte",
            ColorInteger.RED, ColorInteger.BLACK).ifPresent(block::addFirst);
        return new RenderNodeBlock().appendBlock(block);
    }

    // ---- Color helpers ----

    private int transfusionStackColor(int stacks) {
        // Only called with stacks above zero from buildOverlay, so one stack shows red, two show
        // yellow, and three or more show green.
        if (stacks >= 3) return ColorInteger.GREEN;
        if (stacks == 2) return ColorInteger.YELLOW;
        return ColorInteger.RED;
    }

    private int ecTimerColor(int sec) {
        // Thresholds are inclusive. For example, 2 seconds shows red, 5 shows yellow, and 6 shows
        // green.
        if (sec <= 2) return ColorInteger.RED;
        if (sec <= 5) return ColorInteger.YELLOW;
        return ColorInteger.GREEN;
    }

    private int auraTimerColor(long ms) {
        // This check is strict: 499 ms shows yellow and 500 ms shows green. Aura never turns red.
        if (ms < 500)  return ColorInteger.YELLOW;
        return ColorInteger.GREEN;
    }

    private int bsTimerColor(long ms) {
        // This check is inclusive: 1000 ms shows yellow and 1001 ms shows green.
        if (ms <= 1000)  return ColorInteger.YELLOW;
        return ColorInteger.GREEN;
    }

    private int ftTimerColor(long ms) {
        // For example, 300 ms shows red, 301 to 700 ms shows yellow, and anything above shows
        // green.
        if (ms <= 300)  return ColorInteger.RED;
        if (ms <= 700)  return ColorInteger.YELLOW;
        return ColorInteger.GREEN;
    }

    /** White without a max, otherwise green ≥66%, yellow ≥33%, red below */
    private int bloodPoolColor(int current, int max) {
        if (max <= 0) return ColorInteger.WHITE;
        // The max <= 0 guard above prevents division by zero. For example, 160/200 = 0.8 gives
        // green, 2/3 ≈ 0.667 still passes 0.66 and gives green, and 60/200 = 0.3 gives red.
        double pct = (double) current / max;
        if (pct >= 0.66) return ColorInteger.GREEN;
        if (pct >= 0.33) return ColorInteger.YELLOW;
        return ColorInteger.RED;
    }
}
