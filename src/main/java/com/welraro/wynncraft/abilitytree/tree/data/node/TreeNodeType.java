/*
 * Maps the JSON "type" string to a concrete TreeNode subclass and deserializes a node's JSON into
 * that class through the shared lenient mapper.
 */
package com.welraro.wynncraft.abilitytree.tree.data.node;

import com.welraro.constant.Constants;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;

@RequiredArgsConstructor
public enum TreeNodeType {
    ABILITY("ability", AbilityNode.class),
    CONNECTOR("connector", ConnectorNode.class);

    @Getter
    private final String type;
    @Getter
    private final Class<? extends TreeNode> nodeClass;

    /**
     * Matching is exact and case-sensitive. Any other string, including null, since equals(null)
     * is false, resolves to ABILITY.
     */
    static TreeNodeType of(String type) {
        for (TreeNodeType nodeType : values())
            if (nodeType.type.equals(type)) return nodeType;
        return ABILITY; // fallback for unknown types
    }

    /**
     * Binding failures are rethrown unchecked and carry the type string, so callers of TreeNode.of
     * need not catch JacksonException.
     */
    TreeNode createNode(JsonNode jsonNode) {
        try {
            return Constants.LENIENT_MAPPER.treeToValue(jsonNode, nodeClass);
        } catch (JacksonException e) {
            throw new IllegalArgumentException("Invalid JSON structure for type: " + type, e);
        }
    }
}
