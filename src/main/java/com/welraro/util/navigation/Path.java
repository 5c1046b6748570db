package com.welraro.util.navigation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ordered route of neighbouring grid coordinates.
 */
public class Path extends ArrayList<Coordinate> {
    public Path(Collection<Coordinate> coordinates) {
        super(coordinates);
    }
}
