package com.welraro.wynncraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.feature.Feature;
import com.welraro.feature.item.ItemOverlayFeature;
import com.welraro.feature.item.RepairNotificationFeature;
import com.welraro.feature.item.TradeMarketPriceOverlayFeature;
import com.welraro.feature.item.wynn.DecorateTooltipFeature;
import com.welraro.feature.item.wynn.WynnItemConfig;
import com.welraro.persistent.config.GenericConfig;
import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.service.Services;
import host.TestHost;
import java.time.Duration;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Item search, item overlays and tooltips, repair notifications: items as Wynncraft gives them (styled
 * JSON names and lore, model data strings), with the item database, Nori and Wynnpool weights of stubs/data.
 */
class ItemJobsTest {
    private static final String WALL = "{\"text\":\"\\udb00\\udc00\",\"font\":\"minecraft:space\"}";
    private static final String DIVIDER = "{\"text\":\"\\ue000\",\"font\":\"minecraft:tooltip/divider\",\"color\":\"#AA00AA\"}";
    private static final String GEAR = "bow#item_tier_mythic " + name("Ashen Warden")
            + " | {\"text\":\"Ashen Warden\",\"color\":\"#AA00AA\",\"font\":\"minecraft:language/wynncraft\"}"
            + " | {\"text\":\"\",\"extra\":[{\"text\":\"\\udb00\\udc26\",\"font\":\"minecraft:space\"},{\"text\":\"Mythic Bow\",\"color\":\"#AA00AA\"}]}"
            + " | " + DIVIDER
            + " | {\"text\":\"\",\"extra\":[{\"text\":\"\\ue006\",\"font\":\"minecraft:tooltip/requirement/sprite\"},{\"text\":\"Combat Level\"},{\"text\":\"95\"}]}"
            + " | " + DIVIDER + stat("Dexterity", "+15") + stat("Walk Speed", "+26%") + stat("Spell Damage", "+39%")
            + stat("Mana Steal", "+4/3s") + stat("Health Regen", "-47%")
            + " | " + DIVIDER + " | {\"text\":\"A bow strung with the last ember of a dead star\",\"color\":\"dark_gray\"}";
    private static final String MISSING = "diamond_helmet#item_tier_mythic " + name("Obsidian Crown")
            + " | {\"text\":\"Obsidian Crown\",\"font\":\"minecraft:language/wynncraft\"}"
            + " | {\"text\":\"\",\"extra\":[{\"text\":\"\\udb00\\udc26\",\"font\":\"minecraft:space\"},{\"text\":\"Mythic Helmet\",\"color\":\"#AA00AA\"}]}"
            + " | " + DIVIDER + " | " + DIVIDER + stat("Walk Speed", "+12%");
    private static final String NO_LORE = "bow#item_tier_rare " + name("Plain Bow");
    private static final String MATERIAL = "iron_ingot#profession_material,profession_tier_2 " + name("Iron Ingot")
            + " | §7Crafting Material | §7Feed to your Mount to upgrade its | §7Toughness and Energy | | §8Tier 2 Ingot";

    private static String name(String name) {
        return "{\"text\":\"\",\"extra\":[" + WALL + ",{\"text\":\"" + name + "\",\"color\":\"#AA00AA\"}," + WALL + "]}";
    }

    private static String stat(String name, String value) {
        return " | {\"text\":\"\",\"extra\":[{\"text\":\"" + name + "\",\"font\":\"minecraft:language/wynncraft\",\"color\":\"gray\"},"
                + "{\"text\":\"" + value + "\",\"font\":\"minecraft:language/wynncraft\"}]}";
    }

    private static List<String> plain(List<String> lines) {
        return lines.stream().map(l -> l.replaceAll("§.", "").replaceAll("[\\x{E000}-\\x{F8FF}\\x{C0000}-\\x{10FFFF}]", "")).toList();
    }

    private static boolean has(List<String> lines, String text) {
        return plain(lines).stream().anyMatch(l -> l.contains(text));
    }

    @SuppressWarnings("unchecked")
    private static <T> GenericConfig<T, ?, ?> setting(Class<? extends Feature> feature, String key) {
        for (ConfigSetting<?> s : Feature.getInstance(feature).getSettings()) {
            if (s instanceof GenericConfig<?, ?, ?> g && g.getData().getKey().endsWith(key)) {
                return (GenericConfig<T, ?, ?>) g;
            }
        }
        throw new IllegalArgumentException(key);
    }

    @BeforeAll
    static void databaseAndWeightsLoaded() {
        for (int i = 0; i < 150 && !(Services.wynnItem.hasValue() && Services.noriMythic.hasValue() && Services.wynnpoolMythic.hasValue()); i++) {
            TestHost.play("wait 100");
        }
        assertTrue(Services.wynnItem.hasValue() && Services.noriMythic.hasValue() && Services.wynnpoolMythic.hasValue());
    }

