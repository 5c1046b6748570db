/*
 * Shows a buffs-taken counter while the player is in a raid buff room with the Glutton gambit
 * enabled, and turns it red once the limit is reached. The constructor installs a display function
 * on the overlay config. Each time that function runs, it checks the room and gambit state, asks
 * isOverLimit, then either builds the text or returns empty to hide the overlay.
 */
package com.welraro.feature.legacy;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.gambit.GambitType;
import com.welraro.wynncraft.raid.types.TWP;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.Optional;

import net.minecraft.class_2561;

@Deprecated
public class GluttonGambitFeature extends Feature {
    public final OverlayConfig buffRoomOverlay = createOverlayConfig("buffRoomOverlay", true, 0.5, 0.25, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
            .setDisplayName("Buffs Taken Overlay")
            .setDescription("If Glutton's Gambit is enabled, render a buffs taken counter overlay while in buff room")
            .setSampleOverlay(new TextBlock().addLine("§cBuffs Taken: §42"));
    public final Config<Boolean> onlyOverLimit = createConfig("onlyOverLimit", false)
            .setDisplayName("Only Imminent")
            .setDescription("Only renders the overlay if 2 buffs have been taken");

    public GluttonGambitFeature(Feature parent) {
        super(GambitType.GLUTTON.getName(), GambitType.GLUTTON.getDescription(), true, parent);

        addAuthors("FeatureAuthor");
        register();
    }

    private void register() {
        buffRoomOverlay.setDisplayFunction(context -> {
            if (shouldFunction() && inBuffGlutton()) {
                TrackedRaid raid = Wynncraft.raid.getCurrentRaid();
                int buffTaken = Wynncraft.raid.getBuffsTaken();
                boolean overLimit = isOverLimit(raid, buffTaken);

                // With onlyOverLimit on, the counter appears only once overLimit is true. With it
                // off, it shows whenever the checks above pass.
                if (overLimit || !onlyOverLimit.get()) {
                    return Optional.of(getOverlay(buffTaken, overLimit));
                }
            }
            return Optional.empty();
        });
    }

    // maybe separate logic for buff rooms in trackedraid
    private boolean isOverLimit(TrackedRaid raid, int buffTaken) {
        // In TWP, room 3 allows two buffs in total. The earlier rooms judge by the counts recorded
        // when the player entered each room.
        if (raid != null && raid.getContext() instanceof TWP) {
            WynnRaid.Room current = raid.getCurrentRoom().room();
            if (current == WynnRaid.Room.TWP_BUFF_ROOM_3) return buffTaken >= 2;

            // A negative count means no entry was recorded, so BR1 falls back to 0. Example: with
            // no BR2 record and buffTaken 1, the check 1 - 0 >= 1 returns true.
            int br1Entry = Math.max(raid.getClientBuffsAtBR1Entry(), 0);
            int br2Entry = raid.getClientBuffsAtBR2Entry();

            if (br2Entry < 0) return buffTaken - br1Entry >= 1;
            // Example: BR1 entry 0 and BR2 entry 1 means one buff was taken in BR1, so the result
            // is true at any buffTaken.
            int buffsTakenInBR1 = br2Entry - br1Entry;
            return buffsTakenInBR1 >= 1 || buffTaken >= 2;
        }
        // Any raid that is not TWP, or no current raid at all, uses a flat limit of two.
        return buffTaken >= 2;
    }

    private boolean inBuffGlutton() {
        return Wynncraft.raid.isInBuffRoom() && Wynncraft.gambit.isEnabled(GambitType.GLUTTON);
    }

    /**
     * Over the limit: red label and dark red count. Otherwise: white label and green count.
     */
    private TextBlock getOverlay(int buffTaken, boolean overLimit) {
        return new TextBlock()
                .addLine(class_2561.method_43470((overLimit ? "§c" : "§f") + "Buffs Taken: " + (overLimit ? "§4" : "§a") + buffTaken));
    }
}
