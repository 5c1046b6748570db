package com.welraro.wynncraft.abilitytree.tree.data;

import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.text.RawHTML;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityIcon;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

/**
 * The descriptive ability tree of a class, from {@code /v3/ability/tree/{class}}:
 * archetypes, and per page the abilities (keyed by ability id) with their names, descriptions, requirements and links.
 * The layout (connectors, absolute coordinates) is {@link ClassTreeMap}.
 */
@Getter
public class FullClassTree {
    private static final int PAGE_HEIGHT = 6;

    /** Archetype key : archetype */
    private final Map<String, Archetype> archetypes = new LinkedHashMap<>();
    /** Page : (ability id : node) */
    private final Map<String, Map<String, Node>> pages = new LinkedHashMap<>();

    private FullClassTree() {}

    public static FullClassTree fromJson(JsonNode json) {
        JsonNode pagesJson = json.get("pages");
        if (pagesJson == null || !pagesJson.isObject()) {
            throw new IllegalArgumentException("Ability tree has no pages");
        }

        FullClassTree tree = new FullClassTree();
        JsonNode archetypesJson = json.get("archetypes");
        if (archetypesJson != null && archetypesJson.isObject()) {
            for (Map.Entry<String, JsonNode> entry : archetypesJson.properties()) {
                tree.archetypes.put(entry.getKey(), Archetype.fromJson(entry.getKey(), entry.getValue()));
            }
        }

        for (Map.Entry<String, JsonNode> pageEntry : pagesJson.properties()) {
            String page = pageEntry.getKey();
            Map<String, Node> nodes = new LinkedHashMap<>();
            for (Map.Entry<String, JsonNode> nodeEntry : pageEntry.getValue().properties()) {
                nodes.put(nodeEntry.getKey(), Node.fromJson(tree, page, nodeEntry.getKey(), nodeEntry.getValue()));
            }
            tree.pages.put(page, nodes);
        }
        return tree;
    }

    @Nullable
    public static FullClassTree get(CharacterType characterType) {
        if (characterType == null || characterType == CharacterType.UNKNOWN) return null;
        return Services.fullClassTree.get(characterType);
    }

    /**
     * Like {@link #get(CharacterType)}, but starts a fetch when the tree is not loaded yet. Null for an unknown class.
     */
    @Nullable
    public static FullClassTree getForce(CharacterType characterType) {
        if (characterType == null || characterType == CharacterType.UNKNOWN) return null;
        return Services.fullClassTree.getForce(characterType);
    }

    public class_2960 getArchetypeTexture(String key) {
        return class_2960.method_60655("welraro", "textures/wynncraft/tree/archetype/"
                + key.trim().toLowerCase().replaceAll("[^a-z0-9]+", "_") + ".png");
    }

    //// Lookups ////

    @Nullable
    public Node getNode(AbilityNode abilityNode) {
        return getNode(abilityNode.getName());
    }

    /**
     * @param abilityName the ability id (what the ability map calls a node); a plain display name also matches
     */
    @Nullable
    public Node getNode(String abilityName) {
        for (Map<String, Node> page : pages.values()) {
            Node node = page.get(abilityName);
            if (node != null) return node;
        }
        return getNodeFromDisplayName(abilityName, -1);
    }

    /**
     * @param pageLocal page coordinates (x 1..9, y 1..6)
     */
    @Nullable
    public Node getNode(String page, Coordinate pageLocal) {
        for (Node node : pages.getOrDefault(page, Map.of()).values()) {
            if (node.coordinates.equals(pageLocal)) return node;
        }
        return null;
    }

    /**
     * Finds a node from the name of its item in the game's ability menu (colour codes ignored). When several nodes
     * carry that name, the one shown at {@code containerSlot} wins.
     */
    @Nullable
    public Node getNodeFromDisplayName(String displayName, int containerSlot) {
        String plain = plain(displayName);
        Node found = null;
        for (Map<String, Node> page : pages.values()) {
            for (Node node : page.values()) {
                if (!plain(node.getPlainName()).equalsIgnoreCase(plain)) continue;
                if (node.slot == containerSlot) return node;
                if (found == null) found = node;
            }
        }
        return found;
    }

