/*
 * Binding target for the mythic weights payload, nested as item, scale, then stat weight.
 */
package com.welraro.service.api.items.nori;

import java.util.Map;

/**
 * Represents: <a href="https://nori.fish/api/item/mythic">...</a>
 */
public class NoriMythicData {
    public Map<String, Map<String, Map<String, Double>>> weights;
}
