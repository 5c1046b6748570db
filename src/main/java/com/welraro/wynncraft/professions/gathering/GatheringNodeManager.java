/*
 * Turns incoming server packets into gathering nodes and resolves them. A text-display update
 * matching the XP-gain pattern creates a GatheringNode, records it by entity UUID and makes it
 * lastNode. Later text for that UUID is forwarded to it. Inventory gains of one or two matching
 * items go to lastNode while it is unresolved. A gain arriving with no open node is held in
 * storage, and a node created within 100 ms can claim it. A specific sound at pitch 1.7 marks
 * lastNode failed. The helper methods that touch lastNode and storage are synchronized.
 */
package com.welraro.wynncraft.professions.gathering;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.manager.Manager;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.FixedSizeMap;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.time.Instant;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_8113;

public class GatheringNodeManager extends Manager {

    /**
     * Optional "[xN] " prefix, then the XP amount as group 1, one of four symbol characters, and
     * the profession name as group 2.
     */
    private static final Pattern XPGAINED_PATTERN = Pattern.compile("(?:\\[x\\d] )?\\+(\\d+) [\u24c0\u24b8\u24b7\u24bf] (Fishing|Woodcutting|Mining|Farming) XP \\[\\d+(?:\\.\\d+)?%]");

    private GatheringNode lastNode;
    /**
     * Constructed with capacity 15; text updates reach only nodes still present in this map.
     */
    private final FixedSizeMap<UUID, GatheringNode> recentNodes = new FixedSizeMap<>(15);
    private Storage storage;

    private synchronized void addProfNode(class_8113.class_8123 textDisplayEntity, int xp, GatheringType gatheringType) {
        GatheringNode node = new GatheringNode(xp, gatheringType);
        recentNodes.put(textDisplayEntity.method_5667(), node);
        lastNode = node;
        // Reads storage into a local before checking it, then clears the field so a stored item is
        // consumed by at most one node.
        Storage storage = this.storage;
        // Stored items older than 100 ms are ignored and are left in place until the next new
        // stack replaces them.
        if (storage != null && storage.time.plusMillis(100).isAfter(Instant.now())) {
            this.storage = null;
            lastNode.obtainedItem(storage.item);
        }
    }

    private synchronized void obtainedItem(GatheringMaterial.Item item, boolean newStack) {
        if (lastNode == null || lastNode.isMature()) {
            // Only gains that start a new stack are stored; growth of an existing stack with no
            // open node is dropped.
            if (newStack) storage = new Storage(item);
        } else {
            lastNode.obtainedItem(item);
        }
    }

    private synchronized void failSound() {
        if (lastNode != null && !lastNode.isMature()) {
            lastNode.failed();
        }
    }

    @EventHandler(phase = Phase.PRE)
    public void onInventoryUpdate(S2CPacketEvents.InventoryUpdate event) {
        class_1799 stack = event.getStack();
        class_1735 prevSlot = event.getPrevSlot();
        // Gain is the new count minus the slot's previous count; for example, 5 to 7 gives 2,
        // which is accepted, while 5 to 8 or any decrease returns early.
        int countDelta = stack.method_7947() - prevSlot.method_7677().method_7947();
        if (countDelta <= 0 || countDelta > 2) return;
        GatheringMaterial.fromItemStack(stack).ifPresent(newItem -> {
            // When this is true, the previous stack must parse to the same material item,
            // otherwise the update is ignored; in the other branch, the gain is treated as a new
            // stack.
            if (prevSlot.method_7681()) {
                Optional<GatheringMaterial.Item> opt = GatheringMaterial.fromItemStack(prevSlot.method_7677());
                if (opt.isEmpty() || !opt.get().sameItem(newItem)) return;
                obtainedItem(newItem.ofCount(countDelta), false);
            } else {
                obtainedItem(newItem.ofCount(countDelta), true);
            }
        });
    }

    @EventHandler(phase = Phase.POST, priority = EventPriority.HIGH)
    public void onTextDisplayUpdate(S2CPacketEvents.SetEntityData event) {
        if (event.getEntity() instanceof class_8113.class_8123 textDisplay) {
            UUID uuid = textDisplay.method_5667();
            class_2561 text = textDisplay.method_48915();
            // Known UUIDs are only forwarded to their node, so a single display never creates a
            // second node.
            GatheringNode node = recentNodes.get(uuid);
            if (node != null) {
                if (!node.isMature()) node.textUpdate(text);
            } else {
                Matcher profNodeMatch = XPGAINED_PATTERN.matcher(text.getString());
                if (profNodeMatch.find()) {
                    // The XP falls back to 0 if group 1 is not purely digits or does not fit in an
                    // int.
                    int xp = 0;
                    try {
                        if (profNodeMatch.group(1).matches("[0-9]+")) {
                            xp = Integer.parseInt(profNodeMatch.group(1));
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    Optional<GatheringType> type = GatheringType.fromString(profNodeMatch.group(2));
                    if (type.isPresent()) {
                        addProfNode(textDisplay, xp, type.get());
                    }
                }
            }
        }
    }

    @EventHandler(phase = Phase.PRE)
    public void onSound(S2CPacketEvents.PlaySound event) {
        // The pitch is compared exactly against 1.7f, so the same sound at any other pitch does
        // not count as a failure.
        if (event.isSound(class_3417.field_14842) && event.getPitch() == 1.7f) {
            failSound();
        }
    }

    /**
     * Timestamps a held item at creation so addProfNode can apply its 100 ms window.
     */
    record Storage(GatheringMaterial.Item item, Instant time) {

        private Storage(GatheringMaterial.Item item) {
            this(item, Instant.now());
        }
    }
}
