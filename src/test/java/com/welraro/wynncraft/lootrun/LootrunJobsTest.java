package com.welraro.wynncraft.lootrun;

import static host.TestHost.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.feature.Feature;
import com.welraro.feature.lootrun.LootrunBeaconsOverlayFeature;
import com.welraro.feature.lootrun.LootrunOverlaysFeature;
import com.welraro.feature.lootrun.LootrunWarningsFeature;
import com.welraro.persistent.config.GenericConfig;
import com.welraro.persistent.lootrun.LootrunData;
import com.welraro.wynncraft.Wynncraft;
import host.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Lootrun tracking and lootrun reward statistics, from the host example. */
class LootrunJobsTest {
    private static final Pattern HUD = Pattern.compile("\\[HUD] (.*) @(-?\\d+),(-?\\d+)");
    private static final String CLASS_MENU = "actionbar Left-Click to play                     \uE001 Right-Click to switch";
    private static final String CAMP = "pos 994.5 77 -785.5"; // Silent Expanse Expedition
    private static final String BLUE_FAR = marker("\uE020", "#5C5CE6", "Blue Beacon 277m");
    private static final String BLUE_NEAR = marker("\uE020", "#5C5CE6", "Blue Beacon");
    private static final String OBSCURED_FAR = marker("\uE023", "#00F018", "Obscured Beacon 200m");
    private static final String OBSCURED_NEAR = marker("\uE023", "#00F018", "Obscured Beacon");

    private static String marker(String glyph, String color, String text) {
        return "{\"text\":\"\",\"extra\":[{\"text\":\"" + glyph + "\",\"color\":\"" + color + "\"},{\"text\":\" " + text + "\"}]}";
    }

    private static String character(String shortId) {
        return "inv 7 compass Character Info | {\"text\":\"\",\"extra\":[{\"text\":\"§8" + shortId + "\"}]}";
    }

    /** What `hud` drew, one row per height (the overlays draw letter by letter), colour codes removed, lower case. */
    private static List<String> rows(List<String> out) {
        Map<Integer, StringBuilder> rows = new TreeMap<>();
        for (String line : out) {
            Matcher m = HUD.matcher(line);
            if (m.matches()) rows.computeIfAbsent(Integer.parseInt(m.group(3)), y -> new StringBuilder()).append(m.group(1));
        }
        return rows.values().stream().map(r -> r.toString().replaceAll("§.", "").toLowerCase()).toList();
    }

    private static boolean hasRow(List<String> out, String text) {
        return rows(out).stream().anyMatch(r -> r.contains(text));
    }

