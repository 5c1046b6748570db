/*
 * Manages the user's telemetry toggles for the vision service and forwards raid, gathering and
 * lootrun events to it as packets. Each toggle has a change requirement that blocks edits while
 * disconnected, and also while in a raid for the raid toggles. Each also has a success hook that
 * reports the new value to the service. The syncing flag links the two directions: while onSync
 * applies server values, the requirements pass and nothing is echoed back. Raid streak reuses the
 * raid streak feature's own toggle data and is kept off whenever raid telemetry is off, both on
 * user edits and on sync.
 */
package com.welraro.feature.vision;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Configuration;
import com.welraro.feature.raid.RaidStreakFeature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.cosmetic.CosmeticsScreen;
import com.welraro.service.Services;
import com.welraro.service.vision.NoConnectionException;
import com.welraro.service.vision.event.VisionSettingSyncEvent;
import com.welraro.service.vision.setting.Setting;
import com.welraro.service.vision.setting.VisionSettings;
import com.welraro.service.vision.websocket.packet.packets.client.ClientGatheringUpdatePacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientLoorunRewardsUpdatePacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientLootPoolDiscoveredPacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientRaidUpdatePacket;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;
import com.welraro.wynncraft.lootrun.reward.items.EmeraldReward;
import com.welraro.wynncraft.lootrun.reward.items.FillerReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.events.ProfessionEvents;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.class_2561;

public class WelraroUserConfiguration extends Configuration {
    public WelraroUserConfiguration(RaidStreakFeature streakFeature) {
        super("Welraro User Configuration", """
                Configure your user setting for the Welraro Server
                Some options are dependencies for certain features

                Enabling a telemetry type will also share the data it collects with other players
                Disabling telemetries will stop sharing related data under your profile,
                while previously collected data may still be included anonymously in aggregate analysis,
                but features rely on them will no longer function until re-enabling them,
                unless you are on a leaderboard \u2014 ranking data is always shared there
                """, ConfigCategories.UNCATEGORIZED);
        this.addAuthors("ModAuthor");
        this.createTitle("Telemetry");
        this.raidTelemetry = this.createConfig("raidTelemetry", true)
                .modify(m -> m.setChangeRequirement(v -> {
                    // && binds tighter than ||, so this reads syncing || (connected && not in
                    // raid): server syncs always pass, while user edits need both conditions.
                    // Refreshing the screen on refusal redraws the switch at its unchanged value.
                    boolean allow = this.syncing || Services.vision.isConnected() && !Wynncraft.raid.isInRaid();
                    if (!allow) {
                        McUtils.sendError("Cannot toggle this right now!");
                        ConfigScreen.repopulateSettings();
                    }
                    return allow;
                }))
                .setDisplayName("Raid Telemetry").setDescription("""
                        \u00a7c\u26a0 Cannot be toggled in raids!""");
        // the feature's own toggle handlers (listener, cooldown) keep running
        BiConsumer<Boolean, Boolean> streakOnSet = streakFeature.getToggle().getData().getSuccessfulAction();
        Function<Boolean, Boolean> streakRequirement = streakFeature.getToggle().getData().getChangeRequirement();
        // Built from the feature's own toggle data rather than through createConfig, so this
        // setting and the feature toggle share one stored value; that is why it is registered
        // separately with addSetting.
        this.raidStreak = new Config<>(streakFeature.getToggle().getData())
                .modify(m -> m.onSuccessfulSet((v, pv) -> {
                            streakOnSet.accept(v, pv);
                            this.updateSetting(Setting.RAID_STREAK, v);
                            ConfigScreen.repopulateFeatureList();
                            ConfigScreen.repopulateSettings();
                        })
                        .setChangeRequirement(v -> {
                            // The telemetry dependency is checked first, so turning streak on
                            // while raid telemetry is off fails with this message even when
                            // disconnected. Turning streak off skips this check.
                            if (v && !this.raidTelemetry.get()) {
                                McUtils.sendError("Raid Streak requires Raid Telemetry to be enabled!");
                                ConfigScreen.repopulateSettings();
                                return false;
                            }
                            boolean allow = this.syncing || Services.vision.isConnected() && !Wynncraft.raid.isInRaid();
                            if (!allow) {
                                McUtils.sendError("Cannot toggle this right now!");
                                ConfigScreen.repopulateSettings();
                            }
                            // Through short-circuiting, the feature's own requirement runs only
                            // once the connection and raid checks have passed.
                            return allow && streakRequirement.apply(v);
                        }))
                .setDisplayName("Raid Streak").setDescription("""
                        \u00a7c\u26a0 Cannot be toggled in raids!""");
        this.addSetting(this.raidStreak);
        // Added after raidStreak is built because the hook reads it. Turning raid telemetry off
        // while streak is on also turns streak off and reports that, so the pair never ends up
        // with streak on and telemetry off.
        this.raidTelemetry.modify(m -> m.onSuccessfulSet((v, pv) -> {
            this.updateSetting(Setting.RAID_TELEMETRY, v);
            if (!v && this.raidStreak.get()) {
                this.raidStreak.set(false);
                this.updateSetting(Setting.RAID_STREAK, false);
            }
            ConfigScreen.repopulateSettings();
        }));
        this.gatheringTelemetry = this.createConfig("gatheringTelemetry", true)
                .modify(m -> m.onSuccessfulSet((v, pv) -> this.updateSetting(Setting.GATHERING_TELEMETRY, v))
                        .setChangeRequirement(v -> {
                            // Gathering and lootrun rewards have no raid restriction; outside a
                            // sync only the connection matters.
                            boolean allow = this.syncing || Services.vision.isConnected();
                            if (!allow) {
                                McUtils.sendError("Cannot toggle this right now!");
                                ConfigScreen.repopulateSettings();
                            }
                            return allow;
                        }))
                .setDisplayName("Gathering Telemetry");
        this.lootrunRewardsTelemetry = this.createConfig("lootrunRewardsTelemetry", true)
                .modify(m -> m.onSuccessfulSet((v, pv) -> this.updateSetting(Setting.LOOTRUN_REWARDS_TELEMETRY, v))
                        .setChangeRequirement(v -> {
                            boolean allow = this.syncing || Services.vision.isConnected();
                            if (!allow) {
                                McUtils.sendError("Cannot toggle this right now!");
                                ConfigScreen.repopulateSettings();
                            }
                            return allow;
                        }))
                .setDisplayName("Lootrun Rewards Telemetry");

        this.createTitle("Cosmetics");
        // The button text is coloured halfway between gold and white, and clicking it opens the
        // cosmetics screen.
        this.createTextButton(class_2561.method_30163("Settings"), ColorUtils.colorGradient(ColorInteger.GOLD, ColorInteger.WHITE, 0.5), ColorInteger.GOLD, b -> McUtils.setScreen(new CosmeticsScreen()))
                .setDisplayName("Player Cosmetics");
    }

