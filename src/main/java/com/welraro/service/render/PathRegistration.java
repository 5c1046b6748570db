/*
 * Caller-side handle for one path group that PathRenderService holds under a UUID. The add methods
 * wrap points in LinePath, TubePath or DotsPath, forward them to the service and return this for
 * chaining, while close removes the group. After a close, or after the service has dropped the
 * group itself, add and clear throw IllegalStateException.
 */
package com.welraro.service.render;

import com.welraro.util.render.path.DotsPath;
import com.welraro.util.render.path.LinePath;
import com.welraro.util.render.path.RenderablePath;
import com.welraro.util.render.path.TubePath;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;

public final class PathRegistration implements AutoCloseable {

    private final PathRenderService service;
    private final UUID groupId;
    /**
     * volatile, so a close on one thread is visible to isClosed on another.
     */
    private volatile boolean closed;

    PathRegistration(PathRenderService service, UUID groupId) {
        this.service = service;
        this.groupId = groupId;
    }

    public PathRegistration addPath(RenderablePath path) {
        this.ensureOpen();
        this.service.addPath(this.groupId, path);
        return this;
    }

    public PathRegistration addLinePath(List<class_243> points, int argb) {
        return this.addPath(new LinePath(points, argb));
    }

    public PathRegistration addTubePath(List<class_243> points, int pathArgb) {
        return this.addPath(new TubePath(points, pathArgb));
    }

    public PathRegistration addTubePath(List<class_243> points, int pathArgb, int auraArgb) {
        return this.addPath(new TubePath(points, pathArgb, auraArgb));
    }

    public PathRegistration addDotsPath(List<class_243> points, int farArgb) {
        return this.addPath(new DotsPath(points, farArgb));
    }

    public PathRegistration addDotsPath(List<class_243> points, int farArgb, int nearArgb) {
        return this.addPath(new DotsPath(points, farArgb, nearArgb));
    }

    public void clear() {
        this.ensureOpen();
        this.service.clearPaths(this.groupId);
    }

    public boolean isClosed() {
        // Also true after the service removed the group through its removeWhen check or clearAll,
        // even if close was never called.
        return this.closed || !this.service.isActive(this.groupId);
    }

    @Override
    public void close() {
        // Repeated closes do nothing, and removeGroup is harmless if the service already dropped
        // the group.
        if (this.closed) {
            return;
        }

        this.closed = true;
        this.service.removeGroup(this.groupId);
    }

    private void ensureOpen() {
        if (this.isClosed()) {
            // Latching the flag lets later checks skip the service lookup.
            this.closed = true;
            throw new IllegalStateException("Path registration is closed");
        }
    }

}
