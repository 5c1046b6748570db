package com.welraro.service.welraro;

import com.welraro.Welraro;
import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.service.resource.remote.RemoteResourceService;
import com.welraro.service.welraro.event.WelraroServerEvents;

import java.util.Map;

import lombok.Data;

import tools.jackson.databind.JsonNode;

/**
 * What the welraro backend says about this mod version ({@code GET /latest/<version>}):
 * whether the mod may function, the discord invite and the twemoji list.
 * Until the backend has answered, the mod is permitted.
 */
public class WelraroService extends RemoteResourceService<WelraroService.LatestInfo> {

    private volatile boolean permitted = true;

    @Override
    protected String resourceName() {
        return "welraro_latest";
    }

    @Override
    protected String url() {
        return Services.vision.lastestInfo();
    }

    @Override
    protected LatestInfo parse(JsonNode raw) throws Exception {
        return Constants.LENIENT_MAPPER.treeToValue(raw, LatestInfo.class);
    }

    @Override
    protected void onLoaded(LatestInfo value) {
        permitted = value.isPermitted();
        if (!permitted) {
            logger.warn("welraro {} is not permitted by the server, the mod stays idle", Welraro.versionString());
        }
        Welraro.postEvent(new WelraroServerEvents.AfterInit());
    }

    /** @return false only when the backend said this version must not function; read on every event post */
    public boolean isPermitted() {
        return permitted;
    }

    /** @return the discord invite link, empty when the backend has not answered */
    public String getDiscordLink() {
        return get().map(LatestInfo::getDiscordLink).orElse("");
    }

    /**
     * Fetches the backend answer first when there is none yet, so call it off the render thread.
     *
     * @return emoji name to twemoji code points (hex, several separated by spaces)
     */
    public Map<String, String> getEmojis() {
        fetchIfMissing();
        return get().map(LatestInfo::getEmojis).orElse(Map.of());
    }

    /** The backend's answer, e.g. {@code {"permitted":true,"discordLink":"https://discord.gg/…","emojis":{"fire":"1f525"}}} */
    @Data
    public static class LatestInfo {
        private boolean permitted = true;
        private String discordLink = "";
        private Map<String, String> emojis = Map.of();
    }
}
