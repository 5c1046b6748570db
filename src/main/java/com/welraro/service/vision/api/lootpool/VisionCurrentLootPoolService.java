/*
 * Loads the current vision loot pool as a remote resource, requests it with welraro auth and maps
 * the JSON leniently into VisionLootPoolData. Popular camps and their lootrun types are derived
 * from whatever data get() currently holds.
 */
package com.welraro.service.vision.api.lootpool;

import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.service.resource.remote.RemoteResourceService;
import com.welraro.service.vision.api.lootpool.dto.VisionLootPoolData;
import com.welraro.wynncraft.lootrun.LootrunType;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import tools.jackson.databind.JsonNode;

public class VisionCurrentLootPoolService extends RemoteResourceService<VisionLootPoolData> {
    @Override
    protected String resourceName() {
        return "vision_loot_pool_current";
    }

    @Override
    protected String url() {
        return Services.vision.lootPoolCurrent();
    }

    @Override
    protected boolean useWelraroAuth() {
        return true;
    }

    @Override
    protected VisionLootPoolData parse(JsonNode node) throws Exception {
        return Constants.LENIENT_MAPPER.treeToValue(node, VisionLootPoolData.class);
    }

    public CompletableFuture<Optional<VisionLootPoolData>> getCurrentFuture() {
        // Runs on the common fork-join pool, and refresh finishes before get is read, so the
        // future reflects the refreshed state.
        return CompletableFuture.supplyAsync(() -> {
            refresh();
            return get();
        });
    }

    public List<VisionLootPoolData.Camp> getPopularCamps() {
        return get().map(VisionLootPoolUtils::resolvePopularCamps).orElse(List.of());
    }

    /**
     * Keeps the order of getPopularCamps and is empty whenever that list is.
     */
    public List<LootrunType> getPopularCampTypes() {
        return getPopularCamps().stream().map(VisionLootPoolData.Camp::getLootrun).toList();
    }
}