    @AfterEach
    void leaveTheGameAsFound() {
        TestHost.play("esc", "inv 0 air", "inv 1 air", "inv 2 air", "inv 3 air", "inv 9 air", "inv 10 air", "inv 11 air");
    }

    @Test
    void findItemListsExactThenPrefixThenContainsWithStatHoversAndPages() {
        List<String> out = plain(TestHost.play("/finditem ashen veil", "wait 300"));
        int exact = out.indexOf("[CHAT] Ashen Veil");
        int prefix = out.indexOf("[CHAT] Ashen Veilstrider");
        int contains = out.indexOf("[CHAT] Shroud of the Ashen Veil");
        assertTrue(exact > 0 && exact < prefix && prefix < contains, String.join("\n", out));
        List<String> hover = TestHost.play("chathover Ashen Veil");
        assertTrue(has(hover, "+2 to +8/5s Mana Regen") && has(hover, "Legendary Helmet"), String.join("\n", hover));

        List<String> page1 = plain(TestHost.play("/finditem ash", "wait 300"));
        assertEquals(10, page1.stream().filter(l -> l.matches("\\[CHAT] \\S.*") && !l.contains("---")).count(), String.join("\n", page1));
        assertTrue(has(TestHost.play("chathover ➡"), "Page 2"));
        List<String> page2 = plain(TestHost.play("/finditem ash 2", "wait 300"));
        assertTrue(has(page2, "Page 2") && page2.stream().filter(l -> l.matches("\\[CHAT] \\S.*") && !l.contains("---")).count() == 2,
                String.join("\n", page2));
        assertFalse(has(TestHost.play("/finditem zzz", "wait 300"), "[CHAT] Ash"));
    }

    @Test
    void decoratedGearTooltipsPerModifierAndScrolledAmplifierAndScale() {
        Feature.getInstance(DecorateTooltipFeature.class).enable(true);
        setting(WynnItemConfig.class, "noriWeights").set(true);
        setting(WynnItemConfig.class, "wynnpoolWeights").set(true);
        try {
            TestHost.play("inv 0 " + GEAR, "container 3 Chest");
            List<String> none = TestHost.play("hover Ashen Warden");
            assertTrue(has(none, "Ashen Warden [73.7%]") && has(none, "+26% [100.0%]") && has(none, "-47% [40.0%]"), String.join("\n", none));
            assertTrue(has(TestHost.play("hover shift+Ashen Warden"), "+26% (6 to 26%)"));

            // Ctrl: roll chances under the highlighted amplifier (IV by default; scrolling up selects III)
            List<String> ctrl = TestHost.play("hover ctrl+Ashen Warden");
            assertTrue(has(ctrl, "Corkian Amplifier IV") && has(ctrl, "+4/3s ★21.78%▲17.82%▼57.43%"), String.join("\n", ctrl));
            List<String> scrolled = TestHost.play("scroll ctrl+1", "hover ctrl+Ashen Warden");
            assertTrue(has(scrolled, "[SOUND] minecraft:wynn.ui.click") && has(scrolled, "+4/3s ★20.79%"), String.join("\n", scrolled));

            List<String> weights = TestHost.play("hover shift+ctrl+Ashen Warden");
            assertTrue(has(weights, "Speed Scale[92.0%]") && has(weights, "Spell Scale[76.0%]") && has(weights, "Main Scale[90.0%]")
                    && has(weights, "+26% [100.0%] *60.0%"), String.join("\n", weights));
            assertTrue(has(TestHost.play("scroll shift+ctrl+-1", "hover shift+ctrl+Ashen Warden"), "+39% [80.0%] *80.0%"));
        } finally {
            Feature.getInstance(DecorateTooltipFeature.class).disable(true);
            setting(WynnItemConfig.class, "noriWeights").set(false);
            setting(WynnItemConfig.class, "wynnpoolWeights").set(false);
        }
    }

