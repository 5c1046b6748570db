package com.welraro.util.navigation;

import java.util.Optional;

/**
 * The four grid directions; y grows downward. Their order (UP, RIGHT, DOWN, LEFT) numbers the arms of connector textures.
 */
public enum Direction {
    UP(0, -1),
    RIGHT(1, 0),
    DOWN(0, 1),
    LEFT(-1, 0);

    private final int dx;
    private final int dy;

    Direction(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * Returns the neighbour of {@code coordinate} in this direction.
     */
    public Coordinate getPathHead(Coordinate coordinate) {
        return new Coordinate(coordinate.x() + dx, coordinate.y() + dy);
    }

    /**
     * Returns the direction leading from {@code from} to its neighbour {@code to}, empty if they are not neighbours.
     */
    public static Optional<Direction> between(Coordinate from, Coordinate to) {
        for (Direction direction : values())
            if (direction.getPathHead(from).equals(to)) return Optional.of(direction);
        return Optional.empty();
    }
}
