package com.welraro.util.navigation;

import java.util.List;

/**
 * A coordinate that a path may only link to its path heads (the neighbours its connector arms point at).
 */
public class PathRestrictedCoordinate extends Coordinate {
    private final List<Coordinate> pathHeads;

    public PathRestrictedCoordinate(int x, int y, List<Coordinate> pathHeads) {
        super(x, y);
        this.pathHeads = List.copyOf(pathHeads);
    }

    @Override
    protected boolean allowsStepTo(Coordinate other) {
        return pathHeads.contains(other);
    }
}
