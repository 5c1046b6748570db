/*
 * Holds fixed waypoint lists, each read once from a bundled JSON resource while the class
 * initializes. Every constant passes a base name to load, which finds the resource and hands its
 * stream to PathData for parsing. Any missing or unparseable resource throws during static
 * initialization, so the class fails to load rather than exposing a partial set of paths.
 */
package com.welraro.wynncraft.paths;

import java.io.InputStream;
import java.util.List;

import net.minecraft.class_243;

/**
 * Waypoint paths loaded from the bundled JSON resources.
 */
public final class TnaPaths {
    private TnaPaths() {}

    public static final List<class_243> ENTRANCE_TO_GRAY = load("entrancetogray");
    public static final List<class_243> ENTRANCE_TO_BLUE = load("entrancetoblue");

    public static final List<class_243> GRAY_TO_BLACK = load("graytoblack");
    public static final List<class_243> GRAY_TO_BLUE = load("graytoblue");
    public static final List<class_243> GRAY_BLUE_TO_EXIT = load("graybluetoexit");
    public static final List<class_243> GRAY_BLUE_TO_ORANGE = load("graybluetoorange");

    public static final List<class_243> BLUE_TO_ORANGE = load("bluetoorange");

    public static final List<class_243> BLACK_TO_WHITE = load("blacktowhite");
    public static final List<class_243> WHITE_TO_ORANGE = load("whitetoorange");
    public static final List<class_243> ORANGE_TO_BLUE = load("orangetoblue");

    public static final List<class_243> GRAY_ISOPTERA = load("grayisoptera");
    public static final List<class_243> BLACK_ISOPTERA = load("blackisoptera");
    public static final List<class_243> WHITE_ISOPTERA = load("whiteisoptera");
    public static final List<class_243> ORANGE_ISOPTERA = load("orangeisoptera");
    public static final List<class_243> BLUE_ISOPTERA = load("blueisoptera");

    /**
     * The leading slash makes the lookup absolute on the classpath instead of relative to this
     * class's package. Try-with-resources closes the stream even when parsing fails. An empty
     * result from parse makes orElseThrow throw, and that is wrapped like any other error.
     */
    private static List<class_243> load(String name) {
        String path = "/assets/welraro/paths/" + name + ".json";
        try (InputStream is = TnaPaths.class.getResourceAsStream(path)) {
            if (is == null) {
                throw new IllegalStateException("Missing path resource: " + path);
            }
            return PathData.parse(is).orElseThrow().getPath();
        } catch (Exception e) {
            // This also wraps the IllegalStateException thrown above for a missing resource, so
            // every failure reports the path name that was requested.
            throw new RuntimeException("Failed to load path: " + name, e);
        }
    }
}
