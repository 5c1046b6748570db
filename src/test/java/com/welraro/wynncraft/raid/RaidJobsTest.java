package com.welraro.wynncraft.raid;

import static host.TestHost.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.Feature;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.feature.raid.RangeGambitsCircleFeature;
import com.welraro.feature.raid.RangedGambitsShaderFeature;
import com.welraro.feature.raid.TnaFeature;
import com.welraro.persistent.config.Config;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.NOG;
import com.welraro.wynncraft.raid.types.WynnRaid;
import host.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

/** Raid tracking and raid helpers, played from the host; then the branches RaidState's detection rests on. */
class RaidJobsTest {
    private static final String TNA = "title §9§lThe §1§k§lNameless§9§l Anomaly";
    private static final String PARTY = "chat §e Party members: §bPlayer§e, and §fAlly";
    private static final String FAILED = "title §4§kRa§c§lid Failed!";
    private static final String DIVIDER = "{\"text\":\"\\ue000\",\"font\":\"minecraft:tooltip/divider\"}";

    private static void check(List<String> lines, String... texts) {
        for (String text : texts) {
            assertTrue(has(lines, text), "missing \"" + text + "\" in:\n" + String.join("\n", lines));
        }
    }

    /** Takes the test's lines off the sidebar again. */
    private static void clearSidebar(String... lines) {
        for (String line : lines) {
            TestHost.play("sidebar-remove " + line);
        }
    }

    /** Sets a toggle for the test and gives back the one to restore. */
    private static Runnable enable(Config<Boolean> toggle) {
        boolean before = toggle.get();
        toggle.set(true);
        return () -> toggle.set(before);
    }

    @Test
    void completedRaidIsTrackedSavedAndSent() throws Exception {
        Runnable restore = enable(Feature.getInstance(RaidSessionFeature.class).getFeatureToggle());
        WynnRaid tna = Wynncraft.raid.TNA;
        int completions = DataManagers.RAID.getCompletions(tna);
        int emeralds = DataManagers.RAID.getEmeraldsGained(tna).getAmount();
        try {
            List<String> out = TestHost.play(
                    "inv 0 diamond_sword Shiny Epoch | " + DIVIDER + " | §7Attack Speed: Fast | " + DIVIDER + " | §fRaids Won: 111",
                    "inv 9 golden_pickaxe Copper Pickaxe T3 | §7Tool | §7Mining | §7 | §7Tier 3 | §8Durability 10/500",
                    TNA, PARTY,
                    "sidebar §7One player must take 5",
                    "sidebar §6Choose a buff or go 4",
                    "chat §cPlayer has chosen the Tenacious Resolve buff!",
                    "title §f§lR§#4d4d4dff§laid Completed!",
                    "wait 1500", "tick", "hud",
                    "chat §6Raid Completed! Duration: 23:45 §e30 Reward Pulls §b5 Aspect Pulls 12,345 Raid XP",
                    "container 6 Raid Reward Chest",
                    "slot 27 emerald_block {\"text\":\"Emerald Block\",\"color\":\"green\"}",
                    "slot 28 experience_bottle {\"text\":\"Liquid Emerald\",\"color\":\"green\"}",
                    "contents", "esc",
                    "/wmsessions raid",
                    "vision-received raid_update");
            int sessionTna = Wynncraft.raid.SESSION.getCompleted().get(tna);
            check(out, "[TO SERVER] /party list", "Scanning party members: Player and Ally",
                    "Copper Pickaxe T3 [10/500]", "Repair Items!",
                    "Swap to your Slot 1", "nameless " + sessionTna + "/",
                    "raid streak updated",
                    "emeralds: 1le", "vision received raid_update {\"raid\":\"tna\",\"reason\":\"COMPLETED\"}");
            TrackedRaid raid = Wynncraft.raid.getLastRaid();
            assertEquals(1, raid.getClientBuffsTaken());
            assertEquals(completions + 1, DataManagers.RAID.getCompletions(tna));
            assertEquals(emeralds + 4096 + 64, DataManagers.RAID.getEmeraldsGained(tna).getAmount());
            assertEquals(Duration.ofMinutes(23).plusSeconds(45), DataManagers.RAID.getBestTime(tna));
            Path saved = Path.of("welraro/raid/statistics.json");
            for (int i = 0; i < 60 && !Files.readString(saved).contains("1425000"); i++) {
                TestHost.play("wait 250"); // saves are batched, at most one each 10 s
            }
            assertTrue(Files.readString(saved).contains("1425000")); // best time 23:45
        } finally {
            TestHost.play("inv 0 air", "inv 9 air");
            clearSidebar("§7One player must take", "§6Choose a buff or go");
            restore.run();
        }
    }

