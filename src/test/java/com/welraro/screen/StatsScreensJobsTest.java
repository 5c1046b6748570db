package com.welraro.screen;

import static host.TestHost.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.service.Services;
import host.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Statistics screen, loot pool screen, cosmetics screen, backend leaderboards screen. */
class StatsScreensJobsTest {
    private static final long DAY = 24 * 3600_000L;

    private static int index(List<String> lines, String text) {
        return index(lines, text, 0);
    }

    private static int index(List<String> lines, String text, int from) {
        for (int i = from; i < lines.size(); i++) {
            if (lines.get(i).replaceAll("§.", "").contains(text)) return i;
        }
        return -1;
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) TestHost.play("wait 50");
        assertTrue(condition.getAsBoolean());
    }

    /** Saved statistics as the trackers write them: data nodes 2 days, 1 day and 30 minutes old. */
    private static void saveStatistics(Path game) throws Exception {
        long now = System.currentTimeMillis();
        long first = now - 3 * DAY;
        String old = String.valueOf(now - 2 * DAY - first);
        String day = String.valueOf(now - DAY - first);
        String recent = String.valueOf(now - 1800_000 - first);
        Files.createDirectories(game.resolve("welraro/gathering"));
        Files.createDirectories(game.resolve("welraro/raid"));
        Files.createDirectories(game.resolve("welraro/lootrun"));
        Files.writeString(game.resolve("welraro/gathering/statistics.json"), """
                {"firstUse": %d, "lastModified": %d, "dataNodes": {
                  "%s": {"xpGained": {"MINING": 100}, "gathered": {"COPPER:INGOT:THREE": 2, "COPPER:INGOT:ONE": 6}},
                  "%s": {"xpGained": {"MINING": 200, "WOODCUTTING": 50}, "fails": {"MINING": 1}, "gathered": {"COPPER:INGOT:TWO": 2}},
                  "%s": {"xpGained": {"MINING": 300}, "gathered": {"COPPER:INGOT:THREE": 1}}},
                 "nodesDestroyed": {"MINING": 7, "WOODCUTTING": 2},
                 "items": {"COPPER:INGOT:NONE": {"count": {"ONE": 6, "TWO": 2, "THREE": 3}}}}
                """.formatted(first, now, old, day, recent));
        Files.writeString(game.resolve("welraro/raid/statistics.json"), """
                {"firstUse": %d, "lastModified": %d, "dataNodes": {
                  "%s": {"completions": {"tna": 2}, "compTime": {"tna": {"average": 1500000.0, "count": 2}}, "emeralds": {"tna": 4096}},
                  "%s": {"completions": {"tna": 1}, "fails": {"tna": 1}, "compTime": {"tna": {"average": 1425000.0, "count": 1}}}},
                 "bestTime": {"tna": 1425000}, "worstTime": {"tna": 1560000}}
                """.formatted(first, now, old, day));
        Files.writeString(game.resolve("welraro/lootrun/reward-statistics.json"), """
                {"firstUse": %d, "lastModified": %d, "dataNodes": {
                  "%s": {"camps": {"SE": {"offers": 3, "offeredMajorRewards": ["MYTHIC_CORKIAN\\u001fCorkian Simulator"], "rewardPulls": 36,
                    "offeredEmeralds": 8256, "accepts": 1, "acceptedEmeralds": 4160}}}}}
                """.formatted(first, now, day));
    }

    @Test
    void statisticsPagesShowTheSavedStatisticsWithTrendGraphs(@TempDir Path game) throws Exception {
        saveStatistics(game);
        List<String> out = TestHost.runGame(game, List.of(),
                "/welraro stats", "click Gathering", "wait 2500", "screen", "wheel 270 150 -10",
                "graph", "click Cumulative", "graph", "click Cumulative", "click One Hour", "graph", "click Seven Days", "click Failed", "graph",
                "click Gathering Materials", "wait 2500", "tips Copper Ingot", "click Copper Ingot", "wheel 270 150 -60", "tips Tier 3 Chance", "graph",
                "esc", "/wmcfg", "click Search for a feature", "type Raid Statistics", "click Raid Statistics Tracker",
                "wheel 300 150 -10", "click View", "wait 2500", "wheel 270 150 -10", "screen", "wheel 270 150 -10", "graph",
                "click Lootrun Rewards", "wait 2500", "screen", "wheel 270 150 -85", "tips Corkian");
        String all = String.join("\n", out);
        // Gathering: all-time blocks, then XP per type, summed up in cumulative mode, over one hour, and another stat
        assertTrue(has(out, "Nodes Destroyed: 7") && has(out, "Material Gathered: 11"), all);
        int xp = index(out, "graph \"XP Gained - Seven Days\":");
        int cumulative = index(out, "graph \"XP Gained - Seven Days\" cumulative:");
        int hour = index(out, "graph \"XP Gained - One Hour\":");
        int failed = index(out, "graph \"Failed - Seven Days\":");
        assertTrue(xp >= 0 && xp < cumulative && cumulative < hour && hour < failed, all);
        List<String> points = out.subList(xp, cumulative);
        assertTrue(has(points, "Mining | 100 |") && has(points, "Mining | 200 |") && has(points, "Woodcutting | 50 |") && has(points, "Mining | 300 |"), all);
        assertTrue(has(out.subList(cumulative, hour), "Mining | 300 |") && has(out.subList(cumulative, hour), "Mining | 600 |"), all);
        assertTrue(has(out.subList(hour, failed), "Mining | 300 |") && !has(out.subList(hour, failed), "Mining | 100 |"), all);
        assertTrue(has(out.subList(failed, failed + 3), "graph point: Mining | 1 |"), all);
        // Materials: the tier counts of a material, and its total in the graph once toggled in
        assertTrue(has(out, "Copper Ingot - Lv. 1 | Total Gathered: 11 | T1: 6 54.55% | T2: 2 18.18% | T3: 3 27.27%"), all);
        assertTrue(has(out, "graph \"Total Gathered - Seven Days\"") && has(out, "graph point: Copper Ingot | 8 |"), all);
        // a ratio is averaged over the data nodes (2/8 and 1/1), not summed up
        assertTrue(has(out, "Select Tier 3 Chance |  | Seven Days Average: | Copper Ingot - 62.50%"), all);
        // Raid, from the tracker's View button
        assertTrue(has(out, "Completions: 3") && has(out, "Win Rate: 75.00%") && has(out, "Best Time: 23:45"), all);
        assertTrue(has(out, "graph point: The Nameless Anomaly | 2 |") && has(out, "graph point: The Nameless Anomaly | 1 |"), all);
        // Lootrun rewards: overall block and the recent offers
        assertTrue(has(out, "Reward Rolls: 3") && has(out, "Corkian Augments: 1 / 0 / 36"), all);
        assertTrue(has(out, "Corkian Simulator |  | Found: Silent Expanse Expedition"), all);
    }

    @Test
    void lootPoolsMergeTheApiPoolsWithTheBackendsCurrentPool(@TempDir Path game) throws Exception {
        List<String> out = TestHost.runGame(game, List.of(), "wait 2000", "pos 994.5 77 -785.5", // reward pulls at the Silent Expanse camp
                "textdisplay chest 996 78 -784 §6New rewards in §f2h 10m §7You have §f12 §7rewards to pull §e§lCLICK TO PULL",
                "container 6 Lootrun Reward Chest", "slot 5 paper Reroll Rewards | §7Remaining Rerolls: 1",
                "slot 19 amethyst_shard Corkian Simulator | §5Mythic Corkian Augment", "contents", "slot 4 barrier Close Chest", "esc",
                "container 6 Silent Expanse Expedition Preview", "slot 18 amethyst_shard Corkian Simulator | §5Mythic Corkian Augment",
                "slot 19 amethyst_shard Corkian Insulator | §5Mythic Corkian Augment", "contents", "esc",
                "container 6 The Corkus Traversal Preview", "slot 18 amethyst_shard Corkian Insulator | §5Mythic Corkian Augment", "contents", "esc",
                "wait 1500", "/welraro lootpools", "wait 2500", "screen",
                "click Silent Expanse Expedition", "wait 1500", "screen", "tips", "clickat 290 110", "type ash", "tips", "esc",
                "/welraro lootpools", "wait 2500", "click Overall Lootrun", "wait 1500", "tips Available", "click Refresh", "wait 2500", "screen", "wait 1500", "screen");
        String all = String.join("\n", out);
        assertTrue(has(out, "Overall Raid") && has(out, "Nest of The Grootslangs") && has(out, "Overall Lootrun") && has(out, "The Corkus Traversal"), all);
        // the backend's pool takes the place of the API pool's mythics and wards; its offers give the pulls per item
        int pool = index(out, "Silent Expanse Expedition Loot Pool");
        assertTrue(has(out.subList(pool, out.size()), "Popular!") && has(out, "Corkian Augment: 1"), all);
        assertTrue(has(out, "Corkian Simulator |  | This Cycle: | - 1 Offers | - 1 Pulls Per Offer") && has(out, "tip @234,126: Corkian Insulator"), all);
        assertFalse(has(out, "tip @212,126: Ashen Warden") || has(out, "Blue Ward"), all);
        // search: names starting with the text first, then those holding it
        int search = index(out, "tip @366,104: Clear search bar", index(out, "tip @366,104: Clear search bar") + 1); // the second tips
        List<String> found = out.subList(search + 1, index(out, "[SCREEN] closed", search));
        assertTrue(found.size() == 4 && found.get(0).endsWith(": Ash Talon") && found.get(1).endsWith(": Ashfall")
                && found.get(2).endsWith(": Flashpoint") && found.get(3).endsWith(": Cinder Ash Boots"), all); // unsearched, Flashpoint comes first
        // Overall: every camp's rewards, each with the pools it comes from; Refresh reloads and keeps the selection
        assertTrue(has(out, "Corkian Insulator |  | Available at: | - Silent Expanse Expedition | - The Corkus Traversal"), all);
        assertTrue(has(out, "Frostbound Necklace |  | Available at: | - Molten Heights Hike"), all);
        assertTrue(has(out, "Overall Lootrun Loot Pool"), all); // only drawn by the screen after Refresh
    }

    @Test
    void lootPoolsSayFailedWhenTheApiAnswersAnError(@TempDir Path game) throws Exception {
        Path data = Files.createDirectories(game.resolve("data")); // a Wynncraft API without loot pools
        List<String> out = TestHost.runGame(game.resolve("game"), List.of("--data", data.toString()), "/welraro lootpools", "wait 2500", "screen");
        assertTrue(has(out, "Failed @") && !has(out, "Overall Lootrun"), String.join("\n", out));
    }

    @Test
    void cosmeticsEquipAndUnequipOwnedTitlesAndFollowWhatTheBackendGrants() throws Exception {
        await(Services.vision::isConnected);
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement title : JsonParser.parseString(Files.readString(TestHost.data().resolve("vision-api.example/titles.json"))).getAsJsonArray()) {
            titles.add(title.getAsJsonObject());
        }
        JsonObject title = titles.stream().filter(t -> t.get("unlocked").getAsBoolean()).findFirst().orElseThrow();
        String text = title.get("text").getAsString();
        String code = title.get("code").getAsString();
        try {
            // the screen's sync comes first: one arriving while the display builds has the screen build it twice, racing
            List<String> open = TestHost.play("/welraro cosmetics", "wait 1000", "click Player Title", "wait 1500", "screen", "vision-received setting_update");
            assertTrue(has(open, "[HOST] vision received setting_update {\"settings\":{}}"), String.join("\n", open)); // asks for a fresh sync
            assertTrue(has(open, text + " @") && has(open, "EQUIP @") && !has(open, "EQUIPPED"), String.join("\n", open));

            List<String> equip = TestHost.play("click " + text, "wait 1500", "screen", "vision-received setting_update");
            assertTrue(has(equip, "EQUIPPED @") && has(equip, "Click to unequip this title"), String.join("\n", equip));
            assertTrue(has(equip, "vision received setting_update {\"settings\":{\"SELECTED_TITLE\":\"" + code + "\"}}"), String.join("\n", equip));

            List<String> unequip = TestHost.play("click " + text, "wait 1500", "screen", "vision-received setting_update");
            assertTrue(!has(unequip, "EQUIPPED @") && has(unequip, "vision received setting_update {\"settings\":{\"SELECTED_TITLE\":\"none\"}}"),
                    String.join("\n", unequip));

            // the panel follows the titles the backend says are owned
            List<String> none = TestHost.play("vision-titles none", "wait 1500", "screen");
            assertTrue(has(none, "You do not own any titles...") && !has(none, text + " @"), String.join("\n", none));
            List<String> granted = TestHost.play("vision-titles " + code, "wait 1500", "screen");
            assertTrue(has(granted, text + " @") && !has(granted, "You do not own any titles"), String.join("\n", granted));
        } finally {
            TestHost.play("vision-titles " + String.join(",", titles.stream().map(t -> t.get("code").getAsString()).toList()), "wait 500", "esc");
        }
    }

    /** The leaderboard rows drawn by each `screen`, as "#position name value", one list per screen. */
    private static List<List<String>> boards(List<String> out) {
        List<List<String>> boards = new ArrayList<>();
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i).startsWith("[DRAW] screen VisionLeaderboardScreen")) boards.add(new ArrayList<>());
            String text = out.get(i).replaceAll("§.", "");
            if (text.matches("\\[DRAW] (👑 )?#\\d+ @.*") && i + 2 < out.size()) {
                String name = out.get(i + 1).substring(7, out.get(i + 1).lastIndexOf(" @"));
                String value = out.get(i + 2).substring(7, out.get(i + 2).lastIndexOf(" @"));
                boards.getLast().add(text.substring(text.indexOf('#'), text.lastIndexOf(" @")) + " " + name + " " + value);
            }
        }
        return boards;
    }

    @Test
    void leaderboardsRankTheBackendsProfiles() {
        await(Services.vision::isConnected);
        List<String> out = TestHost.play("vision-streak Kestrel total 70", "vision-streak Wren total 50", "vision-streak Wren tna 40", "vision-streak Kestrel tna 10",
                "/welraro leaderboards", "click Highest Raid Streak", "wait 1500", "screen", "point Wren",
                "click Highest Streak - TNA", "wait 1500", "screen", "esc");
        String all = String.join("\n", out);
        List<List<String>> boards = boards(out);
        assertTrue(boards.size() == 2 && boards.get(0).subList(0, 2).equals(List.of("#1 Kestrel 70", "#2 Wren 50")), all);
        assertTrue(boards.get(1).subList(0, 2).equals(List.of("#1 Wren 40", "#2 Kestrel 10")), all);
        // the hovered row's details
        assertTrue(has(out, "Name: Wren") && has(out, "Position: 👑 #2") && has(out, "Highest Raid Streak: 50") && has(out, "Score: 50"), all);
    }

    @Test
    void leaderboardsSayErrorWhenTheBackendFails() {
        await(Services.vision::isConnected);
        try {
            List<String> out = TestHost.play("vision-down", "/welraro leaderboards", "wait 500", "click Highest Streak - TWP", "wait 1500", "screen", "esc");
            assertTrue(has(out, "Error, try again later"), String.join("\n", out));
        } finally {
            TestHost.play("vision-up");
            await(Services.vision::isConnected);
        }
    }
}
