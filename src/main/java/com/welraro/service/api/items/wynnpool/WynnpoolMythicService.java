/*
 * Fetches and caches item weights from a remote endpoint that returns a flat list with one entry
 * per item and weight name. It regroups that list into the nested map ItemWeight.Builder expects,
 * tagged WYNNPOOL, with a multiplier of 1 so values stay as sent. getScales returns empty until
 * the cache holds a value or when the item has no entry.
 */
package com.welraro.service.api.items.wynnpool;

import com.welraro.constant.Constants;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.service.api.items.WeightType;
import com.welraro.service.resource.remote.CachedRemoteResourceService;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.JsonNode;

public class WynnpoolMythicService extends CachedRemoteResourceService<ItemWeight> {
    private static final String URL = "https://api.wynnpool.com/item/weight/all";

    @Override
    protected String resourceName() {
        return "wynnpool_mythic";
    }

    @Override
    protected String url() {
        return URL;
    }

    @Override
    protected ItemWeight parse(JsonNode node) throws Exception {
        List<WynnpoolItemData> dataList = Constants.LENIENT_MAPPER.treeToValue(node,
                new TypeReference<List<WynnpoolItemData>>() {});
        Map<String, Map<String, Map<String, Double>>> map = new HashMap<>();
        for (WynnpoolItemData data : dataList) {
            // Entries sharing an item name become separate scales in arrival order; a repeated
            // item and weight name pair keeps only the last entry's identifications.
            map.computeIfAbsent(data.getItemName(), k -> new LinkedHashMap<>())
                    .put(data.getWeightName(), data.getIdentifications());
        }
        return ItemWeight.builder(WeightType.WYNNPOOL).build(map, 1);
    }

    public Optional<List<ItemWeight.Scale>> getScales(WrappedWynnItemData data) {
        return get().flatMap(weights -> weights.scalesOf(data));
    }
}