    @Test
    void lootrunOverlaysWarningsAndBeaconMarkers() {
        TestHost.host();
        LootrunOverlaysFeature overlays = Feature.getInstance(LootrunOverlaysFeature.class);
        LootrunBeaconsOverlayFeature beacons = Feature.getInstance(LootrunBeaconsOverlayFeature.class);
        boolean overlaysOn = overlays.isSelfEnabled();
        boolean beaconsOn = beacons.isSelfEnabled();
        @SuppressWarnings("unchecked")
        GenericConfig<Duration, ?, ?> warningDuration = (GenericConfig<Duration, ?, ?>) Feature.getInstance(LootrunWarningsFeature.class)
                .getSettings().stream().filter(s -> s.getDisplayName().equals("Challenge Warning Duration")).findFirst().orElseThrow();
        overlays.enable(true);
        beacons.enable(true);
        try {
            List<String> offers = TestHost.play(CLASS_MENU, character("3f1c9a52"), CAMP, "look 21 0",
                    "title §5Silent Expanse Expedition", "sidebar §6§lLootrun: 15", "sidebar §7- Time Left: §f14:59 14",
                    "sidebar §7- Challenges: §f2/8 13", "chat §6§lChoose a Beacon!", "textdisplay lr1 996 79 -775 " + BLUE_FAR,
                    "textdisplay lr2 990 79 -775 " + OBSCURED_FAR, "tick 6", "wait 600", "hud");
            assertTrue(has(offers, "Reject Grove @") && has(offers, "277m @"), String.join("\n", offers));
            assertTrue(hasRow(offers, "silent expanse expedition") && hasRow(offers, "reject grove"), String.join("\n", rows(offers)));

            List<String> done = TestHost.play("textdisplay lr1 996 79 -775 " + BLUE_NEAR, "tick",
                    "sidebar §eSlay! Wave 1 - 5 Mobs Left! 12", "remove lr1", "remove lr2", "chat §a§lChallenge Completed",
                    "chat §7[+2 Reward Pulls]", "chat §7[+1 Reward Reroll]", "chat §5Curse: +30% Health", "chat §5Curse: +2.5% Radiance Chance", "chat §b§lMission Started",
                    "chat §eMaterialism", "sidebar-remove §eSlay! Wave 1 - 5 Mobs Left!", "sidebar §7- Challenges: §f3/8 13",
                    "wait 600", "hud");
            assertTrue(hasRow(done, "2 pull - 1 reroll") && hasRow(done, "blue: 1") && hasRow(done, "current mission: materialism")
                    && hasRow(done, "curse count: 2") && hasRow(done, "ehp modifier: x1.60"), String.join("\n", rows(done)));
            assertTrue(has(done, "Warning! Only 5 Challenges Left!"), String.join("\n", done));
            // the warning does not come back once the challenge is more than 10 s old
            Wynncraft.lootrun.getCurrentLootrun().setChallengeCompletedTime(System.currentTimeMillis() - 11_000);
            assertFalse(has(TestHost.play("wait 600", "hud"), "Challenges Left!"));
            // a duration of a fraction of a second: 1.9 s still shows the warning after 1.3 s
            warningDuration.set(Duration.ofMillis(1900));
            Wynncraft.lootrun.getCurrentLootrun().setChallengeCompletedTime(System.currentTimeMillis() - 700);
            assertTrue(has(TestHost.play("wait 600", "hud"), "Challenges Left!"));

            overlays.curseOverlayStyle.set(LootrunOverlaysFeature.CurseOverlayStyle.ADVANCED);
            List<String> advanced = TestHost.play("wait 600", "hud");
            assertTrue(hasRow(advanced, "health: +60%") && hasRow(advanced, "radiance chance: +5%"), String.join("\n", rows(advanced)));
            // a removed curse takes its value off again
            List<String> removed = TestHost.play("chat §5Curse: +10% Health", "chat §5Curse: -30% Health", "wait 600", "hud");
            assertTrue(hasRow(removed, "curse count: 2") && hasRow(removed, "health: +20%"), String.join("\n", rows(removed)));

            overlays.overlayType.set(LootrunOverlaysFeature.OverlayType.SEPARATE);
            List<String> separate = TestHost.play("wait 600", "hud");
            assertTrue(hasRow(separate, "2 pull - 1 reroll") && hasRow(separate, "blue: 1"), String.join("\n", rows(separate)));

            List<String> late = TestHost.play("sidebar §7- Time Left: §f1:59 14", "tick", "wait 600", "hud");
            assertTrue(has(late, "[SOUND] minecraft:block.anvil.place") && has(late, "Warning! Only 01:59 Left!"), String.join("\n", late));

            List<String> obscured = TestHost.play("chat §6§lChoose a Beacon!", "textdisplay lr3 990 79 -775 " + OBSCURED_FAR,
                    "textdisplay lr4 995 79 -780 §eLootrun Master", "tick", "displays", "textdisplay lr3 990 79 -775 " + OBSCURED_NEAR,
                    "tick", "sidebar §eDefend for 30s! 12");
            assertTrue(has(obscured, "[WORLD] Lootrun Master") && !has(obscured, "[WORLD] " + "\uE023"), String.join("\n", obscured));
            assertTrue(has(obscured, "Since you have taken an"), String.join("\n", obscured));
            List<String> click = TestHost.play("clickchat Click to disable this warning", "esc");
            assertTrue(has(click, "Turned off obscured beacon warnings") && !overlays.obscuredBeaconWarn.get(), String.join("\n", click));
        } finally {
            warningDuration.set(Duration.ofSeconds(3));
            overlays.obscuredBeaconWarn.set(true);
            overlays.curseOverlayStyle.set(LootrunOverlaysFeature.CurseOverlayStyle.BASIC);
            overlays.overlayType.set(LootrunOverlaysFeature.OverlayType.COMBINED);
            TestHost.play("remove lr3", "remove lr4", "title §aLootrun Completed", "sidebar-remove §eDefend for 30s!",
                    "sidebar-remove §7- Time Left: §f14:59", "sidebar-remove §7- Time Left: §f1:59", "sidebar-remove §7- Challenges: §f2/8",
                    "sidebar-remove §7- Challenges: §f3/8", "sidebar-remove §6§lLootrun:", CLASS_MENU);
            if (!overlaysOn) overlays.disable(true);
            if (!beaconsOn) beacons.disable(true);
        }
    }

