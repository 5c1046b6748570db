/*
 * Describes the vision loot pool payload: a cycle holds one camp per lootrun type, each camp holds
 * an optional pool, and each pool holds its reward items. Lombok generates the accessors, and the
 * chained setters return the object itself. Item replaces the generated equality with one keyed on
 * reward type, name and shiny type.
 */
package com.welraro.service.vision.api.lootpool.dto;

import com.welraro.wynncraft.item.map.components.ShinyType;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.jetbrains.annotations.Nullable;

@Data
@Accessors(chain = true)
public class VisionLootPoolData {
    private Cycle cycle;
    private Instant generatedAt;

    @Data
    @Accessors(chain = true)
    public static class Cycle {
        private long cycleId;
        private Instant startedAt;
        @Nullable
        private Instant endedAt;
        private CycleTrigger trigger;
        private boolean active;
        /**
         * A LinkedHashMap keeps insertion order, which is the order in which resolvePopularCamps
         * returns popular camps.
         */
        private Map<LootrunType, Camp> camps = new LinkedHashMap<>();
    }

    public enum CycleTrigger {
        SCHEDULED,
        EARLY_RESET
    }

    @Data
    @Accessors(chain = true)
    public static class Camp {
        private LootrunType lootrun;
        private String lootrunName;
        @Nullable
        private Pool lootPool;
        /**
         * This is the only value resolvePopularCamps uses to rank camps.
         */
        private long offerPullCount;
        private long totalEmeralds;
    }

    @Data
    @Accessors(chain = true)
    public static class Pool {
        private LootrunType lootrun;
        private long lootPoolId;
        private int confidence;
        private List<Item> items = new ArrayList<>();
    }

    @Data
    @Accessors(chain = true)
    @ToString
    public static class Item {
        private LootrunReward.Type rewardType;
        private String itemName;
        @Nullable
        private ShinyType shinyType;
        private int amount;
        private long offerCount;

        // identity ignores amount and offer count
        @Override
        public boolean equals(Object o) {
            // Requires an exact class match, so a subclass instance never equals an Item.
            if (o == null || getClass() != o.getClass()) return false;
            Item item = (Item) o;
            // Items that differ only in amount or offer count are equal, so a hash set keeps just
            // one of them.
            return rewardType == item.rewardType && Objects.equals(itemName, item.itemName) && shinyType == item.shinyType;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields as equals, so equal items share a hash code.
            return Objects.hash(rewardType, itemName, shinyType);
        }
    }
}