    @Test
    void failedRaidWithTheRaidHelpers() {
        TestHost.host();
        TnaFeature tnaFeature = Feature.getInstance(TnaFeature.class);
        List<Runnable> restore = new ArrayList<>(List.of(
                enable(Feature.getInstance(RangeGambitsCircleFeature.class).getFeatureToggle()),
                enable(Feature.getInstance(RangedGambitsShaderFeature.class).getFeatureToggle()),
                enable(tnaFeature.voidHoleOverlay.getEnabledConfig())));
        int fails = Wynncraft.raid.SESSION.getFailed().get(Wynncraft.raid.TNA);
        try {
            List<String> menu = TestHost.play("pos 0 64 0", "container 3 Raid Ready",
                    "slot 1 paper {\"text\":\"Maddening Mage's Gambit\",\"color\":\"dark_purple\"} | §aClick to Disable",
                    "slot 3 paper {\"text\":\"Myopic's Gambit\",\"color\":\"green\"} | §aClick to Disable",
                    "slot 5 paper {\"text\":\"Glutton's Gambit\",\"color\":\"gold\"} | §cClick to Enable",
                    "screen", "esc");
            check(menu, "[DRAW] Maddening @", "[DRAW] Myopic @", "[DRAW] Glutton @");

            List<String> out = TestHost.play(TNA, PARTY,
                    "sidebar §7One player must take 5",
                    "sound entity.puffer_fish.hurt 1.0", "wait 600", "hud",
                    "mob zombie 5 64 0", "mob skeleton 20 64 0",
                    "sidebar §7Offer souls to the tree 4",
                    "chat The Interdimensional Isoptera is in the Gray Grotto",
                    "chat The void holes inside the tree are open!",
                    "world", "wait 100", "hud", FAILED); // overlays are cached for a while
            check(out, "[SOUND] minecraft:block.anvil.land", "Misfires next Spell!", "(misfiring next spell!)",
                    "myopic's gambit",
                    "[WORLD] tint minecraft:zombie zombie (5.00, 64.00, 0.00) #FF55FF55",
                    "[WORLD] tint minecraft:skeleton skeleton (20.00, 64.00, 0.00) #FFFF5555",
                    "before_translucent debug_quads #FFFFAA00: 1560 vertices from (27781.45, 32.95, -21985.53) to (27802.54, 41.05, -21948.47)",
                    "end_main lines #FF55FF55: 128 vertices from (-12.50, 64.02, -12.50) to (12.50, 64.02, 12.50)",
                    "Void Hole Opened! Closing in");
            assertFalse(Wynncraft.raid.isInRaid());
            assertSame(RaidEndReason.FAILED, Wynncraft.raid.getLastRaid().getEndReason());
            assertTrue(Wynncraft.raid.getLastRaid().getEndData().isFail());
            assertEquals(fails + 1, Wynncraft.raid.SESSION.getFailed().get(Wynncraft.raid.TNA));
        } finally {
            TestHost.play("container 3 Raid Ready",
                    "slot 1 paper {\"text\":\"Maddening Mage's Gambit\"} | §cClick to Enable",
                    "slot 3 paper {\"text\":\"Myopic's Gambit\"} | §cClick to Enable",
                    "screen", "esc");
            class_746 player = TestHost.host().mc.field_1724;
            TestHost.host().mc.field_1687.method_8390(class_1297.class, new class_238(-1e4, -1e4, -1e4, 1e4, 1e4, 1e4),
                    e -> !(e instanceof net.minecraft.class_1657) && e.method_5864().toString().matches("minecraft:(zombie|skeleton)"))
                    .forEach(e -> TestHost.host().mc.field_1687.removeEntity(e.method_5628()));
            clearSidebar("§7One player must take", "§7Offer souls to the tree");
            restore.forEach(Runnable::run);
        }
    }

