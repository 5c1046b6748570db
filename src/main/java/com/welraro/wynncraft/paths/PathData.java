package com.welraro.wynncraft.paths;

import com.welraro.constant.Constants;
import com.welraro.util.general.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_243;

import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

/**
 * A waypoint path read from JSON: {@code {"path": [{"x": 1.5, "y": 64, "z": -3.5}, ...]}}
 * (a point may also be written as {@code [x, y, z]}).
 */
public final class PathData {
    private static final Logger LOGGER = LogUtils.getLogger(PathData.class);

    private final List<class_243> path;

    private PathData(List<class_243> path) {
        this.path = path;
    }

    /**
     * @return the path, empty when the stream is not such JSON
     */
    public static Optional<PathData> parse(InputStream stream) {
        try {
            JsonNode points = Constants.LENIENT_MAPPER.readTree(stream).get("path");
            if (points == null || !points.isArray()) return Optional.empty();
            List<class_243> path = new ArrayList<>();
            for (JsonNode point : points) {
                if (point.isArray()) {
                    path.add(new class_243(point.get(0).asDouble(), point.get(1).asDouble(), point.get(2).asDouble()));
                } else {
                    path.add(new class_243(point.get("x").asDouble(), point.get("y").asDouble(), point.get("z").asDouble()));
                }
            }
            return Optional.of(new PathData(List.copyOf(path)));
        } catch (Exception e) {
            LOGGER.warn("Cannot parse path data", e);
            return Optional.empty();
        }
    }

    /**
     * @return the points of the path, in order
     */
    public List<class_243> getPath() {
        return path;
    }
}