    @Test
    void tooltipBranchesNoLoreMissingFromDatabaseMaterialMountStatsAndCopyKey() {
        Feature.getInstance(DecorateTooltipFeature.class).enable(true);
        try {
            TestHost.play("inv 1 " + MISSING, "inv 2 " + NO_LORE, "inv 3 " + MATERIAL, "container 3 Chest");
            List<String> missing = TestHost.play("hover Obsidian Crown");
            assertTrue(has(missing, "Walk Speed+12%") && !has(missing, "%]"), String.join("\n", missing));
            List<String> noLore = TestHost.play("hover Plain Bow");
            assertEquals(List.of("[TOOLTIP] Plain Bow"), plain(noLore));
            List<String> material = plain(TestHost.play("hover Iron Ingot"));
            assertEquals("[TOOLTIP] Iron Ingot", material.getFirst());
            int hint = material.indexOf("[TOOLTIP] Feed to your Mount to upgrade its");
            assertTrue(material.subList(hint + 2, hint + 4).containsAll(List.of("[TOOLTIP] Toughness+16", "[TOOLTIP] Energy+6")), String.join("\n", material));

            List<String> copied = TestHost.play("key Copy Item NBT");
            assertTrue(has(copied, "Item copied to clipboard") && has(copied, "[CLIPBOARD]") && has(copied, "Iron Ingot"), String.join("\n", copied));

            // the feeding hint as the last lore line: the stats follow it
            TestHost.play("inv 3 " + MATERIAL.substring(0, MATERIAL.indexOf(" | §7Toughness")), "container 3 Chest");
            assertTrue(has(TestHost.play("hover Iron Ingot"), "Toughness+16"));
        } finally {
            Feature.getInstance(DecorateTooltipFeature.class).disable(true);
        }
    }

    @Test
    void slotAndHotbarOverlaysTradeMarketPriceAndBlacksmithDurability() {
        Feature.getInstance(ItemOverlayFeature.class).enable(true);
        Feature.getInstance(TradeMarketPriceOverlayFeature.class).enable(true);
        setting(ItemOverlayFeature.class, "customName").set(true);
        try {
            TestHost.play("inv 0 " + GEAR, "hud", "wait 300");
            List<String> hud = TestHost.play("hud");
            assertTrue(has(hud, "[HUD] Ash @") && has(hud, "[HUD] [73.7%] @"), String.join("\n", hud));
            List<String> slots = TestHost.play("container 3 Chest", "screen");
            assertTrue(has(slots, "[DRAW] Ash @") && has(slots, "[DRAW] [73.7%] @"), String.join("\n", slots));

            List<String> market = TestHost.play("esc", "container 6 Trade Market", "slot 10 " + GEAR.split(" \\| ")[0]
                    + " | §7Sold by Trader | | §6Price: | §6 - §f2 §7x §a266,305² §8(1stx 1LE 1EB 1²)", "screen");
            assertTrue(has(market, "[DRAW] 1 @") && !has(market, "Ash @"), String.join("\n", market));
            assertTrue(TestHost.host().renderScreen().shapes().stream().anyMatch(s -> s.contains("textures/wynncraft/item/stx.png")));

            // slot 11 left empty: the later repair slots still get their overlay
            List<String> smith = TestHost.play("esc", "container 3 Blacksmith Repair", "slot 12 iron_spear §3Emberforged Spear | §8[12/300 Durability]", "screen");
            assertTrue(has(smith, "[DRAW] 4% @"), String.join("\n", smith));
        } finally {
            setting(ItemOverlayFeature.class, "customName").set(false);
            Feature.getInstance(TradeMarketPriceOverlayFeature.class).disable(true);
            Feature.getInstance(ItemOverlayFeature.class).disable(true);
        }
    }

    @Test
    void repairNotificationListsLowCraftedGearAndToolsAtTheScheduler() {
        GenericConfig<Duration, ?, ?> interval = setting(RepairNotificationFeature.class, "schedulerInterval");
        GenericConfig<Boolean, ?, ?> scheduler = setting(RepairNotificationFeature.class, "useScheduler");
        interval.set(Duration.ofSeconds(5));
        scheduler.set(true);
        try {
            List<String> out = TestHost.play(
                    "inv 9 iron_spear §3Emberforged Spear | §3Emberforged Spear | §3Crafted Spear | §7Combat Lv. Min: 90 | | §8Durability 12/300",
                    "inv 10 iron_helmet §3Quartz Visor | §3Quartz Visor | §3Crafted Helmet | §7Combat Lv. Min: 70 | | §8Durability 290/300",
                    "inv 11 golden_pickaxe §fGathering Pickaxe T5 | §7Gathering Speed: 80 | §7Mining tool | | | §8Durability 20/200",
                    "wait 5600", "hud");
            assertTrue(has(out, "The following item may need repairing") && has(out, "Emberforged Spear [12/300]")
                    && has(out, "Golden Pickaxe T5 [20/200]") && !has(out, "Quartz Visor"), String.join("\n", out));
            assertTrue(has(out, "[SOUND] minecraft:entity.arrow.hit_player") && has(out, "[HUD] Repair Items!"), String.join("\n", out));
        } finally {
            scheduler.set(false);
            interval.set(Duration.ofMinutes(1));
        }
    }
}