    /**
     * All four are created in the constructor because their hooks refer to this instance and to
     * each other.
     */
    private final Config<Boolean> raidTelemetry;
    private final Config<Boolean> raidStreak;
    private final Config<Boolean> gatheringTelemetry;
    private final Config<Boolean> lootrunRewardsTelemetry;

    @Override
    protected boolean isGlobalFeature() {
        return true;
    }

    public static WelraroUserConfiguration getInstance() {
        return Configuration.getInstance(WelraroUserConfiguration.class);
    }

    public static boolean usingRaidTelemetry() {
        return WelraroUserConfiguration.getInstance().raidTelemetry.get();
    }

    public static boolean usingRaidStreak() {
        return WelraroUserConfiguration.getInstance().raidStreak.get();
    }

    public static boolean usingGatheringTelemetry() {
        return WelraroUserConfiguration.getInstance().gatheringTelemetry.get();
    }

    public static boolean usingLootrunRewardsTelemetry() {
        return WelraroUserConfiguration.getInstance().lootrunRewardsTelemetry.get();
    }

    private void updateSetting(Setting setting, Object value) {
        if (this.syncing) return; // values from the server are not sent back
        Services.vision.settings.updateSetting(setting, value);
    }

    // On the beta server telemetry is sent regardless of the user's toggles
    private boolean shouldTelemetryWork() {
        return !Services.multiplayer.isLastJoinedBeta();
    }

    /**
     * Set only while onSync runs, and read by every change requirement and by updateSetting.
     */
    private boolean syncing = false;

