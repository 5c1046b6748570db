package com.welraro.feature.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.Feature;
import com.welraro.feature.uncategorized.MountOverlaysFeature;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.wynncraft.spell.SpellType;
import com.welraro.wynncraft.spell.event.SpellCastEvent;
import host.TestHost;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

/** Combat trackers, mount overlays, key bindings and the dev-only jobs, played from the host. */
class CombatJobsTest {
    static final String CLASS_MENU = "actionbar Left-Click to play                     \uE001 Right-Click to switch";
    static final String MAGE_COMPASS = "inv 7 compass Character Info | {\"text\":\"\",\"extra\":[{\"text\":\"3f1c9a52\",\"color\":\"dark_gray\"}]}";
    private static final String CLONE = "{\"text\":\"\\ue040\",\"color\":\"%s\"}";
    private static final String MIRROR_IMAGE = "bossbar mi 0.5 {\"text\":\"Mirror Image: \",\"extra\":[" + String.join(",",
            CLONE.formatted("#55FF55"), CLONE.formatted("#55FF55"), CLONE.formatted("#55FF55"), CLONE.formatted("#AAAAAA"),
            CLONE.formatted("#AAAAAA")) + "]}";
    private static final String MOUNT = "saddle §6Horse | Bella | Horse | | \uDB00\uDC011.2k Potential | Color Silver-Argent | Energy 194/310"
            + " | | | | | Speed 115/133 | Acceleration 144/157 | Jump Height 102/128 | Energy 160/160 | Handling 119/142 (150)"
            + " | Toughness 139/160 | Boost 94/143 | Training 155/155";
    private static final String RIDING = "actionbar {\"text\":\"\",\"extra\":[{\"text\":\"\\ue000\",\"font\":\"minecraft:hud/gameplay/default/center_left\"}]}";

    /**
     * The HUD rows the lines drew (the strings of one row joined left to right, a frame at a time), lower case as the fancy
     * font draws them.
     */
    static List<String> hud(List<String> lines) {
        List<String> out = new ArrayList<>();
        Map<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();
        for (String line : lines) {
            if (!line.startsWith("[HUD] ")) continue;
            int at = line.lastIndexOf(" @");
            String[] xy = line.substring(at + 2).split(",");
            int x = Integer.parseInt(xy[0]);
            TreeMap<Integer, String> row = rows.computeIfAbsent(Integer.parseInt(xy[1]), y -> new TreeMap<>());
            if (row.containsKey(x)) { // drawn again: the next frame
                rows.values().forEach(r -> out.add(String.join("", r.values()).replaceAll("§.", "").toLowerCase()));
                rows.clear();
                row = rows.computeIfAbsent(Integer.parseInt(xy[1]), y -> new TreeMap<>());
            }
            row.put(x, line.substring(6, at));
        }
        rows.values().forEach(r -> out.add(String.join("", r.values()).replaceAll("§.", "").toLowerCase()));
        return out;
    }

    static void check(List<String> lines, String... texts) {
        for (String text : texts) {
            assertTrue(lines.stream().anyMatch(l -> l.contains(text)), "missing \"" + text + "\" in:\n" + String.join("\n", lines));
        }
    }

    @SuppressWarnings("unchecked")
    static <T> GenericDataField<T> setting(String key) {
        TestHost.host();
        return (GenericDataField<T>) DataManagers.CONFIG.getFromKey(key).orElseThrow();
    }

    /** Sets a setting for the test and gives back what restores it. */
    static <T> Runnable set(GenericDataField<T> field, T value) {
        T before = field.get();
        field.set(value);
        return () -> field.set(before);
    }

    /** Collects the spell casts posted while a test plays. */
    public static final class Casts {
        final List<SpellCastEvent> seen = new ArrayList<>();

        @EventHandler
        public void onCast(SpellCastEvent event) {
            seen.add(event);
        }
    }

    @Test
    void tricksterOverlayCountsClonesAndReadsCooldownsFromTheTabFooter() {
        List<Runnable> restore = List.of(set(setting("assassinTrickster_Feature"), true), set(setting("assassinTrickster_showCloneIcon"), false));
        try {
            List<String> hud = hud(TestHost.play("tabfooter §7Vanish §8(00:05)\\n§7Mirror Image §8(00:12)", MIRROR_IMAGE, "wait 100", "hud"));
            check(hud, "trickster", "clones: 3", "vanish: 5s", "mirror image: 12s", "bamboozle: 0s");
        } finally {
            TestHost.play("bossbar-remove mi", "tabfooter ");
            restore.forEach(Runnable::run);
        }
    }

