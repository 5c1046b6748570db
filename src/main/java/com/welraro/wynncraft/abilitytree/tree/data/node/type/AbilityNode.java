package com.welraro.wynncraft.abilitytree.tree.data.node.type;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.MarkedGrid;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import net.minecraft.class_2960;

import tools.jackson.databind.JsonNode;

/**
 * An ability of the ability map ({@code type: "ability"}). Its coordinates are absolute (y counts across pages),
 * and its name is the ability id the full class tree is keyed by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class AbilityNode extends TreeNode {
    private Coordinate coordinates = new Coordinate(0, 0);
    private Meta meta = new Meta();
    // names of the abilities linked to this one
    private List<String> family = new ArrayList<>();
    // position in the class's id table, given by ClassTreeMap (used in share strings)
    @JsonIgnore
    @EqualsAndHashCode.Exclude
    private int id = -1;

    public String getName() {
        return meta.id;
    }

    @Override
    public int getPage() {
        return meta.page;
    }

    @Override
    public class_2960 getBaseTexture() {
        return meta.abilityIcon.getBaseTexture();
    }

    @Override
    public class_2960 getActiveTexture(MarkedGrid grid) {
        return meta.abilityIcon.getActiveTexture();
    }

    public class_2960 getPulseTexture() {
        return meta.abilityIcon.getPulseTexture();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Accessors(chain = true)
    public static class Meta {
        @JsonIgnore
        private AbilityIcon abilityIcon = AbilityIcon.WHITE;
        private int page = 0;
        private String id = "";

        /**
         * The icon is {@code {value: {id, name, customModelData}, format}} (or a bare string); its name is the node icon.
         */
        @JsonSetter("icon")
        public void readIcon(JsonNode icon) {
            if (icon == null || icon.isNull()) return;
            JsonNode value = icon.isObject() ? icon.get("value") : icon;
            if (value != null && value.isObject()) value = value.get("name");
            if (value != null && value.isString()) this.abilityIcon = AbilityIcon.fromString(value.asString());
        }
    }
}
