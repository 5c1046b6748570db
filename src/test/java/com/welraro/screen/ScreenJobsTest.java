package com.welraro.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.core.compat.modmenu.ModMenuConfig;
import com.welraro.feature.Feature;
import com.welraro.feature.uncategorized.MountOverlaysFeature;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.widget.TextFieldWidget;
import host.Host;
import host.TestHost;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hub, the config screen, profiles and migrations, HUD overlays and the overlay editor. */
class ScreenJobsTest {
    private static final Path CONFIG = Path.of("welraro/config");
    private static final String RADIANCE = "chat §e[⬤] Radiance has been refreshed!";

    @TempDir
    Path game;

    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    private static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> plain(l).contains(text));
    }

    /** A feature row of the config screen's list (the left panel) reads `name`. */
    private static boolean listed(List<String> lines, String name) {
        return lines.stream().map(ScreenJobsTest::plain).filter(l -> l.startsWith("[DRAW] " + name + " @"))
                .anyMatch(l -> Integer.parseInt(l.substring(l.lastIndexOf('@') + 1, l.lastIndexOf(','))) < 170);
    }

    private static List<String> play(String... lines) {
        return TestHost.play(lines);
    }

    private static String backspaces(int n) {
        return String.join("\n", Collections.nCopies(n, "press backspace"));
    }

    private static String search(String feature) {
        return "click ✖\nclick Search for a feature\ntype " + feature;
    }

    /** Plays lines that may hold several lines each (joined with \n). */
    private static List<String> run(String... lines) {
        return play(String.join("\n", lines).split("\n"));
    }

    /** A `clickat` line for the shown widget of `type` on the row of the drawn text reading (else starting with) `label`. */
    private static String on(Class<?> type, String label) {
        Host host = TestHost.host();
        List<class_332.DrawnText> texts = host.renderScreen().texts();
        class_332.DrawnText text = texts.stream().filter(t -> plain(t.text()).trim().equals(label)).findFirst()
                .or(() -> texts.stream().filter(t -> plain(t.text()).trim().startsWith(label)).findFirst())
                .orElseThrow(() -> new AssertionError("nothing drawn reads " + label));
        class_339 widget = host.widgets().stream().filter(type::isInstance).map(c -> (class_339) c)
                .filter(w -> w.field_22764 && w.method_46427() <= text.y() && text.y() < w.method_46427() + w.method_25364())
                .min((a, b) -> Math.abs(a.method_46426() - text.x()) - Math.abs(b.method_46426() - text.x()))
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName() + " on the row of " + label));
        return "clickat " + (widget.method_46426() + widget.method_25368() / 2) + " " + (widget.method_46427() + widget.method_25364() / 2);
    }

    private static class_342 field(String value) {
        TestHost.host().renderScreen();
        return TestHost.host().widgets().stream().filter(w -> w instanceof class_342 f && f.method_1882().equals(value))
                .map(w -> (class_342) w).findFirst().orElseThrow(() -> new AssertionError("no field reads " + value));
    }

    private static JsonObject json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    private static JsonObject profile() throws IOException {
        return json(CONFIG.resolve("profiles/default.json"));
    }

    /** The shared game's config files, copied to `dir` for a second start there. */
    private static void copyConfig(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(CONFIG)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                Path to = dir.resolve(file.toString());
                Files.createDirectories(to.getParent());
                Files.copy(file, to);
            }
        }
    }

    private static class_437 screen() {
        return TestHost.host().mc.field_1755;
    }

    @Test
    void hubButtonsOpenTheirScreensAndTheirDoneGoesBackToTheGame() {
        String[][] entries = {{"Configuration", "ConfigScreen"}, {"Statistics", "StatisticScreen"},
                {"Ability Loadouts", "AbilityLoadoutsScreen"}, {"Loot Pools", "LootPoolScreen"}, {"Cosmetics", "CosmeticsScreen"},
                {"Leaderboards", "VisionLeaderboardScreen"}};
        for (String[] entry : entries) {
            List<String> out = play("/welraro", "click " + entry[0]);
            assertTrue(has(out, "[SCREEN] opened WelraroScreen") && has(out, "[SCREEN] opened " + entry[1]), String.join("\n", out));
            play("click Done");
            assertNull(screen(), entry[0]);
        }
        play("/wm", "click Done");
        assertNull(screen());
    }

    @Test
    void configScreenFiltersTogglesEditsSavesAndASecondStartReadsItBack() throws Exception {
        assertTrue(has(play("/welraro config"), "[SCREEN] opened ConfigScreen"));
        List<String> chat = play("click Chat", "screen");
        assertTrue(listed(chat, "Chat Hotkeys") && !listed(chat, "Radiance Reminder"), String.join("\n", chat));
        List<String> found = run("click All", search("Radiance"), "screen");
        assertTrue(listed(found, "Radiance Reminder") && !listed(found, "Chat Hotkeys"), String.join("\n", found));

        // A feature toggled on registers (its key binding works), its text setting is typed in
        run(search("Chat Hotkeys"), "click Chat Hotkeys", "click Type...", "type /party list");
        assertFalse(has(play("key Chat Hotkey"), "[TO SERVER] /party list"));
        play(on(net.minecraft.class_4286.class, "Hotkey Messag"));
        assertTrue(has(play("key Chat Hotkey"), "[TO SERVER] /party list"));
        play(on(com.welraro.screen.config.widget.FeatureFavoriteWidget.class, "Chat Hotkeys"));

        // Number, colour (picker screen) and boolean settings
        run(search("Party Ping"), "click Maximum Ping,", "click 50", backspaces(2), "type 70", "enter");
        play(on(com.welraro.screen.config.widget.ColorWidget.class, "Ping Color"));
        assertTrue(screen() instanceof com.welraro.screen.config.color.ColorConfigScreen);
        run("click #B21414", backspaces(7), "type #00FF00", "click ✔", "click Done");
        assertTrue(screen() instanceof ConfigScreen);
        run(search("Party Ping"), "click Maximum Ping,", "wheel 300 150 -3");
        play(on(com.welraro.screen.config.widget.SettingToggleWidget.class, "Hide Chat Message"));

        // Fixed value: left click forward, right click back
        run(search("Overlays Configuration"), "click Overlay Management", "click Fancy Wynncraft");
        assertTrue(has(play("screen"), "New Wynncraft"));

        JsonObject saved = profile();
        assertEquals(70, saved.get("partyPing_maxPing").getAsInt());
        assertEquals(0x00FF00, saved.get("partyPing_pingColor_RGB").getAsInt());
        assertTrue(saved.get("partyPing_hideChatMessage").getAsBoolean());
        assertTrue(saved.get("chatHotkeys_Feature").getAsBoolean());
        assertEquals("/party list", saved.get("chatHotkeys_message").getAsString());
        assertEquals("NEW_WYNN", saved.get("overlaysConfiguration_overlayFont").getAsString());
        assertTrue(json(CONFIG.resolve("global.json")).get("favoriteFeatures").toString().contains("chatHotkeys"));

        copyConfig(game);
        List<String> second = TestHost.runGame(game, List.of(), "/wmcfg", "click Search for a feature", "type Chat Hotkeys",
                "click Chat Hotkeys", "widgets", "key Chat Hotkey", "click ✖", "click Search for a feature", "type Party Ping",
                "click Maximum Ping,", "widgets", "click ✖", "click Search for a feature", "type Overlays Configuration",
                "click Overlay Management", "screen");
        String all = String.join("\n", second);
        assertTrue(has(second, "widget FeatureFavoriteWidget on") && has(second, "\"/party list\"")
                && has(second, "[TO SERVER] /party list") && has(second, "TextFieldWidget \"70\"") && has(second, "New Wynncraft"), all);

        // Reset: the ↺ of each row, back to the defaults (and the shared game as it was)
        run("rclick New Wynncraft", search("Party Ping"), "click Maximum Ping,");
        play(on(com.welraro.screen.config.widget.ResetButtonWidget.class, "Maximum Ping"));
        assertEquals("50", field("50").method_1882());
        play(on(com.welraro.screen.config.widget.ResetButtonWidget.class, "Ping Color"), "wheel 300 150 -3");
        play(on(com.welraro.screen.config.widget.ResetButtonWidget.class, "Hide Chat Message"));
        run(search("Chat Hotkeys"), "click Chat Hotkeys");
        play(on(com.welraro.screen.config.widget.ResetButtonWidget.class, "Hotkey Message"));
        play(on(net.minecraft.class_4286.class, "Hotkey Messag"), on(com.welraro.screen.config.widget.FeatureFavoriteWidget.class, "Chat Hotkeys"));
        run(search(""), "esc");
        saved = profile();
        assertEquals(50, saved.get("partyPing_maxPing").getAsInt());
        assertEquals(0xB21414, saved.get("partyPing_pingColor_RGB").getAsInt());
        assertFalse(saved.get("partyPing_hideChatMessage").getAsBoolean() || saved.get("chatHotkeys_Feature").getAsBoolean());
        assertEquals("", saved.get("chatHotkeys_message").getAsString());
        assertEquals("FANCY", saved.get("overlaysConfiguration_overlayFont").getAsString());
        assertNull(screen());
    }

    @Test
    void modMenuOpensTheConfigScreenWhoseDoneGoesBackToItsParent() {
        play("/welraro");
        class_437 hub = screen();
        TestHost.host().mc.method_1507(new ModMenuConfig().getModConfigScreenFactory().create(hub));
        assertTrue(screen() instanceof ConfigScreen);
        play("click Done");
        assertTrue(screen() == hub);
        play("esc");
        assertNull(screen());
    }

    @Test
    void aBadNumberIsRefusedAndAGoodDurationIsTakenInItsOwnFormat() throws Exception {
        run("/wmcfg", search("Party Ping"), "click Maximum Ping,", "click 50", backspaces(2), "type abc", "enter");
        assertEquals(0xFF0000, field("50").textColor() & 0xFFFFFF);
        assertEquals(50, profile().get("partyPing_maxPing").getAsInt());

        run(search("Radiance"), "click Overlay Durat", "click 2s", backspaces(2), "type 5s", "enter");
        TextFieldWidget duration = (TextFieldWidget) field("5s");
        assertEquals(0x00FF00, duration.textColor() & 0xFFFFFF);
        assertEquals("PT5S", profile().get("radianceReminder_overlayDuration").getAsString());
        run(on(com.welraro.screen.config.widget.ResetButtonWidget.class, "Overlay Duration"), search(""), "esc");
        assertEquals("PT2S", profile().get("radianceReminder_overlayDuration").getAsString());
    }

    @Test
    void profilesAreCreatedRenamedSwitchedResetToAPresetAndDeletedButNotTheActiveOne() throws Exception {
        run("/wmcfg", "click Profiles");
        List<String> first = play("screen", "widgets", "click Delete", "screen");
        assertTrue(has(first, "► Default [Endgame]") && has(first, "widget TextButtonWidget inactive \"Delete\""), String.join("\n", first));
        assertFalse(has(first, "Delete this profile?"));

        run("click + Create Profile", "click New Profile", backspaces(11), "type Raid", "click Advanced", "click Create",
                "click Raid", "type  Setup");
        JsonObject index = json(CONFIG.resolve("index.json"));
        assertEquals("raid", index.get("activeProfileId").getAsString());
        assertEquals("Raid Setup", index.getAsJsonObject("profiles").getAsJsonObject("raid").get("displayName").getAsString());
        assertTrue(Files.isRegularFile(CONFIG.resolve("profiles/raid.json")));
        assertTrue(Feature.getInstance(MountOverlaysFeature.class).isEnabled()); // the Advanced preset's value

        play("click Default", "click Switch to this profile");
        assertEquals("default", json(CONFIG.resolve("index.json")).get("activeProfileId").getAsString());
        assertFalse(Feature.getInstance(MountOverlaysFeature.class).isEnabled());

        List<String> apply = play("click Raid Setup", "click Minimal", "click Apply Preset", "wheel 280 150 -5", "screen", "click Yes");
        assertTrue(has(apply, "Overwrite all settings with Minimal?"), String.join("\n", apply));
        assertEquals("MINIMAL", json(CONFIG.resolve("index.json")).getAsJsonObject("profiles").getAsJsonObject("raid").get("originPreset").getAsString());

        List<String> delete = play("click Delete", "wheel 280 150 -5", "screen", "click Yes", "esc");
        assertTrue(has(delete, "Delete this profile?"), String.join("\n", delete));
        assertFalse(json(CONFIG.resolve("index.json")).getAsJsonObject("profiles").has("raid"));
        assertFalse(Files.exists(CONFIG.resolve("profiles/raid.json")));
        assertTrue(has(play("screen"), "— Default"));
        play("esc");
        assertNull(screen());
    }

    @Test
    void aLegacyConfigAndAPre114ConfigAreMigratedWithTheirAnnouncements() throws Exception {
        Files.createDirectories(game.resolve("welraro"));
        Files.writeString(game.resolve("welraro/config.json"), "{\"version\":\"1.13.5\",\"partyPing_maxPing\":70}");
        Files.writeString(game.resolve("welraro/wmcfg.json"), "{\"pingHideChat\":true}");
        List<String> out = TestHost.runGame(game, List.of(), "/wmcfg", "click Search for a feature", "type Party Ping",
                "click Maximum Ping,", "widgets");
        String all = String.join("\n", out);
        assertTrue(has(out, "Your config was moved to the new profile system") && has(out, "[1.14.0+] Attempted to migrate old config"), all);
        assertTrue(has(out, "TextFieldWidget \"70\""), all);
        JsonObject migrated = json(game.resolve("welraro/config/profiles/default.json"));
        assertEquals(70, migrated.get("partyPing_maxPing").getAsInt());
        assertTrue(migrated.get("partyPing_hideChatMessage").getAsBoolean());
        assertTrue(Files.exists(game.resolve("welraro/config/legacy_config.json.bak")));
        assertFalse(Files.exists(game.resolve("welraro/config.json")) || Files.exists(game.resolve("welraro/wmcfg.json")));
    }

    @Test
    void anOverlayIsDrawnAtItsSavedPlaceWhichTheEditorMovesAnchorsScalesAndResets() throws Exception {
        List<String> overview = run("/wmcfg", "click Move Overlay", "screen", "esc");
        assertTrue(has(overview, "RADIANCE") && has(overview, "offers"), String.join("\n", overview)); // samples, the lootrun one too

        run(search("Radiance"), "click Overlay Durat");
        play(on(net.minecraft.class_4286.class, "Overlay Durat"), "esc");
        List<String> before = play(RADIANCE, "wait 1200", "hud");
        assertTrue(has(before, "[HUD] RADIANCE @130,44"), String.join("\n", before));

        List<String> editor = run("/wmcfg", search("Radiance"), "click Overlay Durat", "click Edit Overlay", "press right", "press right",
                "press shift+down", "click Center", "click +", "screen", "click Done");
        assertTrue(has(editor, "Horizontal Anchor") && has(editor, "End @") && has(editor, "3.6"), String.join("\n", editor));
        JsonObject saved = profile();
        assertEquals("END", saved.get("radianceReminder_reminderOverlay_xAlign").getAsString());
        assertEquals(3.6, saved.get("radianceReminder_reminderOverlay_scale").getAsDouble(), 1e-9);
        play("esc", "wait 2200");
        List<String> moved = play(RADIANCE, "wait 1200", "hud");
        String place = moved.stream().filter(l -> l.startsWith("[HUD] RADIANCE")).findFirst().orElseThrow(() -> new AssertionError(moved));
        assertFalse(place.endsWith("@130,44"), place);

        copyConfig(game);
        List<String> second = TestHost.runGame(game, List.of(), RADIANCE, "wait 1200", "hud");
        assertTrue(second.contains(place), place + "\n" + String.join("\n", second));

        run("/wmcfg", search("Radiance"), "click Overlay Durat", "click Edit Overlay", "click Reset to default", "click Done");
        play(on(net.minecraft.class_4286.class, "Overlay Durat"));
        run(search(""), "esc", "wait 2200");
        saved = profile();
        assertEquals(0.5, saved.get("radianceReminder_reminderOverlay_x").getAsDouble(), 0.01); // the centre, to the pixel
        assertEquals("CENTER", saved.get("radianceReminder_reminderOverlay_xAlign").getAsString());
        assertFalse(saved.get("radianceReminder_Feature").getAsBoolean());
        assertNull(screen());
    }
}
