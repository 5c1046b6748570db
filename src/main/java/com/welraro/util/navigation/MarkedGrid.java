package com.welraro.util.navigation;

import java.util.HashMap;
import java.util.Map;

/**
 * The cells that paths run through, each marked with the directions the paths take from it.
 */
public class MarkedGrid {
    private final Map<Coordinate, MarkedCoordinate> cells = new HashMap<>();

    public boolean contains(Coordinate coordinate) {
        return cells.containsKey(coordinate);
    }

    /**
     * Returns the {@link MarkedCoordinate} at this position, or null if no path runs through it.
     */
    public Coordinate get(Coordinate coordinate) {
        return cells.get(coordinate);
    }

    /**
     * Adds the path's cells and marks, for each pair of consecutive cells, the direction towards the other on both.
     */
    public void markPath(Path path) {
        for (int i = 0; i < path.size(); i++) {
            Coordinate current = path.get(i);
            MarkedCoordinate cell = cell(current);
            if (i > 0) Direction.between(current, path.get(i - 1)).ifPresent(cell::mark);
            if (i < path.size() - 1) Direction.between(current, path.get(i + 1)).ifPresent(cell::mark);
        }
    }

    private MarkedCoordinate cell(Coordinate coordinate) {
        return cells.computeIfAbsent(coordinate, c -> new MarkedCoordinate(c.x(), c.y()));
    }

    public void clear() {
        cells.clear();
    }
}
