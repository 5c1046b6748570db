/*
 * Reminds the player, when a raid is completed, to swap to a hotbar item that carries a raids-won
 * shiny tracker. onRaidEnd exits for any reason other than COMPLETED, then calls
 * findFirstShinyRaidWon. That method scans hotbar slots 0 to 8 and returns the first matching slot
 * and stack. Guild-raid trackers also match when the guild raid setting is on. The item is parsed
 * to build a tooltip and, if it has tracker data, a preview title. The finished TextBlock is
 * handed to the client executor, which may echo it to chat, then shows it as an overlay for the
 * configured duration and plays a sound.
 */
package com.welraro.feature.raid;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.feature.item.wynn.WynnItemConfig;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.item.map.components.ShinyType;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemParser;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.time.Duration;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_5250;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

public class ShinySwapReminderFeature extends Feature {
    public ShinySwapReminderFeature() {
        super("Shiny Swap Reminder",
        "Reminds you to swap to a Shiny Raid Won item when raid completes if one present in your hotbar\n" +
        "Attempts to find Guild Raid Won or Raid Won item after finishing a guild raid",
        false, ConfigCategories.RAID
        );
        addAuthors("Tidewarden");
        presetEnabledFrom(ConfigPreset.ENDGAME);
    }

    private final Config<Boolean> sendChat = createConfig("sendChat", false)
    .setDisplayName("Chat Reminder")
    .setDescription("Send the reminder as a chat message, enabling this does not disable the overlay");

