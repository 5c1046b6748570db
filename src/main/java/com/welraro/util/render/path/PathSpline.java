package com.welraro.util.render.path;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

/**
 * Smooths a polyline with a uniform Catmull-Rom spline that passes through every input point.
 */
final class PathSpline {

    private PathSpline() {
    }

    /**
     * @param points            the points to pass through
     * @param samplesPerSegment how many points each segment between two input points is cut into
     * @return the smoothed polyline; the input itself when it has fewer than 3 points
     */
    static List<class_243> catmullRom(List<class_243> points, int samplesPerSegment) {
        if (points.size() < 3 || samplesPerSegment <= 1) {
            return points;
        }

        int last = points.size() - 1;
        List<class_243> result = new ArrayList<>(last * samplesPerSegment + 1);
        for (int i = 0; i < last; i++) {
            // the end points are repeated so the curve starts and ends on them
            class_243 p0 = points.get(Math.max(i - 1, 0));
            class_243 p1 = points.get(i);
            class_243 p2 = points.get(i + 1);
            class_243 p3 = points.get(Math.min(i + 2, last));

            for (int s = 0; s < samplesPerSegment; s++) {
                double t = (double) s / samplesPerSegment;
                result.add(new class_243(
                        interpolate(p0.field_1352, p1.field_1352, p2.field_1352, p3.field_1352, t),
                        interpolate(p0.field_1351, p1.field_1351, p2.field_1351, p3.field_1351, t),
                        interpolate(p0.field_1350, p1.field_1350, p2.field_1350, p3.field_1350, t)
                ));
            }
        }
        result.add(points.get(last));
        return result;
    }

    private static double interpolate(double p0, double p1, double p2, double p3, double t) {
        double t2 = t * t;
        double t3 = t2 * t;
        return 0.5 * ((2 * p1)
                + (-p0 + p2) * t
                + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2
                + (-p0 + 3 * p1 - 3 * p2 + p3) * t3);
    }
}
