/*
 * Wraps one loot pool reward and records the names of each pool it appears in. merge walks a list
 * of pools, keys each reward by name, amount and shiny type, and keeps one wrapper per key in
 * first-seen order, so later matches only add their pool name. Plain getters and setters pass
 * through to the wrapped reward, while offer count and shiny type read from it when it is a
 * VisionLootPoolReward, with fallbacks otherwise.
 */
package com.welraro.wynncraft.lootpool.dto;

import com.welraro.wynncraft.item.map.components.ShinyType;
import com.welraro.wynncraft.lootpool.vision.VisionLootPoolReward;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public class LootPoolRewardOriginContext extends LootPool.Reward implements RichRewardContext {
    private final LootPool.Reward delegate;
    /**
     * Pool names in the order first added; addPool drops null, blank and repeated names.
     */
    private final List<String> available = new ArrayList<>();

    public LootPoolRewardOriginContext(LootPool.Reward source, String poolName) {
        this.delegate = source;
        addPool(poolName);
    }

    private Optional<VisionLootPoolReward> visionRewardOpt() {
        if (delegate instanceof VisionLootPoolReward vr) {
            return Optional.of(vr);
        }

        return Optional.empty();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public String getType() {
        return delegate.getType();
    }

    @Override
    public int getAmount() {
        return delegate.getAmount();
    }

    @Override
    public boolean isAlways() {
        return delegate.isAlways();
    }

    @Override
    public @Nullable String getTier() {
        return delegate.getTier();
    }

    @Override
    public @Nullable Boolean getShiny() {
        return delegate.getShiny();
    }

    @Override
    public long getOfferCount() {
        // Rewards that are not a VisionLootPoolReward report zero offers.
        return visionRewardOpt().map(VisionLootPoolReward::getOfferCount).orElse(0L);
    }

    @Override
    public @org.jspecify.annotations.Nullable ShinyType getShinyType() {
        // A vision reward's non-null shiny type wins; otherwise a shiny flag of TRUE gives
        // UNKNOWN_FROM_LOOT_POOL, and a false or null flag gives null.
        return visionRewardOpt().map(VisionLootPoolReward::getShinyType)
                .or(() -> Optional.of(ShinyType.UNKNOWN_FROM_LOOT_POOL).filter(x -> Boolean.TRUE.equals(getShiny())))
                .orElse(null);
    }

    @Override
    public LootPool.Reward setName(String name) {
        // Setters write through to the wrapped reward and return what its setter returns.
        return delegate.setName(name);
    }

    @Override
    public LootPool.Reward setType(String type) {
        return delegate.setType(type);
    }

    @Override
    public LootPool.Reward setAmount(int amount) {
        return delegate.setAmount(amount);
    }

    @Override
    public LootPool.Reward setAlways(boolean always) {
        return delegate.setAlways(always);
    }

    @Override
    public LootPool.Reward setTier(@Nullable String tier) {
        return delegate.setTier(tier);
    }

    @Override
    public LootPool.Reward setShiny(@Nullable Boolean shiny) {
        return delegate.setShiny(shiny);
    }

    public void addPool(String poolName) {
        if (poolName == null || poolName.isBlank() || available.contains(poolName)) {
            return;
        }

        available.add(poolName);
    }

    /**
     * Rewards from different pools collapse when name, amount and shiny type match; type, tier and
     * the always flag are not compared, so the first reward seen supplies them. For example, X×1
     * in pools A and B plus a shiny X×1 in B gives two entries, with available [A, B] and [B].
     */
    public static List<LootPool.Reward> merge(List<LootPool> pools) {
        Map<RewardKey, LootPoolRewardOriginContext> merged = new LinkedHashMap<>();

        for (LootPool pool : pools) {
            String poolName = pool.getName();

            for (LootPool.Reward reward : pool.getRewards()) {
                // A RichRewardContext's own shiny type is used if non-null, else a TRUE shiny flag
                // maps to UNKNOWN_FROM_LOOT_POOL, else the shiny part of the key is null.
                RewardKey key = new RewardKey(
                        reward.getName(),
                        reward.getAmount(),
                        Optional.of(reward).flatMap(r -> {
                            if (r instanceof RichRewardContext c) {
                                return Optional.ofNullable(c.getShinyType());
                            } else {
                                return Optional.empty();
                            }
                        }).or(() -> Boolean.TRUE.equals(reward.getShiny())
                                ? Optional.of(ShinyType.UNKNOWN_FROM_LOOT_POOL)
                                : Optional.empty()
                        ).orElse(null)
                );

                var existing = merged.get(key);

                if (existing == null) {
                    merged.put(key, new LootPoolRewardOriginContext(reward, poolName));
                } else {
                    existing.addPool(poolName);
                }
            }
        }

        // The returned list cannot be modified; empty input gives an empty list.
        return List.copyOf(merged.values());
    }

    public LootPool.Reward getDelegate() {
        return delegate;
    }

    public List<String> getAvailable() {
        // Returns the live list, not a copy.
        return available;
    }

    private record RewardKey(String name, int amount, @org.jspecify.annotations.Nullable ShinyType shiny) {
        private RewardKey {
            // Null names are normalized so they compare equal to empty names.
            name = name != null ? name : "";
        }
    }
}
