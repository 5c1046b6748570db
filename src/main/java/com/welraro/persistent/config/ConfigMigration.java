/*
 * Runs one-off config migrations after ConfigManager finishes initializing, chosen by the version
 * stored before this run. For "1.13.5", which is also the value when no version was stored, it
 * reads boolean settings from the legacy welraro/wmcfg.json through a temporary DataManager and
 * copies each into the config that now holds it. It then posts an in-game announcement and deletes
 * the legacy file. Any other previous version does nothing.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.feature.Feature;
import com.welraro.feature.chat.ChatCopyFeature;
import com.welraro.feature.chat.EmojiFeature;
import com.welraro.feature.chat.NicknameFeature;
import com.welraro.feature.command.StatisticCommandConfiguration;
import com.welraro.feature.communication.PartyPingFeature;
import com.welraro.feature.item.ItemOverlayFeature;
import com.welraro.feature.item.TradeMarketPriceOverlayFeature;
import com.welraro.feature.player.DisguisedTagFeature;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.feature.raid.GambitFeature;
import com.welraro.feature.raid.MaddeningMageGambitFeature;
import com.welraro.feature.raid.RaidPartyScanFeature;
import com.welraro.feature.raid.ShinySwapReminderFeature;
import com.welraro.service.Services;
import com.welraro.service.announcement.AnnouncementService;
import com.welraro.util.general.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;

public class ConfigMigration {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Runs after ConfigManager has stored the running version, and takes the version that was
     * stored before this run.
     */
    public static void afterInitialized(String currentVersion, String previousVersion) {
        // Only the exact string "1.13.5" matches, and every other previous version skips
        // migration.
        switch (previousVersion) {
            case "1.13.5" -> pre1_14_0Migration();
            default -> {}
        }
    }

    private static void pre1_14_0Migration() {
        Path path = Path.of("welraro", "wmcfg.json");
        // Without the legacy file there is nothing to migrate, so no announcement is posted and
        // nothing is deleted.
        if (!Files.exists(path)) return;
        LOGGER.info("Previous version lower than 1.14.0, attempting configuration migration!");

        // Anonymous DataManager with an empty onInitialize, used only to read and then delete the
        // legacy file through the DataFields bound to it below.
        DataManager manager = new DataManager(path) {
            @Override
            protected void onInitialize() {}
        };

        // Each pair links a legacy key to the boolean config that now holds that setting, so the
        // keys must match the names in the old file.
        List<Pair<String, GenericConfig<Boolean, GenericDataField<Boolean>, ?>>> list = new ArrayList<>();

        list.add(Pair.of("scanOnRaidEntry", Feature.getInstance(RaidPartyScanFeature.class).getFeatureToggle()));
        list.add(Pair.of("hideDisguisedTag", Feature.getInstance(DisguisedTagFeature.class).hideDisguisedTag));
        list.add(Pair.of("receivePing", Feature.getInstance(PartyPingFeature.class).getFeatureToggle()));
        list.add(Pair.of("pingDistanceIndicator", Feature.getInstance(PartyPingFeature.class).distanceIndicator));
        list.add(Pair.of("pingHideChat", Feature.getInstance(PartyPingFeature.class).hideChat));
        list.add(Pair.of("pingPlaySound", Feature.getInstance(PartyPingFeature.class).playSound));
        list.add(Pair.of("renderEnabledGambits", Feature.getInstance(GambitFeature.class).gambitOverlay.getEnabledConfig()));
        list.add(Pair.of("gambitInRaidsOnly", Feature.getInstance(GambitFeature.class).gambitOverlayInRaidsOnly));
        list.add(Pair.of("copyChat", Feature.getInstance(ChatCopyFeature.class).getFeatureToggle()));
        list.add(Pair.of("avoidSpecialChar", Feature.getInstance(ChatCopyFeature.class).avoidSpecialChar));
        list.add(Pair.of("nameTagRank", Feature.getInstance(PlayerNametagFeature.class).nametagRank));
        list.add(Pair.of("statsNumberInstead", Feature.getInstance(StatisticCommandConfiguration.class).previewNumber));
        list.add(Pair.of("partyScanAlwaysFetch", Feature.getInstance(RaidPartyScanFeature.class).fetchEveryTime));
        list.add(Pair.of("shinySwapReminder", Feature.getInstance(ShinySwapReminderFeature.class).getFeatureToggle()));
        list.add(Pair.of("useEmoji", Feature.getInstance(EmojiFeature.class).getFeatureToggle()));
        list.add(Pair.of("itemNameOverlay", Feature.getInstance(ItemOverlayFeature.class).itemName));
        list.add(Pair.of("itemOaTextOverlay", Feature.getInstance(ItemOverlayFeature.class).oaText));
        list.add(Pair.of("itemOaBackgroundOverlay", Feature.getInstance(ItemOverlayFeature.class).oaBackground));
        list.add(Pair.of("itemOaLabelOverlay", Feature.getInstance(ItemOverlayFeature.class).oaLabel));
        list.add(Pair.of("tmPriceOverlay", Feature.getInstance(TradeMarketPriceOverlayFeature.class).getFeatureToggle()));
        list.add(Pair.of("tmPriceOlOverride", Feature.getInstance(TradeMarketPriceOverlayFeature.class).override));
        list.add(Pair.of("reverseNicked", Feature.getInstance(NicknameFeature.class).getFeatureToggle()));
        list.add(Pair.of("maddeningMageWarn", Feature.getInstance(MaddeningMageGambitFeature.class).misfireWarn.getEnabledConfig()));
        list.add(Pair.of("itemOverlayTmOnly", Feature.getInstance(ItemOverlayFeature.class).tmOnly));
        list.add(Pair.of("maddeningMageWarnSound", Feature.getInstance(MaddeningMageGambitFeature.class).playSound));

        for (Pair<String, GenericConfig<Boolean, GenericDataField<Boolean>, ?>> p : list) {
            // Each legacy field takes the matching new config's default as its own default, so the
            // old file is read with the current defaults.
            new DataField<>(p.getLeft(), p.getRight().getDefault(), manager);
        }

        // Loading runs after the fields are created so that each one receives its stored value.
        manager.load();

        for (Pair<String, GenericConfig<Boolean, GenericDataField<Boolean>, ?>> p : list) {
            // A failed lookup, cast or set is ignored, so one bad entry does not stop the
            // remaining ones.
            try {
                Optional<GenericDataField<?>> o = manager.getFromKey(p.getLeft());
                if (o.isEmpty()) continue;

                // The cast holds because every pair wraps a Boolean config, and each field was
                // created with a Boolean default.
                Boolean oldValue = (Boolean) o.get().get();
                p.getRight().set(oldValue);
            } catch (Exception e) {
                // Ignore
            }
        }

        // Posts a feedback announcement so the player sees that a migration was attempted.
        Services.announcement.addAnnouncement(
                class_2561.method_43470("\u00A74[1.14.0+] \u00A7cAttempted to migrate old config to new system"),
                AnnouncementService.Type.FEEDBACK
        );

        LOGGER.info("Finished config migration attempt, deleting legacy file");
        // Once the file is gone, a later run that again reports "1.13.5" returns early at the
        // existence check.
        manager.delete();
    }
}
