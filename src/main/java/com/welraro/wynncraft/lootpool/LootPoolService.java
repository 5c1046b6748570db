/*
 * Fetches the loot pool list from the Wynncraft map API through a cached remote resource base
 * class, parses it into LootPool objects and offers lookups over that list. Each public lookup
 * except getPoolNamesForAspect goes through getLootPools(), which fetches when the cache is empty
 * and throws MissingApiDataException when no data is available afterwards. getPoolNamesForAspect
 * reads only what is already cached and returns an empty list instead. All name, internal name,
 * type and reward name matching ignores case.
 */
package com.welraro.wynncraft.lootpool;

import com.welraro.constant.Constants;
import com.welraro.service.resource.remote.CachedRemoteResourceService;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.lootpool.dto.LootPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.JsonNode;

public class LootPoolService extends CachedRemoteResourceService<List<LootPool>> {
    public static final String LOOT_POOLS_URL = "https://api.wynncraft.com/v3/map/loot-pools";
    @Override
    protected String resourceName() {
        return "loot_pools";
    }

    @Override
    protected String url() {
        return LOOT_POOLS_URL;
    }

    @Override
    protected boolean useWynncraftAuth() {
        return true;
    }

    @Override
    protected List<LootPool> parse(JsonNode root) throws Exception {
        // A null or JSON-null body yields an empty list, a body with a non-null "Error" field is
        // raised as an exception carrying that message, and otherwise the whole tree is mapped to
        // a list with the lenient mapper.
        if (root == null || root.isNull()) return List.of();

        if (root.hasNonNull("Error")) {
            throw new IllegalArgumentException(root.get("Error").asString());
        }

        return Constants.LENIENT_MAPPER.treeToValue(root, new TypeReference<>() {});
    }

    public List<LootPool> getLootPools() throws MissingApiDataException {
        return this.getLootPools(false);
    }

    /**
     * With refetch the cache is refreshed unconditionally, otherwise it is fetched only when
     * absent; either way an empty cache afterwards raises MissingApiDataException.
     */
    public List<LootPool> getLootPools(boolean refetch) throws MissingApiDataException {
        if (refetch) {
            this.refresh();
        } else {
            this.fetchIfMissing();
        }

        return this.get().orElseThrow(() -> new MissingApiDataException("Failed to fetch loot pools"));
    }

    /**
     * Runs a forced refetch asynchronously; an exception thrown there completes the future
     * exceptionally instead of reaching the caller directly.
     */
    public CompletableFuture<List<LootPool>> getLootPoolsFuture() {
        return CompletableFuture.supplyAsync(() -> this.getLootPools(true));
    }

    public Optional<LootPool> getByInternalName(String internalName) {
        return Optional.ofNullable(findByInternalName(this.getLootPools(), internalName));
    }

    public Optional<LootPool> getByName(String name) {
        return Optional.ofNullable(findByName(this.getLootPools(), name));
    }

    public List<LootPool> getByType(String type) {
        return filterByType(this.getLootPools(), type);
    }

    public List<LootPool.Reward> findRewardsByName(String rewardName) {
        return findRewardsByName(this.getLootPools(), rewardName);
    }

    /**
     * Blank names and a cache that has not been filled yet both give an empty list, and no fetch
     * is triggered.
     */
    public List<String> getPoolNamesForAspect(String aspectName) {
        if (aspectName == null || aspectName.isBlank()) return List.of();
        
        Optional<List<LootPool>> pools = this.get();
        if (pools.isEmpty()) return List.of();
        
        return pools.map(poolList -> findPoolNamesForAspect(poolList, aspectName)).orElse(List.of());
    }

    /**
     * Collects, in pool order, the names of pools holding at least one ASPECT reward whose name
     * matches. Unnamed pools are skipped, and rewards with an unrecognised type map to null and
     * never match. The break stops at the first match in each pool, and the contains check keeps a
     * name that several pools share only once.
     */
    private static List<String> findPoolNamesForAspect(List<LootPool> pools, String aspectName) {
        List<String> poolNames = new ArrayList<>();
        for (LootPool pool : pools) {
            String poolName = pool.getName();
            if (poolName == null || poolName.isBlank()) continue;
            
            for (LootPool.Reward reward : pool.getRewards()) {
                if (reward.getRewardType().orElse(null) == LootPoolRewardType.ASPECT
                        && aspectName.equalsIgnoreCase(reward.getName())) {
                    if (!poolNames.contains(poolName)) {
                        poolNames.add(poolName);
                    }
                    break;
                }
            }
        }
        return poolNames;
    }

    @Nullable
    private static LootPool findByInternalName(List<LootPool> pools, String internalName) {
        if (internalName == null) return null;
        return pools.stream()
                .filter(pool -> internalName.equalsIgnoreCase(pool.getInternalName()))
                .findFirst()
                .orElse(null);
    }

    @Nullable
    private static LootPool findByName(List<LootPool> pools, String name) {
        if (name == null) return null;
        return pools.stream()
                .filter(pool -> name.equalsIgnoreCase(pool.getName()))
                .findFirst()
                .orElse(null);
    }

    private static List<LootPool> filterByType(List<LootPool> pools, String type) {
        if (type == null) return List.of();
        return pools.stream()
                .filter(pool -> type.equalsIgnoreCase(pool.getType()))
                .toList();
    }

    /**
     * Flattens the rewards of every pool and keeps those whose name matches, so a reward offered
     * by three pools appears three times.
     */
    private static List<LootPool.Reward> findRewardsByName(List<LootPool> pools, String rewardName) {
        if (rewardName == null) return List.of();
        return pools.stream()
                .flatMap(pool -> pool.getRewards().stream())
                .filter(reward -> rewardName.equalsIgnoreCase(reward.getName()))
                .toList();
    }
}
