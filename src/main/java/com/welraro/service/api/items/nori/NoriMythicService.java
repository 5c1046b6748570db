/*
 * Fetches and caches mythic item weights from a remote endpoint, binds the JSON to NoriMythicData
 * and builds an ItemWeight tagged NORI. Raw weights are scaled by 0.01, so a value of 50 is stored
 * as 0.5. getScales reads only the cached value and returns empty until it is loaded or when the
 * item has no scales.
 */
package com.welraro.service.api.items.nori;

import com.welraro.constant.Constants;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.service.api.items.WeightType;
import com.welraro.service.resource.remote.CachedRemoteResourceService;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.List;
import java.util.Optional;

import tools.jackson.databind.JsonNode;

public class NoriMythicService extends CachedRemoteResourceService<ItemWeight> {
    private static final String URL = "https://nori.fish/api/item/mythic";

    @Override
    protected String resourceName() {
        return "nori_mythic";
    }

    @Override
    protected String url() {
        return URL;
    }

    @Override
    protected ItemWeight parse(JsonNode node) throws Exception {
        NoriMythicData data = Constants.LENIENT_MAPPER.treeToValue(node, NoriMythicData.class);
        return ItemWeight.builder(WeightType.NORI).build(data.weights, 0.01);
    }

    public Optional<List<ItemWeight.Scale>> getScales(WrappedWynnItemData data) {
        return get().flatMap(weights -> weights.scalesOf(data));
    }
}
