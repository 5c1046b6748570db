package com.welraro.util.navigation;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A grid position. Ability trees use x for the column and y for the row (y grows downward).
 * Coordinates are equal on x and y alone, whatever their subclass.
 * {@link #toString()} ("x,y") is what saved trees store; {@link #fromString(String)} reads it back.
 */
public class Coordinate {
    private final int x;
    private final int y;

    @JsonCreator
    public Coordinate(@JsonProperty("x") int x, @JsonProperty("y") int y) {
        this.x = x;
        this.y = y;
    }

    @JsonProperty("x")
    public int x() {
        return x;
    }

    @JsonProperty("y")
    public int y() {
        return y;
    }

    /**
     * Reads a coordinate written by {@link #toString()}.
     *
     * @throws IllegalArgumentException if the text is not "x,y"
     */
    public static Coordinate fromString(String string) {
        String[] parts = string.trim().split(",");
        if (parts.length != 2) throw new IllegalArgumentException("Not a coordinate: " + string);
        return new Coordinate(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    /**
     * Whether a path may step from this coordinate onto the neighbouring {@code other}.
     */
    protected boolean allowsStepTo(Coordinate other) {
        return true;
    }

    private static boolean linked(Coordinate from, Coordinate to) {
        return from.allowsStepTo(to) && to.allowsStepTo(from);
    }

    /**
     * Finds the shortest route from this coordinate to {@code target}, moving one step up, right, down or left at a time
     * through the coordinates of {@code pool} only. A {@link PathRestrictedCoordinate} (the start, the target or one of the
     * pool) can only be entered from and left towards its path heads.
     *
     * @param includeEnds whether the path starts with this coordinate and ends with the target; otherwise it holds only
     *                    the pool coordinates in between
     * @return the path, empty if the target cannot be reached
     */
    public Optional<Path> findMiddlePath(Coordinate target, Collection<Coordinate> pool, boolean includeEnds) {
        // The pool instances carry the path restrictions, so look them up by position
        Map<Coordinate, Coordinate> cells = new HashMap<>();
        pool.forEach(c -> cells.putIfAbsent(c, c));

        Map<Coordinate, Coordinate> previous = new HashMap<>();
        Deque<Coordinate> queue = new ArrayDeque<>();
        previous.put(this, this);
        queue.add(this);

        Coordinate reached = this.equals(target) ? this : null;
        while (reached == null && !queue.isEmpty()) {
            Coordinate current = queue.poll();
            for (Direction direction : Direction.values()) {
                Coordinate head = direction.getPathHead(current);
                Coordinate next = head.equals(target) ? target : cells.get(head);
                if (next == null || previous.containsKey(next) || !linked(current, next)) continue;

                previous.put(next, current);
                if (next.equals(target)) {
                    reached = next;
                    break;
                }
                queue.add(next);
            }
        }
        if (reached == null) return Optional.empty();

        List<Coordinate> route = new ArrayList<>();
        for (Coordinate c = reached; ; c = previous.get(c)) {
            route.addFirst(c);
            if (c == this) break;
        }
        if (!includeEnds) {
            route.removeFirst();
            if (!route.isEmpty()) route.removeLast();
        }
        return Optional.of(new Path(route));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof Coordinate other && x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
