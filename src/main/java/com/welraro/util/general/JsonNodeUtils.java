package com.welraro.util.general;

import java.util.Iterator;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

public class JsonNodeUtils {
    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static class_2561 decomposeNodeToText(JsonNode node, int indentLevel) {
        class_5250 result = class_2561.method_43473();
        String indent = "  ".repeat(indentLevel);  // Create indentation for nested levels

        if (node.isContainer()) {
            // Skip the leaderboard name key
            node.propertyStream()
                    .forEach(entry -> {
                        if (!entry.getKey().equalsIgnoreCase("leaderboardName")) {
                            result.method_27693("\n").method_27693(indent) // Add a newline before the next entry
                                    .method_27693("§7" + GeneralUtils.capitalize(GeneralUtils.splitObjectIdentifier(entry.getKey()))) // Header of the entry
                                    .method_27693(": ")
                                    .method_10852(decomposeNodeToText(entry.getValue(), indentLevel + 1));
                        }
                    });
        } else {
            result.method_27693("§f" + node.asText());
        }

        return result;
    }

    @SafeVarargs
    public static ObjectNode createJsonNode(Object key, Object value, Object... keyValues) {
        var objectNode = objectMapper.createObjectNode();

        // Add the initial key-value pair
        objectNode.set(String.valueOf(key), objectMapper.valueToTree(value));

        // Add any additional key-value pairs from the varargs
        for (int i = 0; i < keyValues.length; i += 2) {
            Object k = keyValues[i];
            Object v = keyValues[i + 1];
            objectNode.set(String.valueOf(k), objectMapper.valueToTree(v));
        }

        return objectNode;
    }

    public static JsonNode addToJsonNode(JsonNode jsonNode, String key, String value) {
        if (jsonNode instanceof ObjectNode) {
            ObjectNode objectNode = (ObjectNode) jsonNode; // Cast to ObjectNode to allow modifications
            objectNode.put(key, value); // Add the new key-value pair
            return objectNode; // Return the modified JsonNode
        } else {
            throw new IllegalArgumentException("Input JsonNode is not an ObjectNode and cannot be modified.");
        }
    }

    public static String getNodeKey(JsonNode jsonNode, int index) {
        Iterator<String> iterator = jsonNode.propertyNames().iterator();

        // Skip to the nth key
        for (int i = 0; i < index; i++) {
            if (iterator.hasNext()) {
                iterator.next();
            } else {
                return null; // Return null if index is out of bounds
            }
        }

        // Return the key if it exists
        return iterator.hasNext() ? iterator.next() : null;
    }
}