    @EventHandler
    public synchronized void onSync(VisionSettingSyncEvent event) {
        // Raised before any set, so the change requirements accept server values and the success
        // hooks do not send them back.
        this.syncing = true;
        try {
            boolean difference = false;
            VisionSettings.Data sync = event.getSettings();

            if (!this.raidTelemetry.get().equals(sync.isRaidTelemetry())) {
                difference = true;
                this.raidTelemetry.set(sync.isRaidTelemetry());
            }

            // Streak is derived rather than copied: a server reporting telemetry false and streak
            // true yields false, matching the rule kept on user edits. Raid telemetry is applied
            // first, so its hook may already have turned streak off before this comparison.
            boolean isRaidStreak = sync.isRaidTelemetry() && sync.isRaidStreak();
            if (!this.raidStreak.get().equals(isRaidStreak)) {
                difference = true;
                this.raidStreak.set(isRaidStreak);
            }

            if (!this.gatheringTelemetry.get().equals(sync.isGatheringTelemetry())) {
                difference = true;
                this.gatheringTelemetry.set(sync.isGatheringTelemetry());
            }

            if (!this.lootrunRewardsTelemetry.get().equals(sync.isLootrunRewardsTelemetry())) {
                difference = true;
                this.lootrunRewardsTelemetry.set(sync.isLootrunRewardsTelemetry());
            }

            // The screen is rebuilt only when at least one value actually changed.
            if (difference) {
                ConfigScreen.repopulateSettings();
            }
        } catch (Throwable t) {
            // Any failure, errors included, is logged here rather than passed on to the event
            // dispatcher.
            LOGGER.warn("Failed to sync settings", t);
        } finally {
            // Reset in finally so a failed sync cannot leave every later user edit bypassing the
            // requirements and going unreported.
            this.syncing = false;
        }
    }
    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        // Returns early only when not on beta and the toggle is off. On beta, shouldTelemetryWork
        // is false, the && fails, and the packet is sent whatever the toggle says. The same check
        // guards each sending handler below.
        if (this.shouldTelemetryWork() && !this.raidTelemetry.get()) return;
        RaidEndReason reason = event.getReason();
        try {
            Services.vision.sendPacket(new ClientRaidUpdatePacket(event.getContext(), reason));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot update raid info: not connected to server");
        }
    }

    @EventHandler
    public void onNodeMature(ProfessionEvents.NodeMature event) {
        // Nodes of unknown gathering type are never reported, and this is checked before the
        // toggle.
        if (event.getNode().getGatheringType() == GatheringType.UNKNOWN) return;
        if (this.shouldTelemetryWork() && !this.gatheringTelemetry.get()) return;
        try {
            Services.vision.sendPacket(ClientGatheringUpdatePacket.fromNode(event.getNode()));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot update gathering info: not connected to server");
        }
    }

    @EventHandler
    public void onReward(LootrunEvents.RewardsPulled event) {
        if (this.shouldTelemetryWork() && !this.lootrunRewardsTelemetry.get()) return;
        try {
            Services.vision.sendPacket(new ClientLoorunRewardsUpdatePacket(event.getLootrun(),
                    event.getRewardPulls(), event.getRerollsLeft(), event.getStatus(), visionRewards(event.getMajorRewards(), event.getFillerRewards())));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot update lootrun rewards info: not connected to server");
        }
    }

    @EventHandler
    public void onLootPoolDiscovered(LootrunEvents.MajorLootPoolDiscovered event) {
        // Partial discoveries carry only the major rewards with full set to false, while
        // onFullLootPoolDiscovered sends every reward with full set to true.
        this.discoveredLootPool(event.getLootrun(), event.getMajorRewards().stream().map(LootrunReward::serialize).toList(), false);
    }

    @EventHandler
    public void onFullLootPoolDiscovered(LootrunEvents.FullLootPoolDiscovered event) {
        this.discoveredLootPool(event.getLootrun(), event.getRewards().stream().map(LootrunReward::serialize).toList(), true);
    }
    private void discoveredLootPool(LootrunType lr, List<LootrunReward.Serialized> rewards, boolean full) {
        // Gated by the lootrun rewards toggle, the same one onReward uses.
        if (this.shouldTelemetryWork() && !this.lootrunRewardsTelemetry.get()) return;
        try {
            Services.vision.sendPacket(new ClientLootPoolDiscoveredPacket(lr, rewards, full));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot update loot pool discovery info: not connected to server");
        }
    }

    // Major rewards plus only the emerald filler rewards
    private static List<LootrunReward.Serialized> visionRewards(List<MajorReward> majorRewards, List<FillerReward> fillerRewards) {
        // Majors come first, then filler in its original order. For example, with 2 major and 3
        // filler rewards of which 1 is an emerald reward, 3 serialized entries are returned.
        return Stream.concat(majorRewards.stream(), fillerRewards.stream().filter(EmeraldReward.class::isInstance))
                .map(LootrunReward::serialize).toList();
    }
}
