package com.welraro.wynncraft.lootpool.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.wynncraft.lootpool.LootPoolRewardType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.jetbrains.annotations.Nullable;

/**
 * A loot pool of the Wynncraft API (<a href="https://api.wynncraft.com/v3/map/loot-pools">/v3/map/loot-pools</a>):
 * a lootrun camp ("CAMP") or a raid ("RAID") with the rewards it offers this cycle.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class LootPool {
    private String name;
    private String internalName;
    private String type;
    private List<Reward> rewards = new ArrayList<>();

    public LootPool() {}

    @Getter
    @Setter
    @Accessors(chain = true)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Reward {
        private String name;
        private String type;
        private int amount;
        private boolean always;
        @Nullable
        private String tier;
        @Nullable
        private Boolean shiny;

        public Reward() {}

        /**
         * @return the reward type named by {@link #getType()} (read through the getter, so wrappers that delegate it
         * answer for their source)
         */
        @JsonIgnore
        public Optional<LootPoolRewardType> getRewardType() {
            return LootPoolRewardType.fromApi(getType());
        }
    }
}
