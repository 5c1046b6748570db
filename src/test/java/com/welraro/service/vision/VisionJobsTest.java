package com.welraro.service.vision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.welraro.feature.Feature;
import com.welraro.feature.raid.RaidStreakFeature;
import com.welraro.feature.vision.WelraroUserConfiguration;
import com.welraro.persistent.config.GenericConfig;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.service.vision.websocket.packet.packets.client.ClientGatheringUpdatePacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientRaidUpdatePacket;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.raid.RaidEndReason;
import host.Host;
import host.HostOutput;
import host.TestHost;
import host.VisionBackend;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import net.minecraft.class_2558;
import net.minecraft.class_303;
import net.minecraft.class_746;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Vision backend, the hub's `/welraro discord` and `/welraro clear-caches`, the remote resources. */
class VisionJobsTest {
    private static final String[] TOGGLES = {"RAID_TELEMETRY", "RAID_STREAK", "GATHERING_TELEMETRY", "LOOTRUN_REWARDS_TELEMETRY"};

    @TempDir
    Path temp;

    @BeforeAll
    static void boot() throws InterruptedException {
        TestHost.host();
        await(Services.vision::isConnected, 20_000);
    }

    private static VisionBackend backend() {
        return TestHost.host().server.vision();
    }

    private static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.replaceAll("§.", "").toLowerCase().contains(text.toLowerCase()));
    }

    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            TestHost.host().waitMillis(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the game run until a line reading the text is printed. */
    private static void awaitPrinted(String text, long millis) throws InterruptedException {
        int mark = HostOutput.lines().size();
        await(() -> has(TestHost.printedSince(mark), text), millis);
    }

    private static List<JsonObject> receivedSince(int mark, String type) {
        List<JsonObject> all = backend().received();
        return all.subList(mark, all.size()).stream().filter(p -> p.get("type").getAsString().equals(type)).toList();
    }

    private static void serverSetting(String key, boolean value) {
        backend().changeSetting(TestHost.ID, key, new JsonPrimitive(value));
    }

    @SuppressWarnings("unchecked")
    private static GenericConfig<Boolean, ?, ?> toggle(String displayName) {
        return (GenericConfig<Boolean, ?, ?>) WelraroUserConfiguration.getInstance().getSettings().stream()
                .filter(s -> s.getDisplayName().equals(displayName)).findFirst().orElseThrow();
    }

    @Test
    void signsInOnTheNewSessionAndKeepsTheWebsocketWhileOnWynncraft() throws Exception {
        String token = Services.vision.getAuthToken().orElseThrow();
        VisionUserData me = VisionUserDataCache.get(TestHost.ID);
        assertEquals("Player", me.getUsername());
        assertEquals("1.14.0", me.getVersion());
        assertTrue(me.isOnline());
        assertTrue(has(TestHost.play("/welraro connect"), "Already connected!"));
        await(() -> backend().pings() > 0, 40_000);
        assertTrue(Services.vision.isConnected());
        assertEquals(token, Services.vision.getAuthToken().orElseThrow());
    }

    @Test
    void settingSyncMovesTheTogglesAndAToggleIsSentOnce() throws Exception {
        int mark = backend().received().size();
        serverSetting("GATHERING_TELEMETRY", false);
        await(() -> !WelraroUserConfiguration.usingGatheringTelemetry(), 5_000);
        TestHost.host().waitMillis(1500);
        assertTrue(receivedSince(mark, "setting_update").isEmpty(), "a server sync is not sent back");

        toggle("Gathering Telemetry").set(true);
        await(() -> !receivedSince(mark, "setting_update").isEmpty(), 5_000);
        assertEquals("{\"settings\":{\"GATHERING_TELEMETRY\":true}}", receivedSince(mark, "setting_update").getFirst().get("payload").toString());
        assertTrue(backend().settingsFor(TestHost.ID).get("GATHERING_TELEMETRY").getAsBoolean());
    }

    @Test
    void raidStreakUpdatesReachTheStreakFeatureOnlyWhileItIsOn() throws Exception {
        RaidStreakFeature streak = Feature.getInstance(RaidStreakFeature.class);
        try {
            serverSetting("RAID_STREAK", false);
            await(() -> !WelraroUserConfiguration.usingRaidStreak() && !streak.isEnabled(), 5_000);
            Services.vision.sendPacketAndFlush(new ClientRaidUpdatePacket(Wynncraft.raid.TNA, RaidEndReason.COMPLETED));
            assertFalse(has(TestHost.play("wait 1500"), "Raid Streak Updated"), "the feature's own toggle handler unregistered it");

            serverSetting("RAID_STREAK", true);
            await(() -> WelraroUserConfiguration.usingRaidStreak() && streak.isEnabled(), 5_000);
            Services.vision.sendPacketAndFlush(new ClientRaidUpdatePacket(Wynncraft.raid.TNA, RaidEndReason.COMPLETED));
            awaitPrinted("Raid Streak Updated", 5_000);
        } finally {
            for (String key : TOGGLES) {
                serverSetting(key, true);
            }
            await(() -> WelraroUserConfiguration.usingRaidStreak() && streak.isEnabled(), 5_000);
        }
    }

    @Test
    void notificationsShowInChatOrWaitForAPlayer() throws Exception {
        List<String> shown = TestHost.play("vision-notify &aServer restart in &e5 minutes", "wait 800");
        assertTrue(shown.stream().anyMatch(l -> l.contains("wmd >>") && l.contains("Server restart in 5 minutes")), String.join("\n", shown));

        Host host = TestHost.host();
        class_746 player = host.mc.field_1724;
        int mark = HostOutput.lines().size();
        host.mc.field_1724 = null;
        try {
            backend().notifyAll("Maintenance at noon");
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                host.mc.runTasks();
            }
            assertFalse(has(TestHost.printedSince(mark), "Maintenance at noon"));
        } finally {
            host.mc.field_1724 = player;
        }
        assertTrue(has(TestHost.play("tick"), "Maintenance at noon"));
    }

    @Test
    void telemetryOfOneKindIsMergedIntoOnePacketPerFlush() throws Exception {
        int mark = backend().received().size();
        for (long xp : new long[]{10, 20, 40}) {
            Services.vision.sendPacket(new ClientGatheringUpdatePacket(Map.of(GatheringType.MINING, xp), Map.of(GatheringType.MINING, 1), Map.of()));
        }
        TestHost.host().waitMillis(1500);
        List<JsonObject> sent = receivedSince(mark, "gathering_update");
        assertTrue(sent.size() < 3, sent.toString());
        assertEquals(70, sent.stream().mapToInt(p -> p.getAsJsonObject("payload").getAsJsonObject("xp").get("MINING").getAsInt()).sum());
        assertEquals(3, sent.stream().mapToInt(p -> p.getAsJsonObject("payload").getAsJsonObject("fails").get("MINING").getAsInt()).sum());
    }

    @Test
    void aBackendThatStaysDownIsGivenUpAndConnectSignsInAgainWhenTheTokenIsRejected() throws Exception {
        String token = Services.vision.getAuthToken().orElseThrow();
        try {
            backend().down();
            awaitPrinted("Disconnected from Welraro Server", 5_000);
            awaitPrinted("Connection to Welraro Server failed after multiple attempts, certain features may not work!", 40_000);
            backend().up();
            assertTrue(has(TestHost.play("wait 2000", "/welraro connect"), "Connecting..."), "it no longer tries by itself");
            awaitPrinted("Reconnected to Welraro Server", 15_000);
            assertNotEquals(token, Services.vision.getAuthToken().orElseThrow(), "signed in again after the old token was refused");
            assertTrue(has(TestHost.play("/welraro connect"), "Already connected!"));
        } finally {
            backend().up();
            TestHost.play("disconnect", "join");
            await(Services.vision::isConnected, 15_000);
        }
    }

    @Test
    void discordLinkClearCachesAndTheRemoteResources() throws Exception {
        assertEquals("https://discord.gg/welraro", Services.welraro.getDiscordLink());
        assertTrue(Services.welraro.getEmojis().containsKey("fire"));
        // the Welraro-authenticated resources come after the sign-in (the backend refuses them without a token)
        await(() -> Services.visionLootPool.hasValue() && Files.isRegularFile(Path.of("welraro/caches/item_database.json")), 10_000);

        assertTrue(has(TestHost.play("/welraro discord"), "Click to join our discord!"));
        List<class_303> chat = TestHost.host().mc.field_1705.method_1743().shownLines();
        Optional<class_2558> click = chat.reversed().stream().flatMap(line -> line.content().method_44746().stream())
                .filter(t -> t.getString().contains("Click to join")).map(t -> t.method_10866().clickEvent()).findFirst();
        assertEquals(Optional.of(new class_2558.class_10608(java.net.URI.create("https://discord.gg/welraro"))), click);

        VisionUserDataCache.get(TestHost.ID);
        assertTrue(VisionUserDataCache.getNextRefresh(TestHost.ID) != null);
        assertTrue(has(TestHost.play("/welraro clear-caches"), "Cleared all session caches"));
        assertTrue(VisionUserDataCache.getNextRefresh(TestHost.ID) == null);
        assertTrue(has(TestHost.play("/welraro clear-caches"), "On cooldown! Try again in"));
    }

    @Test
    void aRefusedPermitIdlesTheModABadLinkIsRefusedAndAFailedFetchKeepsTheCache() throws Exception {
        Path data = temp.resolve("data");
        Files.createDirectories(data.resolve("vision-api.example/latest"));
        Files.writeString(data.resolve("vision-api.example/latest/1.14.0.json"), "{\"permitted\":false,\"discordLink\":\"discord gg/welraro\"}");
        Path game = temp.resolve("game");
        String cached = "{\"weights\":{\"Warp\":{\"Main\":{\"walkSpeed\":60.0}}}}";
        Files.createDirectories(game.resolve("welraro/caches"));
        Files.writeString(game.resolve("welraro/caches/nori_mythic.json"), cached);

        List<String> out = TestHost.runGame(game, List.of("--data", data.toString()),
                "/raidinfo", "chat hello :wynn: there", "/welraro discord");
        String all = String.join("\n", out);
        assertTrue(has(out, "welraro 1.14.0 is not permitted by the server"), all);
        assertTrue(has(out, "[TO SERVER] /raidinfo") && has(out, "[CHAT] hello :wynn: there"), all);
        assertTrue(has(out, "Invalid URI: discord gg/welraro"), all);
        assertTrue(has(out, "Failed to fetch 'nori_mythic', using cached data"), all);
        assertEquals(cached, Files.readString(game.resolve("welraro/caches/nori_mythic.json")));
    }

    @Test
    void withoutAnAnswerForTheVersionTheModIsIdleUnlessAnEarlierAnswerIsKept() throws Exception {
        Path noAnswer = Files.createDirectories(temp.resolve("no-answer"));
        Path game = temp.resolve("game");
        List<String> idle = TestHost.runGame(game, List.of("--data", noAnswer.toString()), "/raidinfo");
        assertTrue(has(idle, "welraro 1.14.0 has no answer from the server, the mod stays idle") && has(idle, "[TO SERVER] /raidinfo"),
                String.join("\n", idle));

        TestHost.runGame(game, List.of(), "/wmhelp"); // stubs/data permits 1.14.0: the answer is kept
        List<String> kept = TestHost.runGame(game, List.of("--data", noAnswer.toString()), "/raidinfo", "wait 2500");
        assertTrue(has(kept, "Failed to fetch 'welraro_latest', using cached data") && !has(kept, "[TO SERVER] /raidinfo")
                && has(kept, "RaidInfo failed"), String.join("\n", kept));
    }
}
