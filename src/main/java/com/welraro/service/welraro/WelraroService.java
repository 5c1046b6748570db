package com.welraro.service.welraro;

import com.welraro.Welraro;
import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.service.resource.remote.CachedRemoteResourceService;
import com.welraro.service.welraro.event.WelraroServerEvents;

import java.util.Map;

import lombok.Data;

import tools.jackson.databind.JsonNode;

/**
 * What the welraro backend says about this mod version ({@code GET /latest/<version>}):
 * whether the mod may function, the discord invite and the twemoji list.
 * The mod is permitted only when the backend's answer for this version says so: the fresh answer, or the copy kept from
 * an earlier answer when a fetch fails. With neither, it stays idle.
 */
public class WelraroService extends CachedRemoteResourceService<WelraroService.LatestInfo> {

    private volatile boolean permitted = false;
    private volatile boolean idleLogged = false;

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

    @Override
    protected void onFetchFailed() {
        super.onFetchFailed();
        if (!hasValue() && !idleLogged) {
            idleLogged = true;
            logger.warn("welraro {} has no answer from the server, the mod stays idle", Welraro.versionString());
        }
    }

    /** @return true only when the backend's answer (fresh or kept) permits this version; read on every event post */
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
        private boolean permitted;
        private String discordLink = "";
        private Map<String, String> emojis = Map.of();
    }
}