    @Test
    void acolyteOverlaysFollowTheBloodPoolBarTotemsSoundsAndSpells() {
        Runnable restore = set(setting("shamanAcolyte_Feature"), true);
        try {
            List<String> hud = hud(TestHost.play("pos 0 64 0", "bossbar bp 0.8 §cBlood Pool [160%]", "tick",
                    "textdisplay totem 2 64 2 Player's Totem\\n\uE020 2 \uE01F 8s", "tick",
                    "actionbar R-L-", "actionbar Aura Cast! -30 \uE531",
                    "sound entity.wither.shoot", "actionbar R-R-", "actionbar Uproot Cast! -40 \uE531",
                    "bossbar bp 0.6 §cBlood Pool [120%]", "tick", "wait 150", "hud"));
            check(hud, "acolyte", "eldritch call: 8s", "aura: 1.", "blood sorrow: 4.", "blood pool: 120/200");
            hud = hud(TestHost.play("textdisplay totem 2 64 2 Player's Totem\\n\uE020 2 \uE01F 2s", "tick", "wait 150", "hud"));
            check(hud, "eldritch call: 2s", "refresh ecall!");
        } finally {
            TestHost.play("remove totem", "bossbar-remove bp", "tick");
            restore.run();
        }
    }

    @Test
    void spellCastsComeFromTheActionBarAfterTheirClicks() {
        Casts casts = new Casts();
        EventBus.getInstance().register(casts);
        try {
            TestHost.play("actionbar Heal Cast! -20 \uE531", "actionbar Right-Left-", "actionbar Heal Cast! -20 \uE531",
                    "actionbar Heal Cast! -20 \uE531");
            assertEquals(1, casts.seen.size());
            assertEquals(SpellType.HEAL, casts.seen.getFirst().getSpell());
            assertEquals(20, casts.seen.getFirst().getManaCost());
        } finally {
            EventBus.getInstance().unregister(casts);
        }
    }

    @Test
    void aTemplateSlotTracksTabFooterEffectsForItsClassOnly() {
        StatusTrackerFeature tracker = Feature.getInstance(StatusTrackerFeature.class);
        int before = tracker.getChildren().size();
        TestHost.play(CLASS_MENU, "/wmcfg", "click Search for a feature", "type Status Tracker", "click Status Tracker",
                "click + Riftwalker Template", "click ✖", "esc");
        StatusTrackerProfile riftwalker = (StatusTrackerProfile) tracker.getChildren().getLast();
        try {
            assertEquals(before + 1, tracker.getChildren().size());
            assertEquals(StatusTrackerProfile.ClassFilterType.MAGE, riftwalker.classFilter.get());
            List<String> noClass = hud(TestHost.play("tabfooter §7Riftbound §8(00:12)", "wait 100", "hud"));
            assertFalse(noClass.stream().anyMatch(l -> l.contains("riftbound")), String.join("\n", noClass));

            List<String> mage = hud(TestHost.play(MAGE_COMPASS, "tabfooter §7Riftbound §8(00:12)\\n§7Dimensional Tear §8(**:**)",
                    "wait 100", "hud"));
            check(mage, "riftwalker", "riftbound: 12s", "dimensional tear: **", "rift rupture: ready!");
        } finally {
            riftwalker.unregister();
            TestHost.play("tabfooter ", "inv 7 air", CLASS_MENU);
        }
    }

    @Test
    void statusListFunctionsShowGuardianAngelsAndSkipUnknownOnes() {
        StatusTrackerFeature tracker = Feature.getInstance(StatusTrackerFeature.class);
        TestHost.play("/wmcfg", "click Search for a feature", "type Status Tracker", "click Status Tracker", "click + Add Overlay",
                "click ✖", "esc");
        StatusTrackerProfile slot = (StatusTrackerProfile) tracker.getChildren().getLast();
        try {
            slot.statusList.set("{ga}, {nope}, &cLeap");
            List<String> hud = hud(TestHost.play("pos 0 64 0", "itemdisplay a1 1 65 1 stick#12011", "itemdisplay a2 -1 65 1 stick#12012",
                    "itemdisplay far 30 65 0 stick#12013", "tabfooter §7Leap §8(00:03)", "wait 100", "hud"));
            check(hud, "guardian angels: [⏺⏺]", "leap: 3s");
            assertFalse(hud.stream().anyMatch(l -> l.contains("nope")), String.join("\n", hud));
            check(hud(TestHost.play("itemdisplay-remove a1", "wait 100", "hud")), "guardian angels: [⏺]");
        } finally {
            slot.unregister();
            TestHost.play("itemdisplay-remove a2", "itemdisplay-remove far", "tabfooter ");
        }
    }

