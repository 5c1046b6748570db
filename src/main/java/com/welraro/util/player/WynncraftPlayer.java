/*
 * Loads a player's Wynncraft API data through a shared static cache keyed by UUID string and maps
 * it onto a WynncraftPlayerInfo. getInfo without force reads the cache entry and throws on a
 * missing node, an "Error" field or a mapping failure, while getInfo(true) uses the cache's forced
 * read and returns null in each of those cases. getInfoFuture runs a forced fetch and then the
 * non-forced read on another thread.
 */
package com.welraro.util.player;

import com.welraro.constant.Constants;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.request.Request;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;

public class WynncraftPlayer extends MinecraftPlayer
{
    /**
     * Entries expire after 1000 * 60 * 2 = 120000 ms, two minutes, and at most 100 are kept.
     */
    public static CacheMap<String, JsonNode> wynnPlayerCache = CacheMap
            .<String, JsonNode>of("wynnPlayer", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(uuid -> {
                if (uuid == null) throw new IllegalArgumentException("Invalid player name");
                Request request = Request.wynncraft("https://api.wynncraft.com/v3/player/%s?fullResult".formatted(uuid));
                return request.processWynnNode();
            })
            .expire(1000L * 60 * 2)
            .maxSize(100);
    /**
     * Set only after a node maps successfully, so it stays null, or keeps the last good node, when
     * a lookup fails.
     */
    private JsonNode rawNode;

    private WynncraftPlayer(String name)
    {
        super(name);
    }

    public static WynncraftPlayer of(String name)
    {
        return new WynncraftPlayer(name);
    }

    public CompletableFuture<WynncraftPlayerInfo> getInfoFuture()
    {
        // supplyAsync with no executor runs on the common ForkJoinPool, and an exception thrown by
        // getInfo completes the future exceptionally.
        return CompletableFuture.supplyAsync(() -> {
            WynncraftPlayer.wynnPlayerCache.forceFetch(this.getUuidAsString());
            return this.getInfo();
        });
    }

    @Nullable
    public static Long nextRefresh(String uuid)
    {
        return wynnPlayerCache.getNextFetch(uuid);
    }

    /**
     * Gets the info object from the player
     *
     * @return Info object
     * @throws IllegalArgumentException If there's any error with the player name
     */
    public WynncraftPlayerInfo getInfo() throws IllegalArgumentException
    {
        return getInfo(false);
    }

    /**
     * Gets the info object from the player
     *
     * @param force Whether to force the api to update data.
     * @return Info object
     * @throws IllegalArgumentException If there's any error with the player name
     */
    public WynncraftPlayerInfo getInfo(boolean force) throws IllegalArgumentException
    {
        // The forced path reports every failure as null instead of throwing.
        if (force && this.getUuidForce() == null) return null;
        JsonNode jsonNode = force ? WynncraftPlayer.wynnPlayerCache.getForce(this.getUuidAsString()) : WynncraftPlayer.wynnPlayerCache.getInstant(this.getUuidAsString());
        if (!force) {
            if (jsonNode == null) throw new IllegalArgumentException("Invalid Node");
            if (jsonNode.hasNonNull("Error"))
                throw new IllegalArgumentException(jsonNode.get("Error").asString());
        } else if (jsonNode == null || jsonNode.hasNonNull("Error")) {
            return null;
        }
        WynncraftPlayerInfo player;
        try {
            player = Constants.LENIENT_MAPPER.treeToValue(jsonNode, WynncraftPlayerInfo.class);
        } catch (JacksonException e) {
            // A non-forced mapping failure is rethrown unchecked with only the message, dropping
            // the original cause.
            if (force) {
                return null;
            } else throw new RuntimeException(e.getMessage());
        }
        rawNode = jsonNode;
        return player;
    }

    public JsonNode getRawNode()
    {
        return this.rawNode;
    }
}
