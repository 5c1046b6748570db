/*
 * Tracks the boss bars the server sends, matching each to a registered WynnBossBar definition and
 * optionally hiding it from display. Boss bar packets reach onBossUpdate, which hands them to the
 * inner Handler; an add binds the bar's UUID to the first registered definition that accepts it,
 * and later progress, name and remove packets for that UUID are forwarded to the bound definition.
 * Hidden UUIDs are shared between the add and remove callbacks and onFilterBars, which drops them
 * from the bar list. A character change detaches every bound bar at once.
 */
package com.welraro.wynncraft.bossbar;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.BossBarEvents;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_2629;

public class BossBarState extends WynncraftState {
    private final Handler handler = new Handler();

    /**
     * Server bar UUID to the definition it matched; entries appear only on an accepted add and
     * leave on remove or character change.
     */
    private final Map<UUID, WynnBossBar> currentBars = new HashMap<>();
    /**
     * Candidates in registration order, so when two definitions would accept the same bar the
     * earlier one wins.
     */
    private final List<WynnBossBar> registeredBars = new ArrayList<>();
    void register(WynnBossBar bar) { registeredBars.add(bar); }

    final Set<UUID> HIDDEN_UUIDS = ConcurrentHashMap.newKeySet();
    private boolean isHidden(UUID uuid) { return HIDDEN_UUIDS.contains(uuid); }
    void hide(UUID uuid) { HIDDEN_UUIDS.add(uuid); }
    void unhide(UUID uuid) { HIDDEN_UUIDS.remove(uuid); }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onFilterBars(BossBarEvents.FilterBar event) {
        // Rebuilds the bar list keeping only bars whose UUID is not in the hidden set.
        event.setBars(event.getBars().stream().filter(e -> !isHidden(e.method_5407())).collect(Collectors.toList()));
    }

    @EventHandler(phase = Phase.PRE)
    public void onSwitchChar(CharacterChangeEvent event) {
        // Each tracked bar is unhidden, detached and told it was removed before the map is
        // cleared, so no hidden UUID outlives the old character.
        currentBars.forEach((uuid, bar) -> {
            unhide(uuid);
            bar.activeUuid = null;
            bar.onRemove();
        });
        currentBars.clear();
    }

    @EventHandler(phase = Phase.PRE)
    public void onBossUpdate(S2CPacketEvents.BossUpdate event) {
        // The packet calls back into whichever Handler method matches its operation.
        event.getPacket().method_34091(handler);
    }

    private Optional<WynnBossBar> barOf(UUID uuid) { return Optional.ofNullable(currentBars.get(uuid)); }

    private class Handler implements class_2629.class_5881 {

        @Override
        public void method_34103(UUID uuid, class_2561 name, float progress, class_1259.class_1260 color, class_1259.class_1261 overlay, boolean darkenScreen,
                                 boolean playMusic, boolean createWorldFog) {
            // Bars no definition accepts are never tracked, so their later updates are ignored.
            registeredBars.stream()
                    .filter(b -> b.validate(uuid, name, progress, color, overlay, darkenScreen, playMusic, createWorldFog))
                    .findFirst()
                    .ifPresent(b -> {
                        currentBars.put(uuid, b);
                        b.activeUuid = uuid;
                        if (b.wantsHidden) hide(uuid);
                        b.onAdd(name, progress);
                    });
        }

        @Override
        public void method_34099(UUID uuid) {
            barOf(uuid).ifPresent(b -> {
                unhide(uuid);
                b.activeUuid = null;
                b.onRemove();
            });
            // Removing an untracked UUID is a no-op.
            currentBars.remove(uuid);
        }

        @Override
        public void method_34100(UUID uuid, float progress) {
            barOf(uuid).ifPresent(b -> b.onUpdateProgress(progress));
        }

        @Override
        public void method_34102(UUID uuid, class_2561 name) {
            barOf(uuid).ifPresent(b -> b.onUpdateName(name));
        }

        /**
         * Colour, style and flag changes are not forwarded to definitions.
         */
        @Override
        public void method_34101(UUID uuid, class_1259.class_1260 color, class_1259.class_1261 overlay) {}

        @Override
        public void method_34104(UUID uuid, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {}

    }

}