    @Test
    void mountOverlaysWhileRidingOrHoldingAndTheCopyKey() {
        MountOverlaysFeature feature = Feature.getInstance(MountOverlaysFeature.class);
        List<Runnable> restore = List.of(set(setting("mountOverlays_Feature"), true));
        try {
            List<String> riding = hud(TestHost.play("inv 0 " + MOUNT, "hotbar 0", RIDING, "wait 600", "hud"));
            check(riding, "mount info", "name: bella (horse)", "potential: 1.2k", "color: silver-argent", "energy: 194/310",
                    "mount stats", "speed: 115/133", "jump height: 102/128", "handling: 119/142", "training: 155/155");
            assertTrue(hud(TestHost.play("actionbar §7On foot", "wait 600", "hud")).stream().noneMatch(l -> l.contains("mount info")));
            feature.displayWhileNotRiding.set(true);
            check(hud(TestHost.play("wait 600", "hud")), "name: bella (horse)");

            List<String> copied = TestHost.play("container 3 Mounts", "slot 0 " + MOUNT, "slot 1 apple Apple", "hover Horse",
                    "key Copy Mount Stats", "hover Apple", "key Copy Mount Stats", "slot 2 stick Stick | Plain stick", "hover Stick",
                    "key Copy Mount Stats", "esc");
            assertFalse(TestHost.has(copied, "Error copying mount stats"), String.join("\n", copied));
            check(copied, "[CLIPBOARD] {\"type\":\"horse\",\"potential\":1200,\"color\":\"Silver-Argent\",\"name\":\"Bella\"",
                    "\"handling\":{\"value\":119,\"limit\":142,\"maxValue\":150}", "Copied mount stats to clipboard", "Not a mount!");
        } finally {
            feature.displayWhileNotRiding.set(false);
            TestHost.play("inv 0 air", "hotbar 0", "actionbar §7On foot");
            restore.forEach(Runnable::run);
        }
    }

    @Test
    void openConfigAndScanPartyKeys() {
        List<String> config = TestHost.play("key Open Config");
        try {
            assertTrue(TestHost.host().mc.field_1755 instanceof ConfigScreen, String.join("\n", config));
        } finally {
            TestHost.play("esc");
        }
        List<String> scan = TestHost.play("key Scan Party", "wait 300", "chat §e Party members: §bPlayer§e, and §fAlly", "wait 300");
        check(scan, "[TO SERVER] /party list", "Scanning party members: §ePlayer§f and §eAlly");
        List<String> two = TestHost.play("/scanparty", "wait 300", "chat §e Party members: §bPlayer§e and §fAlly", "wait 300");
        check(two, "Scanning party members: §ePlayer§f and §eAlly");
    }

    @Test
    void devOnlyTestCommandStatusEffectTrackerAndRaidProgress() throws Exception {
        Path game = Path.of("combat-dev");
        TestHost.deleteTree(game); // a fresh game: the clicks below turn settings on
        List<String> out = TestHost.runGame(game, List.of("-Dfabric.development=true"), "/test", "wait 300",
                "/wmcfg", "click Search for a feature", "type Status Effect", "click Status Effect Tracker (Test)", "clickat 375 91",
                "clickat 350 116", "type Riftbound", "enter", "click ✖", "click Search for a feature", "type Raid Statistics",
                "click Raid Statistics Tracker", "wheel 300 150 -10", "clickat 375 191", "click ✖", "esc",
                "tabfooter §7Riftbound §8(00:12)", "wait 300", "hud",
                "title §9§lThe §1§k§lNameless§9§l Anomaly", "chat §e Party members: §bPlayer§e, and §fAlly",
                "sidebar §7One player must take 5", "wait 1100", "hud", "title §f§lR§#4d4d4dff§laid Completed!", "wait 300");
        List<String> hud = hud(out);
        check(out, "[SOUND] welraro:challenge_complete", "[CHAT] Raid Time: ", "[CHAT] Total Damage: 0");
        check(hud, "tracking: riftbound", "status: 12s", "the nameless anomaly", "flooding canyon 00:0", "game time 00:0");
    }
}
