/*
 * Builds the feature objects once and then has every config category order and populate its
 * children. register runs registerFeatures before repopulateCategories, so the category pass sees
 * the state left by every constructor called there. hardSync persists the config and then repeats
 * that same category pass. Features that depend on another receive it through their constructor,
 * so each dependency is created earlier in registerFeatures, and this class keeps none of the
 * instances.
 */
package com.welraro.feature;

import com.welraro.Welraro;
import com.welraro.core.manager.Managers;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.accessibility.OverlaysConfiguration;
import com.welraro.feature.chat.ChatCopyFeature;
import com.welraro.feature.chat.EmojiFeature;
import com.welraro.feature.chat.HotkeyFeature;
import com.welraro.feature.chat.NicknameFeature;
import com.welraro.feature.combat.AcolyteFeature;
import com.welraro.feature.combat.RadianceReminderFeature;
import com.welraro.feature.combat.StatusTrackerFeature;
import com.welraro.feature.combat.TrickOverlayFeature;
import com.welraro.feature.command.StatisticCommandConfiguration;
import com.welraro.feature.communication.PartyPingFeature;
import com.welraro.feature.communication.PublicPartyFeature;
import com.welraro.feature.item.BlacksmithItemOverlayFeature;
import com.welraro.feature.item.ItemOverlayFeature;
import com.welraro.feature.item.RepairNotificationFeature;
import com.welraro.feature.item.TradeMarketPriceOverlayFeature;
import com.welraro.feature.item.wynn.DecorateTooltipFeature;
import com.welraro.feature.item.wynn.WynnItemConfig;
import com.welraro.feature.lootrun.LootrunBeaconsOverlayFeature;
import com.welraro.feature.lootrun.LootrunOverlaysFeature;
import com.welraro.feature.lootrun.LootrunRewardStatsTrackerFeature;
import com.welraro.feature.lootrun.LootrunWarningsFeature;
import com.welraro.feature.player.DisguisedTagFeature;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.feature.professions.GatheringSessionFeature;
import com.welraro.feature.professions.GatheringStatTrackerFeature;
import com.welraro.feature.professions.GatheringStatsOverlays;
import com.welraro.feature.raid.GambitFeature;
import com.welraro.feature.raid.MaddeningMageGambitFeature;
import com.welraro.feature.raid.RaidPartyScanFeature;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.feature.raid.RaidStatTrackerFeature;
import com.welraro.feature.raid.RaidStreakFeature;
import com.welraro.feature.raid.RangeGambitsCircleFeature;
import com.welraro.feature.raid.RangeGambitsFeature;
import com.welraro.feature.raid.RangedGambitsShaderFeature;
import com.welraro.feature.raid.ShinySwapReminderFeature;
import com.welraro.feature.raid.TccFeature;
import com.welraro.feature.raid.TnaFeature;
import com.welraro.feature.raid.TwpFeature;
import com.welraro.feature.tree.AbilityScreenExtensionFeature;
import com.welraro.feature.tree.BuildLoadoutConfiguration;
import com.welraro.feature.uncategorized.MountOverlaysFeature;
import com.welraro.feature.uncategorized.StatusEffectTrackerFeature;
import com.welraro.feature.uncategorized.WynncraftAPIConfiguration;
import com.welraro.feature.vision.WelraroUserConfiguration;
import com.welraro.persistent.config.component.ConfigCategory;

public class FeatureRegistry {

    public static void register() {
        registerFeatures();
        repopulateCategories();
    }

    /**
     * Writes the configuration first and only then rebuilds category children. Called before
     * register, it would reorder categories that no feature constructor has run against yet.
     */
    public static void hardSync() {
        DataManagers.CONFIG.persist();
        repopulateCategories();
    }

    /**
     * Most constructor results are discarded, so any effect they have comes from the constructors
     * themselves. Only instances that another constructor needs are held in locals, and each local
     * is assigned before its consumers.
     */
    private static void registerFeatures() {
        //interface
        Feature buildLoadoutConfiguration = new BuildLoadoutConfiguration();
        // Takes the loadout configuration built on the line above, so that line must stay first.
        new AbilityScreenExtensionFeature(buildLoadoutConfiguration);
        new HotkeyFeature();
        new PublicPartyFeature();
        new EmojiFeature();
        new PartyPingFeature();
        new ChatCopyFeature();
        new NicknameFeature();

        //raid
        new RaidPartyScanFeature();
        new TwpFeature();
        new TnaFeature();
        new TccFeature();
        Feature raidStatsTracker = new RaidStatTrackerFeature();
        // Gets the stat tracker created just above, so the tracker has to be constructed first.
        new RaidSessionFeature(raidStatsTracker);
        // Typed as RaidStreakFeature rather than Feature, and only handed on at the end of the
        // method to WelraroUserConfiguration.
        RaidStreakFeature raidStreakFeature = new RaidStreakFeature();
        // Declared without a value and assigned below, once the gambit feature it wraps exists.
        Feature rangedGambitFeature;

        // One GambitFeature instance is shared by the mage and ranged gambit features. The ranged
        // one is in turn shared by the circle and shader features.
        GambitFeature gambitFeature = new GambitFeature();
        new MaddeningMageGambitFeature(gambitFeature);
        rangedGambitFeature = new RangeGambitsFeature(gambitFeature);
        new RangeGambitsCircleFeature(rangedGambitFeature);
        new RangedGambitsShaderFeature(rangedGambitFeature);
        new RadianceReminderFeature();
        new ShinySwapReminderFeature();

        //item rendering
        Feature itemOverlay = new ItemOverlayFeature();
        // Only the trade market overlay receives the item overlay instance; the blacksmith overlay
        // below is built without it.
        new TradeMarketPriceOverlayFeature(itemOverlay);
        new BlacksmithItemOverlayFeature();
        Feature wynnItemConfig = new WynnItemConfig();
        new DecorateTooltipFeature(wynnItemConfig);

        //misc
        new WynncraftAPIConfiguration();
        new StatisticCommandConfiguration();
        new OverlaysConfiguration();

        //professions
        Feature professionStatistic = new GatheringStatTrackerFeature();
        new GatheringStatsOverlays(professionStatistic);
        new GatheringSessionFeature(professionStatistic);

        //player rendering
        Feature playerNametag = new PlayerNametagFeature();
        // Wraps the nametag feature created just above.
        new DisguisedTagFeature(playerNametag);

        //combat
        new TrickOverlayFeature();
        new AcolyteFeature();
        new StatusTrackerFeature();

        //lootrun
        new LootrunWarningsFeature();
        new LootrunOverlaysFeature();
        new LootrunBeaconsOverlayFeature();
        new LootrunRewardStatsTrackerFeature();

        new RepairNotificationFeature();

        // Uses the raid streak feature from the raid block, so this line must stay after that
        // block.
        new WelraroUserConfiguration(raidStreakFeature);

        new MountOverlaysFeature();

        // The status effect tracker is constructed only when DEV_ENV is true; otherwise its
        // constructor never runs.
        if (Welraro.DEV_ENV) {
            new StatusEffectTrackerFeature();
        }
    }

    private static void repopulateCategories() {
        // Each category from the config category manager orders and populates its own children. If
        // there are no categories, forEach does nothing.
        Managers.configCategory.getCategories().forEach(ConfigCategory::orderAndPopulateChildren);
    }

}
