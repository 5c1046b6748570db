/*
 * Describes one item from the item API as Jackson binds it. The constructor receives base stats,
 * the raw identifications node and the type. All other public fields are filled from matching
 * keys. Keys with no matching field go to the any-setter. There, a key named after the type plus
 * "Type" becomes the subtype, and anything else is logged and stored in a shared static map. Base
 * stats that carry identifications are merged into the parsed identifications, or become the
 * identifications when none were sent.
 */
package com.welraro.wynncraft.item.map;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.RawHTML;
import com.welraro.wynncraft.item.map.components.AttackSpeed;
import com.welraro.wynncraft.item.map.components.BaseStat;
import com.welraro.wynncraft.item.map.components.Identification;
import com.welraro.wynncraft.item.map.components.Requirements;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public class WynncraftItemData {
    private static final Logger LOGGER = LogUtils.getLogger(WynncraftItemData.class);
    @JsonCreator
    public WynncraftItemData(
            @JsonProperty("base") BaseStat base,
            @JsonProperty("identifications") JsonNode rawIdentifications,
            @JsonProperty("type") String type
    ) {
        // A null type leaves the field at its "" default, so later code can read type without a
        // null check.
        if (type != null) this.type = type;

        this.base = base;
        if (rawIdentifications != null) {
            // Identification.fromNode always gets a non-null type string, falling back to "" when
            // the JSON had no type.
            this.identifications = Identification.fromNode(rawIdentifications, type != null ? type : "");
        }

        // Base-stat identifications are only merged when base reports some. They are injected into
        // identifications parsed from the node, or wrapped in a new Identification when the node
        // was absent.
        if (base != null && base.hasIdentification()) {
            if (identifications != null) {
                identifications.injectBaseStat(base);
            } else {
                identifications = new Identification(base.getIdentifications());
            }
        }
    }

    public String itemName;
    public String displayName;
    public String internalName;
    public String type = "";
    public boolean identified;
    public String subType = "";
    public Icon icon;
    public boolean identifier;
    public boolean allowCraftsman;
    public String armourColor;
    public String armourMaterial;
    public AttackSpeed attackSpeed;
    public Integer averageDps;
    public Integer gatheringSpeed;
    public WynnRarity tier;
    public ConsumableOnlyIDs consumableOnlyIDs;
    public IngredientPositionModifiers ingredientPositionModifiers;
    public ItemOnlyIDs itemOnlyIDs;
    public Map<String, RawHTML> majorIds;
    public List<String> craftable;
    public Integer powderSlots;
    public RawHTML lore;
    public String dropRestriction;
    public String restrictions;
    public Boolean raidReward;
    public DropMeta dropMeta;
    public BaseStat base;
    public Requirements requirements;
    public Identification identifications;
    public List<DroppedBy> droppedBy;

    public String restriction;

    public String emblem;
    public List<String> elements;
    public List<String> sets;
    public Map<String, Integer> chances;

    public Integer durability;

    /**
     * Static, so every instance and every parse writes into the same map, and entries are never
     * removed here.
     */
    public static final Map<String, Object> unknownFields = new HashMap<>();

    @JsonAnySetter
    public void setter(String key, Object value) {
        // The subtype is taken from a key built from the type. For example, with type "weapon",
        // the key "weaponType" with the string value "bow" sets subType to "bow". Only the first
        // such key is used, because subType must still be empty, and non-string values fall
        // through to the unknown branch.
        if (type != null && subType.isEmpty() && key.equals(type + "Type") && value instanceof String s) {
            this.subType = s;
        } else {
            // A later value for the same key replaces the earlier one in the shared map.
            unknownFields.put(key, value);
            LOGGER.warn("Unknown field detected: {} = {}", key, value);
        }
    }

    public static class Icon {
        public JsonNode value;
        public String format;
    }

    public static class ConsumableOnlyIDs {
        public Integer duration;
        public Integer charges;
    }

    public static class IngredientPositionModifiers {
        public Integer left;
        public Integer right;
        public Integer above;
        public Integer under;
        public Integer touching;
        public Integer notTouching;
    }

    public static class ItemOnlyIDs {
        public Integer durabilityModifier;
        public Integer strengthRequirement;
        public Integer dexterityRequirement;
        public Integer intelligenceRequirement;
        public Integer defenceRequirement;
        public Integer agilityRequirement;
    }

    public static class DropMeta {
        public List<Integer> coordinates;
        public String name;
        public Object type;
    }

    public static class LevelRange {
        public Integer min;
        public Integer max;
    }

    public static class DroppedBy {
        public String name;
        public Object coords;
    }
}
