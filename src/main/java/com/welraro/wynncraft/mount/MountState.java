/*
 * Tracks whether the player is riding by watching overlay messages for a component in the
 * energy-bar font. It keeps two mounts: the one parsed when riding began and the one from the
 * latest selected-slot event. While riding, slot and container packets refresh the active mount in
 * place when an item matches its name, potential and colour. getMountToDisplay chooses between the
 * two from the riding and holding flags. A keybind copies the parsed mount of the open screen's
 * slot to the clipboard as JSON, and getMountStats splits a gathering material's stat total by
 * level band.
 */
package com.welraro.wynncraft.mount;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.mixin.events.SetSelectedSlotEvent;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.SinglePressKeyBinding;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_11719;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class MountState extends WynncraftState {
    private static final Logger LOGGER = LogUtils.getLogger(MountState.class);
    /**
     * onOverlayMsg treats any component styled with this font as the sign that the player is
     * riding.
     */
    public static final class_11719.class_11721 ENERGY_BAR_FONT = new class_11719.class_11721(class_2960.method_60656("hud/gameplay/default/center_left"));

    private final class_304 copyMountStatsKey = new SinglePressKeyBinding("Copy Mount Stats", -1);

    /**
     * onMount changes only in onOverlayMsg, and activeMount is set on mounting and cleared on
     * dismounting. latestHeldMount and holdingMount are updated on each selected-slot event.
     */
    private boolean onMount = false;
    private Mount activeMount;
    private Mount latestHeldMount;
    private boolean holdingMount = false;

    /**
     * Returns quietly unless a handled screen is open, its slot field is set and the item check
     * passes. The parse result decides between copying the JSON and a "Not a mount!" error.
     */
    @EventHandler(phase = Phase.POST)
    public void onPress(KeyBindPressedEvent event) {
        if (event.getKeyBinding().method_1435(copyMountStatsKey)) {
            class_437 screen = McUtils.getMinecraft().field_1755;
            if (!(screen instanceof class_465<?> handledScreen)) return;
            class_1735 slot = handledScreen.field_2787;
            if (slot == null) return;
            class_1799 item = slot.method_7677();
            if (item.method_7960()) return;
            // Errors from building the JSON or writing the clipboard are logged and shown in chat,
            // not rethrown.
            Mount.parseItem(ItemUtils.getLore(item)).ifPresentOrElse(m -> {
                try {
                    McUtils.setClipboard(m.toJson().toString());
                    McUtils.sendFeedback("Copied mount stats to clipboard");
                } catch (Exception ex) {
                    LOGGER.warn("Error copying mount stats to clipboard", ex);
                    McUtils.sendError("Error copying mount stats to clipboard");
                }
            }, () -> McUtils.sendError("Not a mount!"));
        }
    }

    @EventHandler
    public void onItemUpdatePacket(S2CPacketEvents.SlotUpdate event) {
        // refreshMount itself ignores stacks that don't match activeMount, so unrelated slot
        // updates do nothing.
        if (isOnMount()) {
            refreshMount(event.getStack());
        }
    }

    @EventHandler
    public void onInventoryUpdate(S2CPacketEvents.ContainerUpdate event) {
        if (isOnMount()) {
            for (class_1799 item : event.getItems()) {
                // Stops at the first matching stack, so at most one refresh happens per container
                // update.
                if (refreshMount(item)) {
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onSetHeldSlot(SetSelectedSlotEvent event) {
        // getHeldMount may return activeMount itself when the held stack matches it, so both
        // fields can then point to one instance.
        Mount newHeldMount = getHeldMount();
        holdingMount = newHeldMount != null;
        latestHeldMount = newHeldMount;
    }

    @EventHandler(phase = Phase.POST)
    public void onOverlayMsg(S2CPacketEvents.OverlayMsg event) {
        List<class_2561> comps = event.getText().method_44746();
        // An empty component list returns before onMount is updated, so the riding state stays as
        // it was.
        if (comps.isEmpty()) return;
        boolean found = false;
        for (class_2561 comp : comps) {
            if (comp.method_10866().method_27708().equals(ENERGY_BAR_FONT)) {
                found = true;
                break;
            }
        }
        // Mounting (false to true) parses the held item into activeMount. Dismounting (true to
        // false) clears activeMount but keeps latestHeldMount.
        if (!onMount && found) {
            registerMount();
        } else if (onMount && !found) {
            activeMount = null;
        }
        onMount = found;
    }

    /**
     * Riding with displayHeldWhileRiding prefers the held mount and falls back to the active one,
     * while riding without it gives the active mount. When dismounted, the held mount is returned
     * only if displayWhileDismounted and holdingMount are both true, and empty otherwise.
     */
    public Optional<Mount> getMountToDisplay(boolean displayHeldWhileRiding, boolean displayWhileDismounted) {
        Optional<Mount> activeOpt = getActiveMount();
        Optional<Mount> latestOpt = getLatestHeldMount();

        if (isOnMount()) {
            if (displayHeldWhileRiding) {
                return latestOpt.isPresent() ? latestOpt : activeOpt;
            } else {
                return activeOpt;
            }
        } else {
            if (displayWhileDismounted) {
                return isHoldingMount() ? latestOpt : Optional.empty();
            }
            return Optional.empty();
        }
    }

    private Optional<Mount> getActiveMount() {
        return Optional.ofNullable(activeMount);
    }

    private Optional<Mount> getLatestHeldMount() {
        return Optional.ofNullable(latestHeldMount);
    }

    private void registerMount() {
        activeMount = getHeldMount();
    }

    @Nullable
    private Mount getHeldMount() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return null;
        class_1799 stack = player.method_6047();
        if (stack.method_7960()) return null;
        // Refreshing first reuses and updates the existing instance instead of building a separate
        // copy. The early returns and a failed parse all yield null.
        if (activeMount != null && refreshMount(stack)) return activeMount;
        List<class_2561> lore = ItemUtils.getLore(stack);
        Mount mount;
        try {
            mount = Mount.instantiate(lore);
        } catch (Exception ignored) {
            mount = null;
        }
        return mount;
    }

    private boolean refreshMount(class_1799 stack) {
        if (activeMount == null) return false;
        if (stack.method_7960()) return false;
        List<class_2561> lore = ItemUtils.getLore(stack);
        if (lore.size() < 5) return false;
        if (lore.getFirst().getString().contains(activeMount.getName())
                && lore.get(3).getString().contains(activeMount.getPotential())
                && lore.get(4).getString().contains(activeMount.getColor())) {
            activeMount.parseAndRefresh(lore);
            return true;
        }
        return false;
    }

    @Nullable
    public Map<Mount.MountStatType, Integer> getMountStats(GatheringMaterial.Item item) {
        GatheringMaterial material = item.getMaterial();

        int level = material.getLevel();
        double statTotal = material.getTotalMountStat();

        List<Mount.MountStatType> stats = item.getType().getMountStats();

        if (stats.isEmpty() || statTotal == 0) {
            return null;
        }

        Map<Mount.MountStatType, Integer> statMap = new HashMap<>();

        if (stats.size() == 2) {
            // With two stats the total rounds up at level 80 or 115 and down otherwise. The second
            // stat gets a fixed value per level band, and the first takes the remainder. Level 50
            // with total 20.4 gives 20, second 7 and first 13.
            int total = (int) (level == 80 || level == 115 ? Math.ceil(statTotal) : Math.floor(statTotal));
            int secondary;
            // Level 1 or below, including zero or negative levels, falls into the lowest band.
            if (level <= 1) secondary = 4;
            else if (level <= 20) secondary = 5;
            else if (level <= 40) secondary = 6;
            else if (level <= 50) secondary = 7;
            else if (level <= 70) secondary = 8;
            else if (level <= 90) secondary = 9;
            else if (level <= 105) secondary = 10;
            else secondary = 11;

            int primary = total - secondary;

            statMap.put(stats.getFirst(), primary);
            statMap.put(stats.get(1), secondary);
        } else if (stats.size() == 3) {
            // With three stats the rounding is reversed: down at level 80 or 115, up otherwise.
            // Level 80 with total 35.6 gives 35, first 18, second 10 and third 7.
            int total = (int) (level == 80 || level == 115 ? Math.floor(statTotal) : Math.ceil(statTotal));
            int primary;
            int secondary;
            if (level <= 1) {
                primary = 6;
                secondary = 4;
            } else if (level <= 10) {
                primary = 8;
                secondary = 5;
            } else if (level <= 20) {
                primary = 9;
                secondary = 6;
            } else if (level <= 30) {
                primary = 11;
                secondary = 6;
            } else if (level <= 40) {
                primary = 12;
                secondary = 7;
            } else if (level <= 50) {
                primary = 14;
                secondary = 8;
            } else if (level <= 60) {
                primary = 15;
                secondary = 9;
            } else if (level <= 70) {
                primary = 17;
                secondary = 10;
            } else if (level <= 80) {
                primary = 18;
                secondary = 10;
            } else if (level <= 90) {
                primary = 20;
                secondary = 11;
            } else if (level <= 100) {
                primary = 21;
                secondary = 12;
            } else if (level <= 105) {
                primary = 22;
                secondary = 12;
            } else {
                primary = 23;
                secondary = 13;
            }
            // The third stat takes whatever the fixed first and second values leave of the total.
            int tertiary = total - primary - secondary;

            statMap.put(stats.getFirst(), primary);
            statMap.put(stats.get(1), secondary);
            statMap.put(stats.get(2), tertiary);
        }

        return statMap;
    }

    public boolean isOnMount() {
        return onMount;
    }

    public boolean isHoldingMount() {
        return holdingMount;
    }
}