    @Test
    void lootrunProgressIsKeptAcrossARestart(@TempDir Path game) throws Exception {
        TestHost.runGame(game, List.of(), character("3f1c9a52"), "title Silent Expanse Expedition", "sidebar Lootrun: 15",
                "chat Challenge Completed", "chat [+2 Reward Pulls]", "chat [+1 Reward Reroll]");
        Path profile = game.resolve("welraro/config/profiles/default.json");
        Files.writeString(profile, Files.readString(profile).replaceAll("\"lootrunOverlays_Feature\": *false", "\"lootrunOverlays_Feature\": true"));

        List<String> second = TestHost.runGame(game, List.of(), character("3f1c9a52"), "sidebar Lootrun: 15", "wait 600", "hud");
        assertTrue(hasRow(second, "silent expanse expedition") && hasRow(second, "2 pull - 1 reroll"), String.join("\n", second));
    }

    @Test
    void deathInAChallengeRevertsItAndAnotherCharacterPausesTheLootrun() {
        Lootrun run;
        try {
            TestHost.play(CLASS_MENU, character("3f1c9a52"), CAMP, "title Silent Expanse Expedition", "sidebar Lootrun: 15",
                    "chat Choose a Beacon!", "textdisplay lr5 996 79 -775 " + BLUE_FAR, "tick", "sidebar Slay! Wave 1 - 5 Mobs Left! 12");
            run = Wynncraft.lootrun.getCurrentLootrun();
            assertTrue(run.isInChallenge() && run.getTakenBeacons().get(Beacon.BeaconType.BLUE) == 1);

            TestHost.play("chat You have died");
            run = Wynncraft.lootrun.getCurrentLootrun();
            assertFalse(run.isInChallenge());
            assertEquals(0, run.getTakenBeacons().get(Beacon.BeaconType.BLUE));

            TestHost.play("remove lr5", CLASS_MENU, character("8b2d4e61"));
            assertFalse(Wynncraft.lootrun.isInLootrun());
            assertTrue(LootrunData.getData().get().get("3f1c9a52").getAsJsonObject().get("paused").getAsBoolean());

            TestHost.play(CLASS_MENU, character("3f1c9a52"), "sidebar Lootrun: 15");
            assertTrue(Wynncraft.lootrun.isInLootrun());
            assertEquals(LootrunType.SE, Wynncraft.lootrun.getCurrentLootrun().getType());
        } finally {
            TestHost.play("title Lootrun Completed", "sidebar-remove Slay! Wave 1 - 5 Mobs Left!", "sidebar-remove Lootrun:", CLASS_MENU);
        }
        assertNull(Wynncraft.lootrun.getCurrentLootrun());
        assertFalse(LootrunData.getData().get().containsKey("3f1c9a52"));
    }

    @Test
    void rewardPullsTrackedShownNearTheCampSavedAndReported(@TempDir Path game) throws Exception {
        List<String> out = TestHost.runGame(game, List.of(), "wait 2000", CAMP,
                "textdisplay chest 996 78 -784 §6New rewards in §f2h 10m §7You have §f12 §7rewards to pull §e§lCLICK TO PULL",
                "container 6 Lootrun Reward Chest", "slot 5 paper Reroll Rewards | §7Remaining Rerolls: 1",
                "slot 18 experience_bottle {\"text\":\"Liquid Emerald\",\"color\":\"green\"}",
                "slot 19 amethyst_shard Corkian Simulator | §5Mythic Corkian Augment", "contents",
                "slot 5 paper Reroll Rewards | §7Remaining Rerolls: 0",
                "slot 19 emerald_block {\"text\":\"Emerald Block\",\"color\":\"green\"}", "contents", "slot 4 barrier Close Chest", "esc",
                "container 6 Silent Expanse Expedition Preview", "slot 18 amethyst_shard Corkian Simulator | §5Mythic Corkian Augment",
                "slot 19 amethyst_shard Corkian Insulator | §5Mythic Corkian Augment", "contents", "esc",
                "wait 600", "hud", "wait 1500", "vision-received");
        assertTrue(hasRow(out, "reward rolls: 2") && hasRow(out, "accepts: 1") && hasRow(out, "corkian augments: 1 / 0"),
                String.join("\n", out));
        assertTrue(out.stream().anyMatch(l -> l.contains("loortun_rewards_update") && l.contains("\"status\":\"ACCEPTED\"")), String.join("\n", out));
        assertTrue(out.stream().anyMatch(l -> l.contains("loot_pool_discovered") && l.contains("Corkian Insulator")
                && l.contains("\"fullLootPool\":true")), String.join("\n", out));
        String saved = Files.readString(game.resolve("welraro/lootrun/reward-statistics.json"));
        assertTrue(saved.contains("\"accepts\": 1") && saved.contains("Corkian Simulator"), saved);
    }
}
