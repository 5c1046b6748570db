package com.welraro.wynncraft.professions;

import static host.TestHost.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.feature.Feature;
import com.welraro.feature.professions.GatheringSessionFeature;
import com.welraro.feature.professions.GatheringStatTrackerFeature;
import com.welraro.feature.vision.WelraroUserConfiguration;
import com.welraro.persistent.config.GenericConfig;
import com.welraro.service.Services;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.bomb.Bomb;
import com.welraro.wynncraft.bomb.BombType;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import host.Host;
import host.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Gathering tracking, sessions and bombs (and the saved statistics the statistics screen reads), from the host example. */
class GatheringJobsTest {
    private static final Pattern HUD = Pattern.compile("\\[HUD] (.*) @(-?\\d+),(-?\\d+)");
    private static final String CLASS_MENU = "actionbar Left-Click to play                     \uE001 Right-Click to switch";
    private static final String WALL = "\uDB00\uDC00";
    private static final String FAIL = "sound minecraft:entity.blaze.hurt 1.7";
    private static final String CHARACTER = "3f1c9a52"; // the Mage of the local player's Wynncraft profile

    /** A gathered node's text display: the XP line ("+N Ⓚ Mining XP [x%]"), then, once updated, the material line. */
    private static String node(String id, String type, int xp) {
        return "textdisplay " + id + " 10 64 10 +" + xp + " \u24c0 " + type + " XP [12.5%]";
    }

    private static String node(String id, String type, int xp, String material) {
        return node(id, type, xp) + "\\n+1 " + material;
    }

    /** A material landing in an empty inventory slot: name between the wall pieces, tier in the model data. */
    private static String material(int slot, String name, int tier) {
        return "inv " + slot + " paper#profession_material,profession_tier_" + tier
                + " {\"text\":\"" + WALL + "\",\"extra\":[\"" + name + "\",\"" + WALL + "\"]}";
    }

    /** What `hud` drew, one row per height, colour codes removed, lower case. */
    private static List<String> rows(List<String> out) {
        Map<Integer, StringBuilder> rows = new TreeMap<>();
        for (String line : out) {
            Matcher m = HUD.matcher(line);
            if (m.matches()) rows.computeIfAbsent(Integer.parseInt(m.group(3)), y -> new StringBuilder()).append(m.group(1)).append(' ');
        }
        return rows.values().stream().map(r -> r.toString().replaceAll("§.", "").toLowerCase()).toList();
    }

    private static boolean hasRow(List<String> out, String text) {
        return rows(out).stream().anyMatch(r -> r.contains(text));
    }

    /** The n-th value (types in order Mining|Woodcutting|Farming|Fishing) of the chat line starting with the label. */
    private static String value(List<String> out, String label, int n) {
        String line = out.stream().map(l -> l.replaceAll("§.", "")).filter(l -> l.contains(label)).findFirst().orElseThrow();
        return line.substring(line.indexOf(label) + label.length()).replaceAll("[^\\x20-\\x7e]", "").split("\\|")[n].trim();
    }

