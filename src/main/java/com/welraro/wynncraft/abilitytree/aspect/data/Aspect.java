package com.welraro.wynncraft.abilitytree.aspect.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.ColorInteger;
import com.welraro.util.text.RawHTML;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

/**
 * A class aspect from {@code /v3/aspects/{class}}: name, icon, rarity, required class and, per tier,
 * the threshold and description lines.
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Aspect {
    private String name = "";
    @Nullable
    private String internalName;
    private Icon icon;
    private WynnRarity rarity = WynnRarity.UNKNOWN;
    private String requiredClass = "";
    /** Tier number ("1".."4") : tier data */
    private Map<String, TierData> tiers = new LinkedHashMap<>();

    /** Position in the class's aspect table, given by AspectDatabase (used in share strings) */
    @JsonIgnore
    private int id = -1;
    @JsonIgnore
    private CharacterType characterType = CharacterType.UNKNOWN;

    /**
     * The key saved loadouts keep; the aspect name when the API gives no separate internal name.
     */
    public String getInternalName() {
        return internalName == null || internalName.isBlank() ? name : internalName;
    }

    public WynnRarity getRarity() {
        return rarity == null ? WynnRarity.UNKNOWN : rarity;
    }

    public class_2561 getDisplayName() {
        return class_2561.method_43470(name).method_54663(getRarity().getColor());
    }

    public class_2960 getTexture() {
        return class_2960.method_60655("welraro", "textures/wynncraft/item/aspects/" + getRarity().getApiName() + ".png");
    }

    /**
     * Number of tiers this aspect has (from the API, or from its rarity when the API lists none).
     */
    public int getTierCount() {
        if (tiers != null && !tiers.isEmpty()) return Math.min(tiers.size(), Tier.values().length);
        return getRarity() == WynnRarity.LEGENDARY ? 4 : 3;
    }

    /**
     * A new block each call (callers append to it): name, tier and that tier's description.
     * A tier the aspect does not have shows its highest tier below it.
     */
    public TextBlock getDisplay(Tier tier) {
        int number = shownTier(tier);
        TextBlock block = new TextBlock();
        block.addLine(getDisplayName());
        block.addLine(class_2561.method_43470("Tier " + number).method_54663(ColorInteger.GRAY));

        TierData data = tiers == null ? null : tiers.get(String.valueOf(number));
        if (data != null) {
            block.addLine();
            for (RawHTML line : data.getDescription()) {
                block.addLine(line.getText().method_27661());
            }
        }
        return block;
    }

    /**
     * The number of the tier, or of the highest listed tier below it (the tier itself when none is listed).
     */
    private int shownTier(Tier tier) {
        if (tiers == null || tiers.isEmpty()) return tier.getNumber();
        for (int n = tier.getNumber(); n >= 1; n--) {
            if (tiers.containsKey(String.valueOf(n))) return n;
        }
        return tier.getNumber();
    }

    public enum Tier {
        ONE, TWO, THREE, FOUR;

        public int getNumber() {
            return ordinal() + 1;
        }

        /**
         * The following tier, back to the first after the aspect's last one.
         */
        public Tier nextTier(Aspect aspect) {
            int count = Math.max(1, aspect.getTierCount());
            return values()[(ordinal() + 1) % count];
        }
    }

    @Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TierData {
        private int threshold;
        @JsonFormat(with = JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
        private List<RawHTML> description = new ArrayList<>();

        public List<RawHTML> getDescription() {
            return description == null ? List.of() : description;
        }
    }

    @Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Icon {
        private Value value;
        private String format;

        @Data
        public static class Value {
            @Nullable
            private final String id;
            @Nullable
            private final String name;
            /** The custom model data as the API gives it (an object such as {rangeDispatch: [...]}, or a number) */
            @Nullable
            private final JsonNode customModelData;

            /**
             * Reads {@code {id, name, customModelData}}; a bare string value is kept as the id.
             */
            @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
            public static Value fromJson(JsonNode json) {
                if (json == null || !json.isObject()) {
                    return new Value(json != null && json.isString() ? json.asString() : null, null, null);
                }
                JsonNode id = json.get("id");
                JsonNode name = json.get("name");
                JsonNode customModelData = json.get("customModelData");
                return new Value(id != null && id.isString() ? id.asString() : null,
                        name != null && name.isString() ? name.asString() : null,
                        customModelData == null || customModelData.isNull() ? null : customModelData);
            }

            public Object getCustomModelData() {
                return customModelData;
            }
        }
    }
}
