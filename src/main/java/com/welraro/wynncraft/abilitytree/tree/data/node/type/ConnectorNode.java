/*
 * A connector tile between abilities, bound from JSON with its coordinates, meta (icon and page)
 * and family names. Its directions come from the icon's constant name, ordered by Direction's
 * declaration order, and that order fixes the 1-based path numbers used in texture suffixes.
 * Active textures are derived either from the marked directions of a MarkedGrid or from familyMap
 * matched against a set of applied ability names. familyMap starts empty and is final, so entries
 * must be added through its getter before the applied-ability lookup can light any path.
 */
package com.welraro.wynncraft.abilitytree.tree.data.node.type;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.Direction;
import com.welraro.util.navigation.MarkedCoordinate;
import com.welraro.util.navigation.MarkedGrid;
import com.welraro.util.navigation.PathRestrictedCoordinate;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import net.minecraft.class_2960;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class ConnectorNode extends TreeNode {
    /**
     * Defaults apply when the JSON omits a field.
     */
    private Coordinate coordinates = new Coordinate(0, 0);
    private Meta meta = new Meta();
    // names of the abilities this connector belongs to
    private List<String> family = new ArrayList<>();
    // ability names reachable through each direction, used to find the active paths
    protected final EnumMap<Direction, Set<String>> familyMap = new EnumMap<>(Direction.class);

    /**
     * Splits the icon name, for example RIGHT_DOWN_LEFT into RIGHT, DOWN and LEFT, through
     * Direction.valueOf, so every word must name a Direction constant. It then re-orders the
     * result by Direction.values(), making path numbering independent of word order in the name.
     */
    public List<Direction> getDirections() {
        List<Direction> directions = new ArrayList<>();

        Set<Direction> pool = Arrays.stream(this.meta.icon.toString().split("_"))
                .map(Direction::valueOf).collect(Collectors.toSet());
        for (Direction d : Direction.values())
            if (pool.contains(d)) directions.add(d);

        return directions;
    }

    /**
     * Returns a new PathRestrictedCoordinate on each call, carrying one path head per connector
     * direction.
     */
    @Override
    public Coordinate getCoordinates() {
        return new PathRestrictedCoordinate(coordinates.x(), coordinates.y(),
                this.getDirections().stream().map(d -> d.getPathHead(coordinates)).toList());
    }

    @Override
    public int getPage() {
        return meta.page;
    }

    @Override
    public class_2960 getBaseTexture() {
        return getMeta().getIcon().getBaseTexture();
    }

    /**
     * Without an entry at these coordinates the base texture is used. Otherwise the entry must be
     * a MarkedCoordinate, or the cast throws. If the directions are [a, b, c] and a and c are
     * marked, the suffix is "13".
     */
    @Override
    public class_2960 getActiveTexture(MarkedGrid grid) {
        if (!grid.contains(this.coordinates)) return this.getBaseTexture();
        StringBuilder suffix = new StringBuilder();
        Set<Direction> activeDirections = ((MarkedCoordinate) grid.get(coordinates)).getMarkedDirections();
        List<Direction> directions = getDirections();
        for (int i = 0; i < directions.size(); i++) {
            Direction direction = directions.get(i);
            if (activeDirections.contains(direction)) suffix.append(i + 1);
        }
        return getMeta().getIcon().getActiveTexture(suffix.toString());
    }

    public class_2960 getActiveTexture(Set<String> appliedAbilities) {
        return getMeta().getIcon().getActiveTexture(getActiveTextureSuffix(appliedAbilities));
    }

    /**
     * When every path is active the suffix is empty, which ConnectorIcon maps to the plain active
     * texture.
     */
    private String getActiveTextureSuffix(Set<String> appliedAbilities) {
        Set<Integer> paths = getActivePaths(appliedAbilities);
        if (paths.size() >= this.meta.icon.getPathCount()) return "";
        return paths.stream().map(String::valueOf).collect(Collectors.joining());
    }

    /**
     * A direction counts as active when any ability name mapped to it is applied. Directions
     * absent from familyMap are treated as an empty set and stay inactive.
     */
    private Set<Integer> getActivePaths(Set<String> appliedAbilities) {
        Set<Integer> paths = new HashSet<>();
        List<Direction> directions = this.getDirections();
        for (int i = 0; i < directions.size(); i++) {
            Direction direction = directions.get(i);
            if (familyMap.getOrDefault(direction, new HashSet<>()).stream().anyMatch(appliedAbilities::contains))
                paths.add(i + 1);
        }
        return paths;
    }

    /**
     * Prints only coordinates and family, replacing the Lombok-generated form.
     */
    @Override
    public String toString() {
        return String.format("(%s, family: %s)", this.coordinates, this.family);
    }

    /**
     * Defaults to the four-way cross icon and page 0 when the JSON leaves them out.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Accessors(chain = true)
    public static class Meta {
        private ConnectorIcon icon = ConnectorIcon.UP_RIGHT_DOWN_LEFT;
        private int page = 0;
    }
}