    /**
     * The sample block copies the layout onRaidEnd builds, filled with fixed text for the settings
     * preview.
     */
    private final OverlayConfig reminderOverlay = createOverlayConfig("reminderOverlay",
    true, 0.5D, 0.25D, 3.5D, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
    .setDisplayName("Shiny Swap Overlay Reminder")
    .setDescription("Overlay reminder for swaping to a Shiny Raid Won item when raid completes, " +
    "enabling this does not disable the chat message")
    .setSampleOverlay(new TextBlock()
        .addTitle(class_2561.method_43473()
        .method_10852(class_2561.method_43470("A Reminder to:")
        .method_54663(ColorInteger.PURE_RED)
        .method_27694(style -> style.method_10982(true)))
        )
        .addLine(class_2561.method_43473()
        .method_10852(class_2561.method_43470("Swap to your ").method_54663(ColorInteger.RAID))
        .method_10852(class_2561.method_43470("Slot 1").method_54663(ColorInteger.AQUA))
        .method_10852(class_2561.method_43470(" ").method_54663(ColorInteger.GRAY))
        .method_10852(class_2561.method_43470("(").method_54663(ColorInteger.DARK_GRAY))
        .method_10852(WynncraftIcon.SHINY.getIconText().method_27661()
        .method_27693(" §5Shiny Epoch §a[88.9%]"))
        .method_10852(class_2561.method_43470(")").method_54663(ColorInteger.DARK_GRAY))
        )
        .addLine(class_2561.method_43473()
        .method_10852(class_2561.method_43470("Tracker Preview: ").method_54663(ColorInteger.WHITE))
        .method_10852(ShinyType.RAIDS_WON.getDisplayText()
        .method_27693("§7: §f111")
        )
        )
    );

    /**
     * Duration is limited to 500 ms to 20 s, with a default of 5 s, and the setting moves in 500
     * ms steps.
     */
    private final Config<Duration> overlayDuration = createConfig("overlayDuration", Duration.ofSeconds(5))
    .modify(m -> m
        .min(Duration.ofMillis(500))
        .max(Duration.ofSeconds(20)))
    .modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofMillis(500)))
    .setDisplayName("Overlay Duration")
    .setDescription("How long should the overlay last on your screen");

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        // Failed, abandoned or other non-COMPLETED endings, or the feature not functioning,
        // produce no reminder.
        if (event.getReason() != RaidEndReason.COMPLETED || !shouldFunction()) return; // nothing to do if the raid didn't complete
        Pair<Integer, class_1799> found = findFirstShinyRaidWon(); // returns hotbar slot index & its item stack
        // Null means there was no player or no hotbar slot held a matching tracker, so nothing is
        // shown.
        if (found == null) return;

        // The index is zero-based, so the message shows index+1; slot index 0 appears as "Slot 1".
        int index = found.getLeft();
        class_1799 item = found.getRight();
        // get shiny tracker item text & shiny tracker data
        class_2561 itemText = ShinyType.RAIDS_WON.getDisplayText();
        // previewText starts empty and gets text only when a tracker is parsed; later it becomes a
        // title only if it differs from class_5250.field_25310.
        class_5250 previewText = class_2561.method_43473();
        Optional<ParsedItemData> opt = ItemParser.parseNew(item);
        if (opt.isPresent()) {
            ParsedItemData parsedData = opt.get();

            WrappedWynnItemData wynnItem = Services.wynnItem.getItem(parsedData.itemName());
            // The full item tooltip replaces the fallback label, rendered in the legacy tooltip
            // style from the current item style.
            if (wynnItem != null) itemText = wynnItem.getTooltip(parsedData, WynnItemConfig.getStyle().setLegacyTooltip(true));
            if (parsedData.shinyTracker() != null) {
                // add data to feedback block as a preview in a title
                previewText.method_10852(class_2561.method_43470("Tracker Preview: ").method_54663(ColorInteger.WHITE))
                .method_10852(parsedData.shinyTracker().getShinyText(true, true));
            }
        }
        // generate feedback block
        TextBlock feedbackBlock = new TextBlock()
        .addTitle(class_2561.method_43473()
        .method_10852(class_2561.method_43470("A Reminder to:")
        .method_54663(ColorInteger.PURE_RED)
        .method_27694(style -> style.method_10982(true)))
        )
        .addLine(class_2561.method_43473()
        .method_10852(class_2561.method_43470("Swap to your ").method_54663(ColorInteger.RAID))
        .method_10852(class_2561.method_43470("Slot " + (index+1)).method_54663(ColorInteger.AQUA))
        .method_10852(class_2561.method_43470(" ").method_54663(ColorInteger.GRAY))
        .method_10852(class_2561.method_43470("(").method_54663(ColorInteger.DARK_GRAY))
        .method_10852(itemText)
        .method_10852(class_2561.method_43470(")").method_54663(ColorInteger.DARK_GRAY))
        );

        // Everything up to here is built on the event's thread; chat, overlay and sound are all
        // issued from this executed task, and the config values are read there.
        McUtils.getMinecraft().execute(() -> {
            // The preview title is added after the first title, so it appears as a second title
            // above the reminder line.
            if (!previewText.equals(class_5250.field_25310)) feedbackBlock.addTitle(previewText).centralizeTitle();
            if (sendChat.get()) {
                // The chat copy wraps the same block in blank lines before and after; the overlay
                // gets the block without them.
                new TextBlock()
                .addLine() // whitespace
                .appendBlock(feedbackBlock)
                .addLine()
                .centralizeTitle()
                .sendChat();
            }
            // The overlay stays up for the duration read now, not the value at raid end.
            OverlayHelper.registerOverlay(feedbackBlock, reminderOverlay, overlayDuration.get());
            McUtils.playSound(class_3417.field_14833, 1.0F, 1.0F); // sound cue
        });
    }

    /**
     * find 1st occurance of RAIDS_WON shiny tracker item
     * @return pair containing hotbar index and item stack with shiny tracker item in it, or null if none found
     */
    private static @Nullable Pair<Integer, class_1799> findFirstShinyRaidWon() {
        // Returns null when there is no client player, for example outside a world.
        class_746 player = McUtils.getMinecraft().field_1724;
        if (player == null) return null;
        // hotbar slots
        for (int i = 0;i < 9; i++) {
            // Slots are checked from 0 upward, so when two slots match, for example 2 and 5, the
            // lower index 2 is returned.
            class_1799 item = player.method_31548().method_5438(i);
            // Null stacks and stacks whose item equals class_1802.field_8162 are skipped before
            // any tracker parsing.
            if (item != null && !item.method_7909().equals(class_1802.field_8162)) {
                ShinyTracker shinyItem = ShinyTracker.fromStack(item).orElse(null);
                // Because && binds tighter than ||, RAIDS_WON always matches, while
                // GUILD_RAIDS_WON matches only while the guild raid setting is enabled.
                if (shinyItem != null && (shinyItem.getShinyType().equals(ShinyType.RAIDS_WON)
                || Wynncraft.raid.isGuildRaidEnabled() && shinyItem.getShinyType().equals(ShinyType.GUILD_RAIDS_WON))) {
                    // return hotbar slot & corresponding item stack
                    return Pair.of(i, item);
                }
            }
        }
        // Null is returned only after all nine slots fail to match.
        return null;
    }

}
