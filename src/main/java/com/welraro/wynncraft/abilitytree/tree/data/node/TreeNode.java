/*
 * Abstract base for the nodes of an ability tree. The static factory reads the JSON "type" field,
 * resolves it to a TreeNodeType and lets that type bind the whole JSON node into the matching
 * subclass. Subclasses supply the page, coordinates and base and active textures.
 */
package com.welraro.wynncraft.abilitytree.tree.data.node;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.MarkedGrid;

import lombok.Data;

import net.minecraft.class_2960;

import tools.jackson.databind.JsonNode;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public abstract class TreeNode {
    public static TreeNode of(JsonNode jsonNode) {
        TreeNodeType type = TreeNodeType.of(jsonNode.get("type").asString());
        return type.createNode(jsonNode);
    }

    public abstract int getPage();

    public abstract class_2960 getBaseTexture();

    /**
     * Delegates with a newly constructed MarkedGrid, so the texture depends only on what a fresh
     * grid holds.
     */
    public class_2960 getActiveTexture() {
        return getActiveTexture(new MarkedGrid());
    }

    public abstract class_2960 getActiveTexture(MarkedGrid grid);

    public abstract Coordinate getCoordinates();
}
