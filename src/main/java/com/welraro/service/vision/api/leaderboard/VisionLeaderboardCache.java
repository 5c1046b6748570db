/*
 * Caches vision leaderboard data per leaderboard name in one shared static CacheMap. On a miss it
 * fetches the data through an authenticated request and gives each result its own expiry. Both get
 * and getForce read that cache by name and may return null.
 */
package com.welraro.service.vision.api.leaderboard;

import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public final class VisionLeaderboardCache {
    private static final Logger logger = LogUtils.getLogger(VisionLeaderboardCache.class);

    private VisionLeaderboardCache() {}

    /**
     * The fetch function returns a value paired with its expiry in milliseconds, and null stands
     * for a failed fetch.
     */
    private static final CacheMap<String, @Nullable VisionLeaderboardData> cache = CacheMap.<String, @Nullable VisionLeaderboardData>of(
            "visionUserData",
            CacheType.EXPIRE
    ).fetchFunctionWithExpiration(lb -> {
        var request = Request.welraro(Services.vision.leaderboardOf(lb));
        if (!request.isOK()) {
            // if request goes false, wait for a while
            return Pair.of(null, 30 * 1000L); // 30 secs
        }
        try {
            JsonNode response = request.getResponseAsJsonNode();
            var data = Constants.LENIENT_MAPPER.treeToValue(response, VisionLeaderboardData.class);
            // On success the request derives the expiry from the two-minute and 30-second values
            // passed to it.
            return Pair.of(data, request.getExpirationTime(2 * 60 * 1000L, 30 * 1000L));
        } catch (Exception e) {
            logger.info("Exception on parsing vision leaderboard response", e);
            return Pair.of(null, 30 * 1000L);
        }
    }).expire(2 * 60 * 1000L);

    @Nullable
    public static VisionLeaderboardData get(String leaderboard) {
        return cache.get(leaderboard);
    }

    @Nullable
    public static VisionLeaderboardData getForce(String leaderboard) {
        return cache.getForce(leaderboard);
    }
}
