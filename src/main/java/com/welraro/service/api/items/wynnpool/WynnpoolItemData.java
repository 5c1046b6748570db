package com.welraro.service.api.items.wynnpool;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.Data;

/**
 * One weighting of an item, an element of <a href="https://api.wynnpool.com/item/weight/all">...</a>
 */
@Data
public class WynnpoolItemData {
    @JsonProperty("item_name")
    private String itemName;

    @JsonProperty("weight_name")
    private String weightName;

    /** identification api name -> weight */
    private Map<String, Double> identifications;
}