    /** Collects the start prompts posted while a test plays. */
    public static final class Prompts {
        final List<RaidEvents.StartPrompt> seen = new ArrayList<>();

        @EventHandler
        public void onPrompt(RaidEvents.StartPrompt event) {
            seen.add(event);
        }
    }

    @Test
    void startPromptsTitlesAndPartyAnswers() {
        Prompts prompts = new Prompts();
        EventBus.getInstance().register(prompts);
        try {
            List<String> out = TestHost.play("chat Ally wants to start Nest of the Grootslangs!",
                    "chat Ally wants to start The Unknown Depths!", "title The Unknown Depths");
            assertEquals(2, prompts.seen.size());
            assertSame(Wynncraft.raid.NOG, prompts.seen.get(0).getRaid());
            assertEquals("Ally", prompts.seen.get(0).getPrompter());
            assertNull(prompts.seen.get(1).getRaid());
            assertFalse(has(out, "/party list"), String.join("\n", out));
            assertFalse(Wynncraft.raid.isInRaid());

            out = TestHost.play("title §2Nest of The Grootslangs", "chat §c You must be in a party to use this.");
            check(out, "Cannot retrieve party list: You are not in a party");
            assertTrue(Wynncraft.raid.isInRaid());
            assertSame(Wynncraft.raid.NOG, Wynncraft.raid.getCurrentRaid().getContext());
        } finally {
            EventBus.getInstance().unregister(prompts);
            TestHost.play(FAILED);
        }
    }

    @Test
    void roomsComeFromTheSidebarLineStarts() {
        try {
            TestHost.play("title §2Nest of The Grootslangs", PARTY, "sidebar §72 players must survive 3");
            assertSame(NOG.NotgRoom.MINIBOSSES, Wynncraft.raid.getCurrentRaidRoom().orElseThrow().room());
            TestHost.play("sidebar §7Time left: 2:00 2", "sidebar §7All players must choose 1");
            assertSame(WynnRaid.Room.TWP_BUFF_ROOM_3, Wynncraft.raid.getCurrentRaidRoom().orElseThrow().room());
            assertTrue(Wynncraft.raid.isInBuffRoom());
            TestHost.play("sidebar §7All players must choose 1");
            assertEquals(2, Wynncraft.raid.getCurrentRaid().getEnteredRooms().size());
            TestHost.play("chat §7[Party] Ally: Raid Failed!"); // only the title ends a raid
            assertTrue(Wynncraft.raid.isInRaid());
        } finally {
            TestHost.play(FAILED);
            clearSidebar("§72 players must survive", "§7Time left: 2:00", "§7All players must choose");
        }
    }

    @Test
    void summaryAndRewardChestAreReadOnce() {
        WynnRaid nog = Wynncraft.raid.NOG;
        TestHost.play("title §2Nest of The Grootslangs", PARTY, "title §f§lRaid Completed!",
                "chat Time: Duration: 1:02:03 §e12 Reward Pulls 8,000 Raid XP");
        RaidEndData data = Wynncraft.raid.getLastRaid().getEndData();
        assertEquals(Duration.ofHours(1).plusMinutes(2).plusSeconds(3), data.getDuration());
        assertEquals(12, data.getRewardPulls());
        assertEquals(8000, data.getRaidXP());
        assertNull(data.getAspectPulls());
        assertNull(data.getCombatXP());

        int emeralds = Wynncraft.raid.SESSION.getEmeralds().get(nog);
        TestHost.play("container 6 Raid Reward Chest",
                "slot 27 emerald_block {\"text\":\"Emerald Block\",\"color\":\"green\"}",
                "contents", "contents", "esc");
        assertEquals(emeralds + 64, Wynncraft.raid.SESSION.getEmeralds().get(nog));
    }
}
