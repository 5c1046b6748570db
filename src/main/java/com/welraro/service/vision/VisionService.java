/*
 * Fronts the Vision backend for the rest of the program. Login state and tokens come from the auth
 * helper, websocket state and packet sending from the connection, and cached user data from the
 * client-data holder, with each call passed straight through. The remaining methods build endpoint
 * addresses from one fixed host plus each function's path, and some wrap those addresses in
 * Request objects for HTTP calls.
 */
package com.welraro.service.vision;

import com.welraro.Welraro;
import com.welraro.service.Service;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.util.request.RemoteOverride;
import com.welraro.service.vision.setting.VisionSettings;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;

import java.net.URI;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;

public class VisionService extends Service {
    static final Logger LOGGER = LogUtils.getLogger("Vision");
    private static final String VISION_DN = "vision-api.example";

    /**
     * Package-private, so other classes in this package can reach it; this class itself never
     * schedules work on it.
     */
    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    private final VisionAuth auth = new VisionAuth(this);
    /**
     * Must stay below the auth field: field initializers run in textual order, so moving this line
     * up would hand the connection a null auth.
     */
    private final VisionConnection connection = new VisionConnection(this, auth);
    public final VisionSettings settings = new VisionSettings();
    private final ClientVisionData clientData = new ClientVisionData();

    // auth

    public boolean isLoggedIn() {
        return auth.isLoggedIn();
    }

    public Optional<String> getAuthToken() {
        return auth.getValidToken();
    }

    // connection

    public boolean isConnected() {
        return connection.isConnected();
    }

    public void tryConnect() {
        connection.tryConnect();
    }

    public <T extends ClientPacket> void sendPacket(T packet)  throws NoConnectionException {
        connection.sendPacket(packet);
    }

    public <T extends ClientPacket> void sendPacketAndFlush(T packet) throws NoConnectionException {
        connection.sendPacketAndFlush(packet);
    }

    public void flushPackets() throws NoConnectionException {
        connection.flushPackets();
    }

    // client data

    public Optional<VisionUserData> getClientData() {
        return clientData.getClientData();
    }

    // api

    public Request request(VisionFunction function) {
        // Delegates with an empty header map rather than null.
        return request(function, Map.of());
    }

    public Request request(VisionFunction function, Map<String, String> headers) {
        return Request.of(url(function), headers);
    }

    public Request post(VisionFunction function, Map<String, String> post) {
        return Request.post(url(function), post);
    }

    /**
     * Unlike url, request and post, this passes the parsed URI through RemoteOverride.apply before
     * returning it.
     */
    public URI uri(VisionFunction function) {
        return RemoteOverride.apply(URI.create(url(function)));
    }

    public String url(VisionFunction function) {
        String protocol = "https://";
        if (function == VisionFunction.PLAYER_WEBSOCKET) {
            protocol = "wss://";
        }
        return protocol + VISION_DN + function.getPath();
    }

    public String playerApi(UUID playerUuid) {
        // UUID.toString gives the hyphenated 36-character form, which becomes the final path
        // segment.
        return url(VisionFunction.PLAYER_API) + "/" + playerUuid.toString();
    }

    public String lastestInfo() {
        return url(VisionFunction.LATEST) + "/" + Welraro.versionString();
    }

    public String leaderboardTypes() {
        return url(VisionFunction.LEADERBOARD) + "/types";
    }

    public String leaderboardOf(String lbName) {
        // The name is appended without encoding, so it must already be a single path-safe segment.
        return url(VisionFunction.LEADERBOARD) + "/" + lbName;
    }

    public String lootPoolCurrent() {
        return url(VisionFunction.LOOT_POOL) + "/current";
    }
}
