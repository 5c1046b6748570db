/*
 * Tracks a single gathering attempt from the moment its XP text is seen until it resolves, either
 * with an item or as a failure. It resolves with an item when a matching inventory item arrives
 * within 200 ms or when its text display parses to a material. It fails when failed() is called or
 * when a task scheduled at construction fires after 1500 ms. Whichever comes first sets the node
 * mature and posts NodeMature exactly once; the synchronized entry points ignore every later call.
 */
package com.welraro.wynncraft.professions.gathering;

import com.welraro.Welraro;
import com.welraro.service.Services;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.events.ProfessionEvents;

import java.time.Instant;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

public class GatheringNode {
    /**
     * Non-static so the message can append the owning node's toString.
     */
    public class NodeImmatureException extends RuntimeException {
        public NodeImmatureException(String message) {
            super(message + " Node: " + GatheringNode.this);
        }
    }

    /**
     * Matches a "+count name" segment such as "+3 Copper Ore", where the count is captured as
     * group 1 and the name as the named group.
     */
    private static final Pattern MATERIAL_PATTERN = Pattern.compile("\\+(?<count>\\d+)\\s+(?<name>[A-Za-z ]+)");
    private static final ScheduledExecutorService SCHEDULER = Services.scheduler.getScheduler();
    private static final int MAX_MATURATION_MILLIS = 1500;
    private static final int MAX_OBTAIN_ITEM_MILLIS = 200;

    private final Instant timeGathered;
    private final int xp;
    private final GatheringType gatheringType;
    private final ScheduledFuture<?> cleanUpFuture;
    private boolean mature = false;
    private GatheringMaterial.Item materialItem;
    /**
     * Starts true so that a node resolved by the timeout or by failed() reports failure without
     * any further change.
     */
    private boolean failed = true;

    public GatheringNode(int xp, GatheringType gatheringType) {
        this.timeGathered = Instant.now();
        this.gatheringType = gatheringType;
        this.xp = xp;
        // Timeout path: if nothing resolves the node within MAX_MATURATION_MILLIS, failed() marks
        // it failed and mature.
        cleanUpFuture = SCHEDULER.schedule(this::failed, MAX_MATURATION_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void matureAndPostEvent() {
        // Cancelling first keeps the timeout from firing after a success; the mature check then
        // ensures only one NodeMature is posted.
        this.cleanUpFuture.cancel(false);
        if (!mature) {
            mature = true;
            Welraro.postEvent(new ProfessionEvents.NodeMature(this));
        }
    }

    private void succeed(GatheringMaterial.Item item) {
        this.materialItem = item;
        failed = false;
        matureAndPostEvent();
    }

    public synchronized void obtainedItem(GatheringMaterial.Item item) {
        // Rejects items once the node has resolved, items of another gathering type, and items
        // arriving more than 200 ms after creation; for example, an item at +250 ms is ignored,
        // and the node waits for text or the timeout.
        if (mature || item.getMaterial().getGatheringType() != gatheringType || timeGathered.plusMillis(MAX_OBTAIN_ITEM_MILLIS).isBefore(Instant.now())) return;
        succeed(item);
    }

    public synchronized void failed() {
        if (mature) return;
        this.failed = true;
        matureAndPostEvent();
    }

    public synchronized void textUpdate(class_2561 text) {
        if (mature) return;
        parse(text).ifPresent(this::succeed);
    }

    /**
     * Once mature, this returns null for a failed node, because only succeed sets materialItem.
     */
    public GatheringMaterial.Item getMaterialItem() {
        if (!isMature()) {
            throw new NodeImmatureException("Accessing gathering item before node has matured");
        }
        return materialItem;
    }

    private Optional<GatheringMaterial.Item> parse(class_2561 text) {
        String displayString = text.getString();
        String[] lines = displayString.split("\n");
        // Only two- or three-line displays are parsed, and the material is always read from the
        // second line after its colour prefix is removed.
        if (lines.length != 2 && lines.length != 3) return Optional.empty();
        Matcher materialMatcher = MATERIAL_PATTERN.matcher(GeneralUtils.removeColorPrefix(lines[1]));
        if (materialMatcher.find()) {
            int count = Integer.parseInt(materialMatcher.group(1));
            String materialName = materialMatcher.group("name").trim();
            // A special item for this node's gathering type takes priority, and the general
            // itemFrom lookup is tried only when that yields nothing.
            return GatheringMaterial.specialItemFrom(gatheringType, materialName, count)
                    .or(() -> GatheringMaterial.itemFrom(materialName, 1, count));
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return "GatheringNode{" +
                "timeGathered=" + timeGathered +
                ", xp=" + xp +
                ", gatheringType=" + gatheringType.getDisplayName() +
                ", mature=" + mature +
                ", materialItem=" + materialItem +
                ", failed=" + failed +
                '}';
    }

    public Instant getTimeGathered() {
        return timeGathered;
    }

    public int getXp() {
        return xp;
    }

    public GatheringType getGatheringType() {
        return gatheringType;
    }

    public ScheduledFuture<?> getCleanUpFuture() {
        return cleanUpFuture;
    }

    public boolean isMature() {
        return mature;
    }

    public boolean isFailed() {
        return failed;
    }
}
