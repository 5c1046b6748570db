/*
 * Caches parsed vision player data per UUID, fetching it with Request.welraro from
 * Services.vision.playerApi whenever the CacheMap needs a value. The fetch function returns each
 * result paired with an expiration in milliseconds: a non-OK request or a parse failure yields
 * null for 30 seconds, while a good response uses the request's own expiration time, given 30_000
 * for both arguments. The static get, getForce and getNextRefresh methods only delegate to this
 * one shared cache.
 */
package com.welraro.service.vision.api.player.utils;

import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;

import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public final class VisionUserDataCache {
    private static final Logger logger = LogUtils.getLogger(VisionUserDataCache.class);
    private VisionUserDataCache() {

    }

    private static final CacheMap<UUID, @Nullable VisionUserData> cache = CacheMap.<UUID, @Nullable VisionUserData>of(
            "visionUserData", CacheType.EXPIRE
    ).fetchFunctionWithExpiration(
            (uuid) -> {
                Request request = Request.welraro(Services.vision.playerApi(uuid));
                if (!request.isOK()) return Pair.of(null, 30_000L);
                try {
                    JsonNode response = request.getResponseAsJsonNode();
                    VisionUserData userData = Constants.LENIENT_MAPPER.treeToValue(response, VisionUserData.class);
                    return Pair.of(userData, request.getExpirationTime(30_000L, 30_000L));
                } catch (Exception e) {
                    logger.info("Exception on parsing vision player api response", e);
                    return Pair.of(null, 30_000L);
                }
            }
    ).expire(2 * 60_000L).maxSize(300);

    @Nullable
    public static VisionUserData get(UUID uuid) {
        return cache.get(uuid);
    }

    @Nullable
    public static VisionUserData getForce(UUID uuid) {
        return cache.getForce(uuid);
    }

    @Nullable
    public static Long getNextRefresh(UUID uuid) {
        return cache.getNextFetch(uuid);
    }
}
