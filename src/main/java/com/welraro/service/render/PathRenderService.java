/*
 * Holds render paths in groups keyed by random UUIDs: open creates a group and returns a
 * PathRegistration, through which callers add, clear or remove that group's paths. After each
 * tick, groups whose removeWhen supplier returns true are dropped. Before translucent world
 * rendering, the paths of all live groups are gathered into one list for PathRenderer.render.
 */
package com.welraro.service.render;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.Service;
import com.welraro.util.render.path.PathRenderer;
import com.welraro.util.render.path.RenderablePath;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

public class PathRenderService extends Service {

    private final ConcurrentHashMap<UUID, PathGroup> groups = new ConcurrentHashMap<>();

    public PathRegistration open() {
        // The default supplier never fires, so such a group lasts until it is closed or clearAll
        // runs.
        return this.open(() -> false);
    }

    public PathRegistration open(BooleanSupplier removeWhen) {
        UUID groupId = UUID.randomUUID();
        this.groups.put(groupId, new PathGroup(removeWhen));
        return new PathRegistration(this, groupId);
    }

    boolean isActive(UUID groupId) {
        return this.groups.containsKey(groupId);
    }

    void addPath(UUID groupId, RenderablePath path) {
        PathGroup group = this.groups.get(groupId);
        // Calls for a missing group do nothing, so a registration the service already dropped
        // cannot add paths.
        if (group == null) {
            return;
        }

        group.paths.add(path);
    }

    void clearPaths(UUID groupId) {
        PathGroup group = this.groups.get(groupId);
        if (group == null) {
            return;
        }

        group.paths.clear();
    }

    void removeGroup(UUID groupId) {
        this.groups.remove(groupId);
    }

    public void clearAll() {
        // Outstanding registrations then report isClosed and throw on add or clear.
        this.groups.clear();
    }

    @EventHandler(phase = Phase.POST)
    public void onTick(TickEvent event) {
        // Each supplier is evaluated once per tick, and only this handler removes groups by
        // supplier.
        this.groups.entrySet().removeIf(entry -> entry.getValue().shouldRemove());
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onWorldRender(WorldRenderEvents.BeforeTranslucent event) {
        if (this.groups.isEmpty()) {
            return;
        }

        // A fresh list is built each frame, so the renderer receives the current paths of every
        // group at once.
        List<RenderablePath> paths = new ArrayList<>();
        for (PathGroup group : this.groups.values()) {
            paths.addAll(group.paths);
        }

        PathRenderer.render(event.getContext(), paths);
    }

    private static final class PathGroup {
        private final BooleanSupplier removeWhen;
        private final List<RenderablePath> paths = new ArrayList<>();

        private PathGroup(BooleanSupplier removeWhen) {
            this.removeWhen = removeWhen;
        }

        private boolean shouldRemove() {
            return this.removeWhen.getAsBoolean();
        }
    }

}
