// Part of the host example (not the mod): a small working replacement for the mod's own backend "Vision", served by
// LocalServer. It signs players in the way the mod's VisionAuth expects (RSA public key, the AES key sent back
// encrypted, the sign-in checked with the session service stand-in), keeps a profile per player updated from the
// telemetry the websocket receives, ranks leaderboards from those profiles, keeps each player's settings and titles,
// the raid streaks, and the loot pools players report (/api/loot-pool/current, from loot_pool_discovered and
// lootrun reward packets). Every reply is computed from what it stored or was given: titles the players may own come
// from <data>/vision-api.example/titles.json, the answer for a mod version (/latest/<version>) from
// <data>/vision-api.example/latest/<version>.json. The host can take it down (sessions are lost, as in a restart) and
// bring it up again.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.welraro.wynncraft.lootrun.LootrunType;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class VisionBackend implements AutoCloseable {
    static final String[] RAIDS = {"nog", "nol", "tcc", "tna", "twp"};
    private static final long TOKEN_SECONDS = 3600;

    private final Path data;
    private final MinecraftSessionService sessions;
    private final KeyPair keys;
    private final JsonArray titles;
    private final Map<String, Session> tokens = new ConcurrentHashMap<>();
    private final Map<UUID, JsonObject> profiles = new ConcurrentHashMap<>();
    private final Map<UUID, JsonObject> settings = new ConcurrentHashMap<>();
    private final Map<WebSocket, UUID> sockets = new ConcurrentHashMap<>();
    private final List<JsonObject> received = new ArrayList<>();
    private final Sockets server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger pings = new AtomicInteger();
    private volatile boolean down;
    private volatile String lastClientVersion = "";

    public VisionBackend(Path data, MinecraftSessionService sessions) throws IOException, GeneralSecurityException {
        this.data = data;
        this.sessions = sessions;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        this.keys = generator.generateKeyPair();
        Path titleFile = data.resolve(LocalServer.VISION_HOST).resolve("titles.json");
        this.titles = Files.isRegularFile(titleFile) ? JsonParser.parseString(Files.readString(titleFile)).getAsJsonArray() : new JsonArray();
        Path players = data.resolve(LocalServer.VISION_HOST).resolve("player");
        if (Files.isDirectory(players)) {
            try (var files = Files.list(players)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                    // a profile the backend holds from earlier sessions (given by the data folder, in the /player shape)
                    JsonObject seed = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    JsonObject profile = newProfile(seed.get("username").getAsString(), "");
                    seed.entrySet().forEach(e -> profile.add(e.getKey(), e.getValue()));
                    profiles.put(UUID.fromString(file.getFileName().toString().replace(".json", "")), profile);
                }
            }
        }
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        this.server = new Sockets(new InetSocketAddress("127.0.0.1", port));
        this.server.setReuseAddr(true);
        this.server.start();
    }

    int websocketPort() {
        return server.getPort();
    }

    boolean isDown() {
        return down;
    }

    /** Goes away: open websockets are closed and every session is forgotten; until {@link #up()} it answers 503. */
    public void down() {
        down = true;
        tokens.clear();
        sockets.keySet().forEach(ws -> ws.close(1001, "Going away"));
    }

    public void up() {
        down = false;
    }

    /** How many websocket pings the players sent (each answered with a pong). */
    public int pings() {
        return pings.get();
    }

    boolean isValidToken(String token) {
        Session session = token == null ? null : tokens.get(token);
        return session != null && session.expires().isAfter(Instant.now());
    }

    /** The client packets received so far, in order (for tries and tests). */
    public synchronized List<JsonObject> received() {
        return List.copyOf(received);
    }

    /** Sends a notification packet to every connected player. */
    public void notifyAll(String message) {
        JsonObject payload = new JsonObject();
        payload.addProperty("message", message);
        sockets.keySet().forEach(ws -> ws.send(packets(packet("notification", payload))));
    }

    /** A player's setting changed elsewhere (e.g. on the website): stored, and the new settings sent to the player. */
    public synchronized void changeSetting(UUID player, String key, JsonElement value) {
        JsonObject s = settingsOf(player);
        if (!s.has(key) || !s.get(key).isJsonPrimitive()) {
            throw new IllegalArgumentException("Not a toggle setting: " + key);
        }
        s.add(key, value);
        sockets.forEach((ws, id) -> {
            if (id.equals(player)) {
                ws.send(packets(settingSync(id)));
            }
        });
    }

    LocalServer.Reply http(String method, String path, String token, String body) {
        try {
            if (down) {
                return error(503, "Service unavailable");
            }
            if (path.startsWith("/latest/")) {
                Path file = data.resolve(LocalServer.VISION_HOST).resolve("latest").resolve(path.substring("/latest/".length()) + ".json").normalize();
                return file.startsWith(data.resolve(LocalServer.VISION_HOST)) && Files.isRegularFile(file)
                        ? ok(JsonParser.parseString(Files.readString(file)).getAsJsonObject())
                        : error(404, "Unknown version");
            }
            if (path.equals("/api/loot-pool/current")) {
                return isValidToken(token) ? ok(currentLootPool()) : error(401, "Invalid token");
            }
            if (path.equals("/auth/public-key")) {
                return ok(object("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())));
            }
            if (path.equals("/auth/auth-me") && method.equals("POST")) {
                return authMe(JsonParser.parseString(body).getAsJsonObject());
            }
            if (path.startsWith("/player/")) {
                JsonObject profile = profiles.get(UUID.fromString(path.substring("/player/".length())));
                return profile == null ? error(404, "Not a Welraro user") : ok(view(profile));
            }
            if (path.startsWith("/leaderboard/")) {
                return leaderboard(path.substring("/leaderboard/".length()));
            }
            return error(404, "Not found");
        } catch (RuntimeException | IOException | GeneralSecurityException e) {
            return error(400, String.valueOf(e.getMessage()));
        }
    }

    private LocalServer.Reply authMe(JsonObject request) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] secret = rsa.doFinal(Base64.getDecoder().decode(request.get("key").getAsString()));
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(secret);
        sha1.update(keys.getPublic().getEncoded());
        String serverId = new BigInteger(sha1.digest()).toString(16);
        GameProfile player = sessions.hasJoinedServer(request.get("username").getAsString(), serverId);
        if (player == null) {
            return error(401, "Not signed in");
        }
        String token = new BigInteger(130, random).toString(32);
        tokens.put(token, new Session(player.id(), Instant.now().plusSeconds(TOKEN_SECONDS)));
        lastClientVersion = request.get("client").getAsString();
        JsonObject profile = profiles.computeIfAbsent(player.id(), id -> newProfile(player.name(), lastClientVersion));
        profile.addProperty("username", player.name());
        profile.addProperty("version", lastClientVersion);
        JsonObject reply = object("token", token);
        reply.addProperty("expire", TOKEN_SECONDS);
        return ok(reply);
    }

    private JsonObject newProfile(String name, String version) {
        JsonObject profile = new JsonObject();
        profile.addProperty("firstJoin", now());
        profile.addProperty("lastOnline", now());
        profile.addProperty("username", name);
        profile.addProperty("version", version);
        profile.addProperty("playtime", 0);
        JsonObject rank = object("name", "member");
        rank.addProperty("description", "Welraro user");
        rank.addProperty("color", 0xAAAAAA);
        profile.add("rank", rank);
        JsonObject star = object("text", "✫");
        star.addProperty("color", 0xFFAA00);
        star.addProperty("custom", false);
        profile.add("star", star);
        JsonObject gathering = new JsonObject();
        for (String p : new String[]{"mining", "woodcutting", "farming", "fishing"}) {
            JsonObject g = new JsonObject();
            g.addProperty("xpGained", 0L);
            g.addProperty("fails", 0);
            g.addProperty("materials", 0);
            gathering.add(p, g);
        }
        profile.add("gathering", gathering);
        JsonObject raids = new JsonObject();
        raids.add("total", raidRecord());
        for (String raid : RAIDS) {
            raids.add(raid, raidRecord());
        }
        profile.add("raids", raids);
        return profile;
    }

    private static JsonObject raidRecord() {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"completions", "fails", "streak", "highestStreak"}) {
            r.addProperty(k, 0);
        }
        return r;
    }

    /** The profile as /player/{uuid} shows it: online state, title and settings are derived. */
    private JsonObject view(JsonObject profile) {
        JsonObject view = profile.deepCopy();
        UUID id = idOf(profile);
        boolean online = sockets.containsValue(id);
        view.addProperty("online", online);
        JsonObject s = settingsOf(id);
        JsonElement selected = s.get("SELECTED_TITLE");
        if (selected != null && selected.isJsonObject()) {
            JsonObject title = object("text", selected.getAsJsonObject().get("text").getAsString());
            title.add("color", selected.getAsJsonObject().get("color"));
            view.add("title", title);
        }
        JsonObject shown = new JsonObject();
        shown.addProperty("sharingRaid", s.get("RAID_TELEMETRY").getAsBoolean());
        shown.addProperty("sharingGathering", s.get("GATHERING_TELEMETRY").getAsBoolean());
        shown.addProperty("usingRaidStreak", s.get("RAID_STREAK").getAsBoolean());
        view.add("settings", shown);
        return view;
    }

    private UUID idOf(JsonObject profile) {
        return profiles.entrySet().stream().filter(e -> e.getValue() == profile).map(Map.Entry::getKey).findFirst().orElseThrow();
    }

    private LocalServer.Reply leaderboard(String name) {
        if (!name.endsWith("HighestStreak")) {
            return error(404, "Unknown leaderboard");
        }
        String prefix = name.substring(0, name.length() - "HighestStreak".length());
        String key = prefix.equals("raid") ? "total" : prefix;
        List<Map.Entry<UUID, JsonObject>> ranked = new ArrayList<>(profiles.entrySet());
        ranked.removeIf(e -> !e.getValue().getAsJsonObject("raids").has(key));
        ranked.sort((a, b) -> Integer.compare(streak(b.getValue(), key), streak(a.getValue(), key)));
        JsonArray entries = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject profile = ranked.get(i).getValue();
            JsonObject entry = new JsonObject();
            entry.addProperty("position", i + 1);
            entry.addProperty("uuid", ranked.get(i).getKey().toString());
            entry.addProperty("username", profile.get("username").getAsString());
            entry.addProperty("userRank", profile.getAsJsonObject("rank").get("name").getAsString());
            entry.addProperty("rankColor", profile.getAsJsonObject("rank").get("color").getAsInt());
            entry.addProperty("value", String.valueOf(streak(profile, key)));
            entry.addProperty("score", streak(profile, key));
            entries.add(entry);
        }
        JsonObject reply = new JsonObject();
        reply.add("entries", entries);
        return ok(reply);
    }

    private static int streak(JsonObject profile, String key) {
        return profile.getAsJsonObject("raids").getAsJsonObject(key).get("highestStreak").getAsInt();
    }

    private JsonObject settingsOf(UUID id) {
        return settings.computeIfAbsent(id, k -> {
            JsonObject s = new JsonObject();
            for (String flag : new String[]{"RAID_TELEMETRY", "RAID_STREAK", "GATHERING_TELEMETRY", "LOOTRUN_REWARDS_TELEMETRY"}) {
                s.addProperty(flag, true);
            }
            s.add("OWNED_TITLES", titles.deepCopy());
            s.add("SELECTED_TITLE", null);
            return s;
        });
    }

    private synchronized void onPacket(WebSocket ws, UUID id, JsonObject packet) {
        received.add(packet);
        JsonObject payload = packet.getAsJsonObject("payload");
        switch (packet.get("type").getAsString()) {
            case "setting_update" -> {
                JsonObject s = settingsOf(id);
                for (Map.Entry<String, JsonElement> change : payload.getAsJsonObject("settings").entrySet()) {
                    if (change.getKey().equals("SELECTED_TITLE")) {
                        s.add("SELECTED_TITLE", ownedTitle(s, change.getValue().getAsString()));
                    } else if (s.has(change.getKey()) && change.getValue().isJsonPrimitive()) {
                        s.add(change.getKey(), change.getValue());
                    }
                }
                ws.send(packets(settingSync(id)));
            }
            case "raid_update" -> {
                JsonObject raids = profiles.get(id).getAsJsonObject("raids");
                JsonObject previous = raids.deepCopy();
                boolean completed = payload.get("reason").getAsString().equals("COMPLETED");
                for (String key : new String[]{"total", payload.get("raid").getAsString()}) {
                    JsonObject r = raids.getAsJsonObject(key);
                    r.addProperty(completed ? "completions" : "fails", r.get(completed ? "completions" : "fails").getAsInt() + 1);
                    int streak = completed ? r.get("streak").getAsInt() + 1 : 0;
                    r.addProperty("streak", streak);
                    r.addProperty("highestStreak", Math.max(streak, r.get("highestStreak").getAsInt()));
                }
                JsonObject update = new JsonObject();
                update.add("previous", previous);
                update.add("updated", raids.deepCopy());
                ws.send(packets(packet("raid_streak_update", update)));
            }
            case "gathering_update" -> {
                JsonObject gathering = profiles.get(id).getAsJsonObject("gathering");
                for (String field : new String[]{"xp", "fails"}) {
                    JsonObject values = payload.getAsJsonObject(field);
                    if (values == null) {
                        continue;
                    }
                    for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                        JsonObject g = gathering.getAsJsonObject(e.getKey().toLowerCase());
                        String target = field.equals("xp") ? "xpGained" : "fails";
                        if (g != null) {
                            g.addProperty(target, g.get(target).getAsLong() + e.getValue().getAsLong());
                        }
                    }
                }
            }
            default -> {
                // other telemetry is kept in `received`
            }
        }
    }

    /**
     * The current weekly cycle (from Friday 18:00 UTC) with one camp per lootrun players reported: the pool is the union
     * of the rewards of the loot_pool_discovered reports (confidence = number of reports), each item counted in the
     * offers of the lootrun reward packets; pulls are the offers, emeralds those of accepted pulls.
     */
    private synchronized JsonObject currentLootPool() {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime start = now.with(TemporalAdjusters.previousOrSame(DayOfWeek.FRIDAY)).withHour(18).truncatedTo(ChronoUnit.HOURS);
        if (start.isAfter(now)) {
            start = start.minusWeeks(1);
        }
        long cycleId = ChronoUnit.WEEKS.between(Instant.EPOCH.atZone(ZoneOffset.UTC), start);
        Map<LootrunType, JsonObject> camps = new EnumMap<>(LootrunType.class);
        Map<LootrunType, Map<String, JsonObject>> pools = new EnumMap<>(LootrunType.class);
        Map<LootrunType, Integer> reports = new EnumMap<>(LootrunType.class);
        List<JsonObject> rewardUpdates = new ArrayList<>();
        for (JsonObject packet : received) {
            String type = packet.get("type").getAsString();
            JsonObject payload = packet.getAsJsonObject("payload");
            if (type.equals("loortun_rewards_update")) {
                rewardUpdates.add(payload);
            } else if (type.equals("loot_pool_discovered")) {
                LootrunType lootrun = LootrunType.valueOf(payload.get("lootrun").getAsString());
                reports.merge(lootrun, 1, Integer::sum);
                Map<String, JsonObject> items = pools.computeIfAbsent(lootrun, lr -> new LinkedHashMap<>());
                for (JsonElement reward : payload.getAsJsonArray("rewards")) {
                    items.computeIfAbsent(rewardKey(reward.getAsJsonObject()), k -> poolItem(reward.getAsJsonObject()));
                }
            }
        }
        for (JsonObject payload : rewardUpdates) {
            LootrunType lootrun = LootrunType.valueOf(payload.get("lootrun").getAsString());
            JsonObject camp = camps.computeIfAbsent(lootrun, VisionBackend::camp);
            boolean offer = payload.get("status").getAsString().equals("OFFER");
            if (offer) {
                camp.addProperty("offerPullCount", camp.get("offerPullCount").getAsLong() + 1);
            }
            for (JsonElement element : payload.getAsJsonArray("rewards")) {
                JsonObject reward = element.getAsJsonObject();
                if (!offer && reward.get("type").getAsString().equals("EMERALD")) {
                    camp.addProperty("totalEmeralds", camp.get("totalEmeralds").getAsLong() + reward.getAsJsonObject("details").get("value").getAsLong());
                }
                JsonObject item = offer ? pools.getOrDefault(lootrun, Map.of()).get(rewardKey(reward)) : null;
                if (item != null) {
                    item.addProperty("offerCount", item.get("offerCount").getAsLong() + 1);
                }
            }
        }
        pools.keySet().forEach(lootrun -> camps.computeIfAbsent(lootrun, VisionBackend::camp));
        JsonObject campsJson = new JsonObject();
        camps.forEach((lootrun, camp) -> {
            Map<String, JsonObject> items = pools.get(lootrun);
            if (items == null) {
                camp.add("lootPool", null);
            } else {
                JsonObject pool = object("lootrun", lootrun.name());
                pool.addProperty("lootPoolId", cycleId * 100 + lootrun.ordinal());
                pool.addProperty("confidence", reports.get(lootrun));
                JsonArray list = new JsonArray();
                items.values().forEach(list::add);
                pool.add("items", list);
                camp.add("lootPool", pool);
            }
            campsJson.add(lootrun.name(), camp);
        });
        JsonObject cycle = new JsonObject();
        cycle.addProperty("cycleId", cycleId);
        cycle.addProperty("startedAt", start.toInstant().toString());
        cycle.add("endedAt", null);
        cycle.addProperty("trigger", "SCHEDULED");
        cycle.addProperty("active", true);
        cycle.add("camps", campsJson);
        JsonObject reply = object("generatedAt", Instant.now().toString());
        reply.add("cycle", cycle);
        return reply;
    }

    private static JsonObject camp(LootrunType lootrun) {
        JsonObject camp = object("lootrun", lootrun.name());
        camp.addProperty("lootrunName", lootrun.getName());
        camp.addProperty("offerPullCount", 0L);
        camp.addProperty("totalEmeralds", 0L);
        return camp;
    }

    private static String rewardKey(JsonObject reward) {
        JsonObject details = reward.getAsJsonObject("details");
        return reward.get("type").getAsString() + "|" + (details.has("itemName") ? details.get("itemName").getAsString() : "")
                + "|" + (details.has("shiny") ? details.get("shiny").getAsString() : "");
    }

    private static JsonObject poolItem(JsonObject reward) {
        JsonObject details = reward.getAsJsonObject("details");
        JsonObject item = object("rewardType", reward.get("type").getAsString());
        item.addProperty("itemName", details.has("itemName") ? details.get("itemName").getAsString() : null);
        item.addProperty("shinyType", details.has("shiny") ? details.get("shiny").getAsString() : null);
        item.addProperty("amount", details.has("value") ? details.get("value").getAsInt() : 1);
        item.addProperty("offerCount", 0L);
        return item;
    }

    private JsonElement ownedTitle(JsonObject s, String code) {
        for (JsonElement title : s.getAsJsonArray("OWNED_TITLES")) {
            if (title.getAsJsonObject().get("code").getAsString().equals(code)) {
                return title;
            }
        }
        return null;
    }

    private JsonObject settingSync(UUID id) {
        JsonObject payload = new JsonObject();
        payload.add("settings", settingsOf(id).deepCopy());
        return packet("setting_sync", payload);
    }

    private static JsonObject packet(String type, JsonObject payload) {
        JsonObject packet = new JsonObject();
        packet.addProperty("type", type);
        packet.addProperty("protocol", 0);
        packet.add("payload", payload);
        return packet;
    }

    private static String packets(JsonObject... packets) {
        JsonArray array = new JsonArray();
        for (JsonObject p : packets) {
            array.add(p);
        }
        return array.toString();
    }

    private static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).toString();
    }

    private static JsonObject object(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static LocalServer.Reply ok(JsonObject body) {
        return new LocalServer.Reply(200, body.toString());
    }

    private static LocalServer.Reply error(int status, String message) {
        return new LocalServer.Reply(status, object("error", message).toString());
    }

    @Override
    public void close() {
        try {
            server.stop(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private record Session(UUID player, Instant expires) {
    }

    private final class Sockets extends WebSocketServer {
        Sockets(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket ws, ClientHandshake handshake) {
            Session session = tokens.get(handshake.getFieldValue("Auth-Token"));
            if (session == null) {
                ws.close();
                return;
            }
            sockets.put(ws, session.player());
            ws.send(packets(settingSync(session.player())));
        }

        @Override
        public void onClose(WebSocket ws, int code, String reason, boolean remote) {
            UUID id = sockets.remove(ws);
            JsonObject profile = id == null ? null : profiles.get(id);
            if (profile != null) {
                profile.addProperty("lastOnline", now());
            }
        }

        @Override
        public void onMessage(WebSocket ws, String message) {
            UUID id = sockets.get(ws);
            if (id == null) {
                return;
            }
            for (JsonElement packet : JsonParser.parseString(message).getAsJsonArray()) {
                onPacket(ws, id, packet.getAsJsonObject());
            }
        }

        @Override
        public void onError(WebSocket ws, Exception ex) {
            System.err.println("[vision stand-in] " + ex);
        }

        @Override
        public void onWebsocketPing(WebSocket ws, Framedata frame) {
            pings.incrementAndGet();
            super.onWebsocketPing(ws, frame);
        }

        @Override
        public void onStart() {
        }
    }

    /** For the data folder's titles and tests: the settings this backend holds for a player. */
    public JsonObject settingsFor(UUID id) {
        return settingsOf(id).deepCopy();
    }

    /** The titles a player owns changed elsewhere (granted or taken on the website): those of titles.json with these codes, sent to the player. */
    public synchronized void ownTitles(UUID player, List<String> codes) {
        JsonObject s = settingsOf(player);
        JsonArray owned = new JsonArray();
        titles.forEach(title -> {
            if (codes.contains(title.getAsJsonObject().get("code").getAsString())) owned.add(title.deepCopy());
        });
        s.add("OWNED_TITLES", owned);
        JsonElement selected = s.get("SELECTED_TITLE");
        if (selected != null && selected.isJsonObject() && ownedTitle(s, selected.getAsJsonObject().get("code").getAsString()) == null) {
            s.add("SELECTED_TITLE", null);
        }
        sockets.forEach((ws, id) -> {
            if (id.equals(player)) {
                ws.send(packets(settingSync(id)));
            }
        });
    }

    /**
     * A raid record of the profile of the player with that name changed: its highest streak ("total" or a raid). A new
     * name gets a profile, as a player who raided elsewhere (the session service's UUID if it knows the name, else an
     * offline one).
     */
    public synchronized void setHighestStreak(String name, String raid, int highest) {
        profileOf(name).getAsJsonObject("raids").getAsJsonObject(raid).addProperty("highestStreak", highest);
    }

    /**
     * The profile of a player who uses the mod elsewhere (the profile Mojang's services know for the name, else an offline
     * one), made if new with the version clients sign in with.
     */
    public synchronized JsonObject profileOf(String name) {
        GameProfile player = sessions.findProfileByName(name)
                .orElse(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), name));
        return profiles.computeIfAbsent(player.id(), id -> newProfile(player.name(), lastClientVersion));
    }

    /** That player picked this title of titles.json elsewhere (null: none). */
    public synchronized void selectTitle(String name, String code) {
        JsonObject s = settingsOf(idOf(profileOf(name)));
        s.add("SELECTED_TITLE", code == null ? null : ownedTitle(s, code));
    }

}