    /**
     * @return the absolute coordinates of the named nodes (names that match no node are skipped)
     */
    public List<Coordinate> coordinatesFromDisplayNames(List<String> displayNames) {
        List<Coordinate> coordinates = new ArrayList<>();
        for (String name : displayNames) {
            Node node = getNodeFromDisplayName(name, -1);
            if (node != null) coordinates.add(node.getNormalizedCoordinate());
        }
        return coordinates;
    }

    private static String plain(String text) {
        return GeneralUtils.removeColorPrefix(text).trim();
    }

    private static List<String> stringList(@Nullable JsonNode json) {
        List<String> list = new ArrayList<>();
        if (json == null || json.isNull()) return list;
        if (json.isArray()) {
            for (JsonNode element : json) {
                if (element.isString()) list.add(element.asString());
            }
        } else if (json.isString()) {
            list.add(json.asString());
        }
        return list;
    }

    @Nullable
    private static JsonNode first(JsonNode json, String... keys) {
        for (String key : keys) {
            JsonNode value = json.get(key);
            if (value != null && !value.isNull()) return value;
        }
        return null;
    }

    private static RawHTML html(@Nullable JsonNode json) {
        return RawHTML.fromString(json != null && json.isString() ? json.asString() : "");
    }

    //// Data ////

    @Getter
    public static class Archetype {
        private final String key;
        private final RawHTML name;
        private final RawHTML description;
        private final int color;

        private Archetype(String key, RawHTML name, RawHTML description) {
            this.key = key;
            this.name = name;
            this.description = description;
            this.color = firstColor(name.getText());
        }

        private static Archetype fromJson(String key, JsonNode json) {
            JsonNode name = json.get("name");
            return new Archetype(key,
                    name != null && name.isString() ? RawHTML.fromString(name.asString()) : RawHTML.fromString(key),
                    html(json.get("description")));
        }

        /**
         * The colour the archetype name is written in, white when it has none.
         */
        private static int firstColor(class_2561 text) {
            for (class_2561 part : text.method_44746()) {
                class_2583 style = part.method_10866();
                class_5251 color = style == null ? null : style.method_10973();
                if (color != null) return color.method_27716();
            }
            return ColorInteger.WHITE;
        }
    }

    @Getter
    public static class Node {
        private final FullClassTree tree;
        private final String id;
        private final String page;
        private final RawHTML name;
        private final List<RawHTML> descriptionLines;
        private final Icon icon;
        private final int slot;
        /** Page coordinates (x 1..9, y 1..6) */
        private final Coordinate coordinates;
        private final Requirements requirements;
        @Nullable
        private final List<String> links;
        @Nullable
        private final List<String> locks;
        @Nullable
        private final String archetypeKey;

        private Node(FullClassTree tree, String id, String page, RawHTML name, List<RawHTML> descriptionLines, Icon icon,
                     int slot, Coordinate coordinates, Requirements requirements,
                     @Nullable List<String> links, @Nullable List<String> locks, @Nullable String archetypeKey) {
            this.tree = tree;
            this.id = id;
            this.page = page;
            this.name = name;
            this.descriptionLines = descriptionLines;
            this.icon = icon;
            this.slot = slot;
            this.coordinates = coordinates;
            this.requirements = requirements;
            this.links = links;
            this.locks = locks;
            this.archetypeKey = archetypeKey;
        }

        private static Node fromJson(FullClassTree tree, String page, String id, JsonNode json) {
            List<RawHTML> description = new ArrayList<>();
            JsonNode descriptionJson = json.get("description");
            if (descriptionJson != null && descriptionJson.isArray()) {
                for (JsonNode line : descriptionJson) description.add(html(line));
            } else if (descriptionJson != null && descriptionJson.isString()) {
                description.add(html(descriptionJson));
            }

            int pageNumber = parsePage(page);
            JsonNode coordinatesJson = json.path("coordinates");
            int x = coordinatesJson.path("x").asInt(0);
            int y = coordinatesJson.path("y").asInt(0);
            // Coordinates are page-local; accept absolute ones too
            if (y > PAGE_HEIGHT && pageNumber > 1) y -= (pageNumber - 1) * PAGE_HEIGHT;

            JsonNode archetype = json.get("archetype");
            String archetypeKey = archetype != null && archetype.isString() && !archetype.asString().isBlank() ? archetype.asString() : null;

            JsonNode links = json.get("links");
            JsonNode locks = json.get("locks");

            return new Node(tree, id, page,
                    json.get("name") != null ? html(json.get("name")) : RawHTML.fromString(id),
                    description,
                    Icon.fromJson(json.get("icon")),
                    json.path("slot").asInt(-1),
                    new Coordinate(x, y),
                    Requirements.fromJson(json.get("requirements")),
                    links == null || links.isNull() ? null : stringList(links),
                    locks == null || locks.isNull() ? null : stringList(locks),
                    archetypeKey);
        }