    @SuppressWarnings("unchecked")
    private static <T> GenericConfig<T, ?, ?> setting(Feature feature, String displayName) {
        return (GenericConfig<T, ?, ?>) feature.getSettings().stream()
                .filter(s -> s.getDisplayName().equals(displayName)).findFirst().orElseThrow();
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) TestHost.host().waitMillis(50);
        assertTrue(condition.getAsBoolean());
    }

    @BeforeAll
    static void boot() {
        TestHost.host(); // the game starts before the mod's statics are touched
        // loads the material parsing classes, so that a first material under load still lands in the mod's 200 ms window
        GatheringMaterial.fromItemStack(Host.item(material(19, "Copper Ingot", 1).substring("inv 19 ".length())));
    }

    @Test
    void gatheredNodesFillTheOverviewAndMaterialTierOverlays() {
        // the material reaches the inventory just after the XP text (T2), then just before the next one (T3)
        List<String> out = TestHost.play(node("gm1", "Mining", 52), material(20, "Copper Ingot", 2),
                material(21, "Copper Ingot", 3), node("gm2", "Mining", 54), "wait 600", "hud");
        List<String> rows = rows(out);
        assertTrue(hasRow(out, "mining stats") && hasRow(out, "ores mined: 2") && hasRow(out, "materials collected: 2"), String.join("\n", rows));
        assertTrue(hasRow(out, "copper ingot stats") && hasRow(out, "total gathered: 2"), String.join("\n", rows));
        assertTrue(hasRow(out, "t1: 0 0.00%") && hasRow(out, "t2: 1 50.00%") && hasRow(out, "t3: 1 50.00%"), String.join("\n", rows));
    }

    @Test
    void theFailSoundFailsTheNodeAtOnceOnlyAtItsPitch() {
        // Fishing is gathered nowhere else here: its material total is still absent when its first node fails
        List<String> failed = TestHost.play(node("gf1", "Fishing", 40), FAIL, node("gf1", "Fishing", 40, "Gudgeon Oil"), "wait 600", "hud");
        assertTrue(hasRow(failed, "fishing stats") && hasRow(failed, "fish caught: 1") && hasRow(failed, "materials collected: 0"),
                String.join("\n", rows(failed)));

        List<String> caught = TestHost.play(node("gf2", "Fishing", 40), "sound minecraft:entity.blaze.hurt 1.0",
                node("gf2", "Fishing", 40, "Gudgeon Oil"), "wait 600", "hud");
        assertTrue(hasRow(caught, "fish caught: 2") && hasRow(caught, "materials collected: 1") && hasRow(caught, "gudgeon oil stats"),
                String.join("\n", rows(caught)));
    }

    @Test
    void aFreshInstallCountsAFailedFirstNodeAndTheStatisticsAreReadBack(@TempDir Path game) throws Exception {
        List<String> first = TestHost.runGame(game, List.of(), "/wmsessions prof", node("g1", "Mining", 52), FAIL, "wait 600", "hud");
        assertTrue(has(first, "You have no active gathering sessions!"), String.join("\n", first));
        assertTrue(hasRow(first, "ores mined: 1") && hasRow(first, "materials collected: 0"), String.join("\n", rows(first)));
        JsonObject saved = JsonParser.parseString(Files.readString(game.resolve("welraro/gathering/statistics.json"))).getAsJsonObject();
        assertEquals(1, saved.getAsJsonObject("nodesDestroyed").get("MINING").getAsInt(), saved.toString());
        assertTrue(saved.getAsJsonObject("dataNodes").entrySet().stream()
                .anyMatch(e -> e.getValue().getAsJsonObject().getAsJsonObject("fails").get("MINING").getAsInt() == 1), saved.toString());

        List<String> second = TestHost.runGame(game, List.of(), node("g1", "Mining", 52), node("g1", "Mining", 52, "Copper Gem"), "wait 600", "hud");
        assertTrue(hasRow(second, "ores mined: 2") && hasRow(second, "materials collected: 1") && hasRow(second, "copper gem stats"),
                String.join("\n", rows(second)));
    }

    @Test
    void sessionsCommandListsAndShowsTheCharactersSession() throws Exception {
        await(() -> Wynncraft.character.CACHE.getCharacterCache(CHARACTER) != null); // the character list of the Wynncraft API
        List<String> out = TestHost.play(CLASS_MENU, "inv 7 compass Character Info | {\"text\":\"\",\"extra\":[{\"text\":\"§8" + CHARACTER + "\"}]}",
                node("gw1", "Woodcutting", 61), node("gw1", "Woodcutting", 61, "Oak Plank"), "wait 300",
                "/wmsessions prof", "/wmsessions prof " + CHARACTER, "/wmsessions prof deadbeef");
        assertTrue(has(out, "Mage " + CHARACTER), String.join("\n", out));
        assertTrue(has(out, "for mage " + CHARACTER) && has(out, "time in session:"), String.join("\n", out));
        assertTrue(Integer.parseInt(value(out, "materials gathered: ", 1)) >= 1, String.join("\n", out));
        assertTrue(Double.parseDouble(value(out, "xp gained: ", 1)) >= 61, String.join("\n", out));
        assertTrue(has(out, "No gathering session found for character with short id deadbeef"), String.join("\n", out));
    }

    @Test
    void sessionOverlayShowsTheCurrentSession() throws Exception {
        await(() -> Wynncraft.character.CACHE.getCharacterCache(CHARACTER) != null);
        GatheringSessionFeature feature = Feature.getInstance(GatheringSessionFeature.class);
        boolean wasOn = feature.isSelfEnabled();
        feature.enable(true);
        try {
            List<String> out = TestHost.play(CLASS_MENU, "inv 7 compass Character Info | {\"text\":\"\",\"extra\":[{\"text\":\"§8" + CHARACTER + "\"}]}",
                    node("gw2", "Woodcutting", 61), node("gw2", "Woodcutting", 61, "Oak Paper"), "wait 600", "hud");
            assertTrue(hasRow(out, "gathering session") && hasRow(out, "time in session:") && hasRow(out, "materials gathered:")
                    && hasRow(out, "xp gained:") && hasRow(out, "levels increased:"), String.join("\n", rows(out)));
        } finally {
            if (!wasOn) feature.disable(true);
        }
    }

    @Test
    void matureNodesAreSentToTheBackendOnlyWhileTelemetryIsOn() throws Exception {
        await(Services.vision::isConnected);
        int mark = TestHost.host().server.vision().received().size();
        TestHost.play(node("gt1", "Farming", 31), node("gt1", "Farming", 31, "Wheat String"), "wait 1200");
        List<JsonObject> sent = TestHost.host().server.vision().received();
        List<JsonObject> updates = sent.subList(mark, sent.size()).stream().filter(p -> p.get("type").getAsString().equals("gathering_update"))
                .map(p -> p.getAsJsonObject("payload")).toList();
        assertTrue(updates.stream().anyMatch(u -> u.getAsJsonObject("xp").has("FARMING") && u.getAsJsonObject("xp").get("FARMING").getAsInt() == 31
                && u.getAsJsonObject("materials").get("WHEAT:STRING:ONE").getAsInt() == 1), updates.toString());

        GenericConfig<Boolean, ?, ?> telemetry = setting(Feature.getInstance(WelraroUserConfiguration.class), "Gathering Telemetry");
        boolean wasOn = telemetry.get();
        telemetry.set(false);
        try {
            int off = TestHost.host().server.vision().received().size();
            TestHost.play(node("gt2", "Farming", 31), node("gt2", "Farming", 31, "Wheat String"), "wait 1200");
            List<JsonObject> later = TestHost.host().server.vision().received();
            assertFalse(later.subList(off, later.size()).stream().anyMatch(p -> p.get("type").getAsString().equals("gathering_update")));
        } finally {
            telemetry.set(wasOn);
        }
    }

    @Test
    void profBombsOfTheCurrentWorldShowTheOverlaysAndTheirEndTriggersTheRepairScan() {
        GenericConfig<GatheringStatTrackerFeature.OverlayDisplay, ?, ?> display =
                setting(Feature.getInstance(GatheringStatTrackerFeature.class), "Gathering Overlay Display Type");
        GatheringStatTrackerFeature.OverlayDisplay before = display.get();
        display.set(GatheringStatTrackerFeature.OverlayDisplay.BOMB);
        try {
            List<String> none = TestHost.play("tab 1 Global [EU7]", node("gb1", "Farming", 33), node("gb1", "Farming", 33, "Wheat Grains"),
                    "chat Alice has thrown a Profession Speed Bomb on EU6", "wait 600", "hud");
            assertFalse(hasRow(none, "farming stats"), String.join("\n", rows(none)));

            List<String> bell = TestHost.play("chat Bob has thrown a Profession Experience Bomb on EU7", "wait 600", "hud");
            assertTrue(hasRow(bell, "farming stats"), String.join("\n", rows(bell)));
            // a bell bomb is removed when it ends (at once for a type of no known duration); Chest Loot is no Loot bomb
            TestHost.play("chat Dan has thrown an Item Bomb on EU7", "chat Erin has thrown a Chest Loot Bomb", "wait 300");
            Set<Bomb> eu7 = Wynncraft.bomb.getWorldBombMap().get("EU7");
            assertTrue(eu7.contains(new Bomb(BombType.CHEST)) && !eu7.contains(new Bomb(BombType.LOOT)) && !eu7.contains(new Bomb(BombType.ITEM)));

            // another world, where only the boss bar tells of the bomb and its time left
            assertFalse(hasRow(TestHost.play("tab 1 Global [EU8]", "wait 600", "hud"), "farming stats"));
            List<String> bar = TestHost.play("bossbar gb 1 Profession Speed from Carol [9m]", "bossbar gb 1 Profession Speed from Carol [8m]",
                    "wait 600", "hud");
            assertTrue(hasRow(bar, "farming stats"), String.join("\n", rows(bar)));
            Bomb speed = Wynncraft.bomb.getWorldBombMap().get("EU8").iterator().next();
            assertEquals(8 * 60_000, speed.getApproxEnd() - System.currentTimeMillis(), 5_000);
            TestHost.play("bossbar gc 1 Chest Loot from Carol [15m]", "bossbar gc 1 Chest Loot from Carol [14m]", "wait 300");
            Set<Bomb> eu8 = Wynncraft.bomb.getWorldBombMap().get("EU8");
            assertTrue(eu8.contains(new Bomb(BombType.CHEST)) && !eu8.contains(new Bomb(BombType.LOOT)));

            List<String> end = TestHost.play("inv 30 diamond_pickaxe Copper Pickaxe T3 | a | b | c | d | Durability 3/150",
                    "chat Profession Speed Bomb has expired!", "wait 300");
            assertTrue(has(end, "repair notification") && has(end, "[3/150]"), String.join("\n", end));
        } finally {
            display.set(before);
            TestHost.play("bossbar-remove gb", "bossbar-remove gc", "tab 1 Global [-]", "inv 30 air");
        }
    }
}
