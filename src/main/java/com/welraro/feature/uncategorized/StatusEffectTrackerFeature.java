/*
 * Shows an overlay for one status effect, chosen by the exact text in the abilityName config. The
 * constructor installs a display function on the overlay. On each refresh that function reads the
 * name, looks it up in Wynncraft.statusEffects, and passes the result, or null, to buildOverlay.
 * buildOverlay returns a tracking line and a status line, with an optional header above them.
 * sampleOverlay produces the same layout from fixed values, and cooldownColor picks the status
 * color from the seconds left.
 */
package com.welraro.feature.uncategorized;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.statuseffect.StatusEffect;

import java.util.Optional;

public class StatusEffectTrackerFeature extends Feature {
    private final Config<String> abilityName = createConfig("abilityName", "")
            .setDisplayName("Ability Name")
            .setDescription("Exact name to track (case-sensitive, must match tab list).");

    private final OverlayConfig overlay = createOverlayConfig(
            "overlay", true, 0.5, 0.5, 1.0,
            OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.START)
            .setDisplayName("Status Effect Overlay")
            .setDescription("Shows the cooldown of the tracked status effect.")
            .setSampleOverlayConstructor(this::sampleOverlay);

    public StatusEffectTrackerFeature() {
        super("Status Effect Tracker (Test)", "Track any status effect cooldown from the tab list by exact name", false, ConfigCategories.UNCATEGORIZED);
        this.overlay.setCacheInterval(200);
        this.overlay.setDisplayFunction(c -> {
            String query = this.abilityName.get();
            // A blank name returns no overlay at all. A name that is not found still produces an
            // overlay that reads "Not seen".
            if (query.isBlank()) return Optional.empty();

            Optional<StatusEffect> found = Wynncraft.statusEffects.find(query);
            // A missing effect becomes null, which buildOverlay treats as never seen.
            return Optional.of(buildOverlay(query, found.orElse(null)));
        });
    }

    private Overlay buildOverlay(String query, StatusEffect effect) {
        // Without an effect the raw query text is shown, so the user sees what is being searched
        // for.
        String displayName = effect != null ? effect.displayName().getString() : query;

        TextBlock block = new TextBlock();

        block.addLine(OverlayTexts.makeOverlayText("Tracking: ", ColorInteger.GRAY)
                .method_10852(OverlayTexts.makeOverlayText(displayName, ColorInteger.WHITE)));

        String statusText;
        int statusColor;
        // There are three cases: null shows "Not seen", an active effect shows its remaining time
        // (or "--" when indeterminate), and an inactive one shows "Ready".
        if (effect == null) {
            statusText = "Not seen";
            statusColor = 8947848;
        } else if (effect.isActive()) {
            statusText = effect.indeterminate() ? "--" : effect.remainingSeconds() + "s";
            // For example, 7 remaining seconds shows "7s" in yellow.
            statusColor = effect.indeterminate() ? 8947848 : cooldownColor(effect.remainingSeconds());
        } else {
            statusText = "Ready";
            statusColor = ColorInteger.WHITE;
        }

        block.addLine(OverlayTexts.makeOverlayText("Status: ", ColorInteger.GRAY)
                .method_10852(OverlayTexts.makeOverlayText(statusText, statusColor)));

        // makeOverlayHeader returns an Optional, so the header may be absent; when present,
        // addFirst puts it above both lines.
        OverlayTexts.makeOverlayHeader(this.overlay, "Status Tracker", ColorInteger.WHITE, ColorInteger.BLACK).ifPresent(block::addFirst);

        return new RenderNodeBlock().appendBlock(block);
    }

    private Overlay sampleOverlay() {
        TextBlock block = new TextBlock();

        block.addLine(OverlayTexts.makeOverlayText("Tracking: ", ColorInteger.GRAY)
                .method_10852(OverlayTexts.makeOverlayText("+20 Agility", ColorInteger.WHITE)));
        // "173s" in red matches what cooldownColor gives for any value of 10 or more.
        block.addLine(OverlayTexts.makeOverlayText("Status: ", ColorInteger.GRAY)
                .method_10852(OverlayTexts.makeOverlayText("173s", ColorInteger.RED)));

        OverlayTexts.makeOverlayHeader(this.overlay, "Status Tracker", ColorInteger.WHITE, ColorInteger.BLACK).ifPresent(block::addFirst);

        return new RenderNodeBlock().appendBlock(block);
    }

    /**
     * 10 seconds or more is red, 5 to 9 yellow, 1 to 4 green, and zero or negative white. For
     * example, 3 gives green.
     */
    private int cooldownColor(int seconds) {
        if (seconds >= 10) return ColorInteger.RED;
        if (seconds >= 5) return ColorInteger.YELLOW;
        if (seconds > 0) return ColorInteger.GREEN;
        return ColorInteger.WHITE;
    }
}