        private static int parsePage(String page) {
            try {
                return Integer.parseInt(page.trim());
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /**
         * @return the coordinate across all pages (y + (page - 1) * 6), as the ability map uses
         */
        public Coordinate getNormalizedCoordinate() {
            return new Coordinate(coordinates.x(), coordinates.y() + (parsePage(page) - 1) * PAGE_HEIGHT);
        }

        public String getPlainName() {
            return name.getText().getString();
        }

        /**
         * @return the node's own archetype, keyed as in {@link FullClassTree#getArchetypes()}
         */
        public Optional<Map.Entry<String, Archetype>> getArchetype() {
            if (archetypeKey == null) return Optional.empty();
            Archetype archetype = tree.archetypes.get(archetypeKey);
            if (archetype == null) return Optional.empty();
            return Optional.of(Map.entry(archetypeKey, archetype));
        }

        /**
         * Whether a custom-model-data float of a menu item shows this node. The icon's rangeDispatch value is the
         * node's base model; the menu shows its four states from there: locked, unlockable, unlocked, blocked
         * (base + 0 .. base + 3, the order Wynncraft's ability items keep).
         */
        public boolean isWithinRange(float value) {
            List<Float> floats = icon.getValue().getCustomModelFloats();
            if (floats.isEmpty()) return false;
            float base = Collections.min(floats);
            return value >= base && value <= Collections.max(floats) + 3;
        }

        /**
         * Whether the float shows the node unlocked (base + 2).
         */
        public boolean isActiveFloat(float value) {
            if (!isWithinRange(value)) return false;
            return value - Collections.min(icon.getValue().getCustomModelFloats()) == 2;
        }

        //// Descriptions ////

        public class_2561 getDescription() {
            return buildDescription(null);
        }

        /**
         * The description with its requirement lines marked met or unmet for {@code tree}.
         */
        public class_2561 getDescription(AbilityTree tree) {
            return buildDescription(tree);
        }

        private class_2561 buildDescription(@Nullable AbilityTree abilityTree) {
            TextBlock block = new TextBlock();
            block.addLine(name.getText().method_27661());
            for (RawHTML line : descriptionLines) block.addLine(line.getText().method_27661());

            getArchetype().ifPresent(entry -> block.addLine()
                    .addLine(entry.getValue().getName().getText().method_27661()
                            .method_10852(class_2561.method_43470(" Archetype").method_54663(ColorInteger.GRAY))));

            AbilityTree.TreeData data = abilityTree == null ? null : abilityTree.getTreeData();
            Set<String> applied = data == null ? Set.of() : data.getApplied().stream()
                    .map(AbilityNode::getName).collect(Collectors.toSet());
            boolean unlocked = data != null && applied.contains(id);

            block.addLine();
            int points = requirements.getAbilityPoints();
            block.addLine(requirementLine(data == null ? null : unlocked || data.getRemainingAbilityPoints() >= points,
                    "Ability Points: ", String.valueOf(points)));

            for (String required : requirements.getNodes()) {
                Node requiredNode = tree.getNode(required);
                String requiredName = requiredNode == null ? required : requiredNode.getPlainName();
                boolean met = applied.stream().anyMatch(a -> a.contains(required));
                block.addLine(requirementLine(data == null ? null : met, "Required Ability: ", requiredName));
            }

            ArchetypeRequirement archetype = requirements.getArchetype();
            if (archetype.getAmount() > 0) {
                int have = data == null ? 0 : data.getArchetypes().getOrDefault(archetype.getName(), 0);
                block.addLine(requirementLine(data == null ? null : have >= archetype.getAmount(),
                        "Min " + archetype.getName() + " Archetype: ",
                        (data == null ? "" : have + "/") + archetype.getAmount()));
            }
            return block.toText();
        }

        /**
         * @param met null when there is no tree to check against
         */
        private static class_2561 requirementLine(@Nullable Boolean met, String label, String value) {
            class_5250 prefix = met == null
                    ? class_2561.method_43470("- ").method_54663(ColorInteger.DARK_GRAY)
                    : class_2561.method_43470(met ? "✔ " : "✖ ").method_54663(met ? ColorInteger.GREEN : ColorInteger.RED);
            return class_2561.method_43473().method_10852(prefix)
                    .method_10852(class_2561.method_43470(label).method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(value).method_54663(ColorInteger.WHITE));
        }
    }

    @Getter
    public static class Icon {
        private final Value value;
        @Nullable
        private final String format;

        private Icon(Value value, @Nullable String format) {
            this.value = value;
            this.format = format;
        }

        /**
         * {@code {value: {id, name, customModelData}, format}}, where value may also be a bare string.
         */
        private static Icon fromJson(@Nullable JsonNode json) {
            if (json == null || !json.isObject()) return new Icon(new Value(null, AbilityIcon.WHITE, List.of()), null);
            JsonNode format = json.get("format");
            return new Icon(Value.fromJson(json.get("value")), format != null && format.isString() ? format.asString() : null);
        }

        @Getter
        public static class Value {
            @Nullable
            private final String id;
            private final AbilityIcon name;
            /** rangeDispatch thresholds of the custom model data */
            private final List<Float> customModelFloats;

            private Value(@Nullable String id, AbilityIcon name, List<Float> customModelFloats) {
                this.id = id;
                this.name = name;
                this.customModelFloats = customModelFloats;
            }

            private static Value fromJson(@Nullable JsonNode json) {
                if (json == null || !json.isObject()) return new Value(json != null && json.isString() ? json.asString() : null, AbilityIcon.WHITE, List.of());
                JsonNode id = json.get("id");
                JsonNode name = json.get("name");
                return new Value(id != null && id.isString() ? id.asString() : null,
                        name != null && name.isString() ? AbilityIcon.fromString(name.asString()) : AbilityIcon.WHITE,
                        customModelFloats(json.get("customModelData")));
            }

            private static List<Float> customModelFloats(@Nullable JsonNode json) {
                List<Float> floats = new ArrayList<>();
                if (json == null || json.isNull()) return floats;
                if (json.isNumber()) {
                    floats.add((float) json.asDouble(0));
                } else if (json.isString()) {
                    try {
                        floats.add(Float.parseFloat(json.asString()));
                    } catch (NumberFormatException ignored) {
                    }
                } else if (json.isObject() && json.get("rangeDispatch") != null) {
                    for (JsonNode entry : json.get("rangeDispatch")) {
                        if (entry.isNumber()) floats.add((float) entry.asDouble(0));
                    }
                }
                return floats;
            }
        }
    }

    @Getter
    public static class Requirements {
        private final int abilityPoints;
        /** Ability ids that must be unlocked first */
        private final List<String> nodes;
        private final ArchetypeRequirement archetype;

        private Requirements(int abilityPoints, List<String> nodes, ArchetypeRequirement archetype) {
            this.abilityPoints = abilityPoints;
            this.nodes = nodes;
            this.archetype = archetype;
        }

        /**
         * {@code {ABILITY_POINTS: int, NODE: str, ARCHETYPE: {name, amount}}}; camel-case keys and a list of nodes are read too.
         */
        private static Requirements fromJson(@Nullable JsonNode json) {
            if (json == null || !json.isObject()) return new Requirements(0, List.of(), new ArchetypeRequirement("", 0));
            JsonNode points = first(json, "ABILITY_POINTS", "abilityPoints");
            JsonNode archetype = first(json, "ARCHETYPE", "archetype");
            ArchetypeRequirement archetypeRequirement = new ArchetypeRequirement("", 0);
            if (archetype != null && archetype.isObject()) {
                JsonNode name = archetype.get("name");
                archetypeRequirement = new ArchetypeRequirement(name != null && name.isString() ? name.asString() : "",
                        archetype.path("amount").asInt(0));
            }
            return new Requirements(points == null ? 0 : points.asInt(0),
                    stringList(first(json, "NODE", "nodes", "node")),
                    archetypeRequirement);
        }
    }

    @Getter
    public static class ArchetypeRequirement {
        private final String name;
        private final int amount;

        private ArchetypeRequirement(String name, int amount) {
            this.name = name;
            this.amount = amount;
        }
    }
}
