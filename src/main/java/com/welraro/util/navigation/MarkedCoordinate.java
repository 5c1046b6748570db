package com.welraro.util.navigation;

import java.util.EnumSet;
import java.util.Set;

/**
 * A coordinate remembering the directions in which paths leave it.
 */
public class MarkedCoordinate extends Coordinate {
    private final Set<Direction> markedDirections = EnumSet.noneOf(Direction.class);

    public MarkedCoordinate(int x, int y) {
        super(x, y);
    }

    public void mark(Direction direction) {
        markedDirections.add(direction);
    }

    public Set<Direction> getMarkedDirections() {
        return markedDirections;
    }
}
