/*
 * Defines event objects that hold values passed to their constructors and hand them back through
 * getters; RemoveEntity instead pulls its id list from a packet when it is built. The outer class
 * and Scoreboard have private constructors and serve only as namespaces. ChatMsg, OverlayMsg,
 * Title and PlaySound implement Cancellable, while the rest only extend Event. Every field except
 * ChatMsg's text is final, so that text is the one payload a handler can replace. SetObjective and
 * SlotUpdate also derive values: an Operation from an int, and the previous item from the previous
 * slot when it is asked for.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2629;
import net.minecraft.class_2716;
import net.minecraft.class_2739;
import net.minecraft.class_274;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_6880;
import net.minecraft.class_9022;

import org.jetbrains.annotations.Nullable;

public final class S2CPacketEvents {

    /**
     * Private so the holder is never instantiated; it only groups the nested event types.
     */
    private S2CPacketEvents() {
    }

    /**
     * Cancellable, and unlike the other events its payload can be swapped after construction
     * through setText.
     */
    public static class ChatMsg extends Event implements Cancellable {
        private class_2561 text;

        public ChatMsg(class_2561 text) {
            this.text = text;
        }

        public class_2561 getText() {
            return text;
        }

        /**
         * Returns this so calls can be chained; the value is stored as given, with no null check.
         */
        public ChatMsg setText(class_2561 text) {
            this.text = text;
            return this;
        }
    }

    /**
     * Cancellable, but the text is final, so a handler can only drop the message, not change it.
     */
    public static class OverlayMsg extends Event implements Cancellable {
        private final class_2561 text;

        public OverlayMsg(class_2561 text) {
            this.text = text;
        }

        public class_2561 getText() {
            return text;
        }
    }

    public static class Title extends Event implements Cancellable {
        private final class_2561 title;

        public Title(class_2561 title) {
            this.title = title;
        }

        public class_2561 getTitle() {
            return title;
        }
    }

    /**
     * Namespace for the score and objective events; its private constructor keeps it from being
     * instantiated.
     */
    public static final class Scoreboard {

        private Scoreboard() {
        }

        /**
         * Carries a holder name, an objective name and the new score; it is not cancellable.
         */
        public static class UpdateScore extends Event {
            private final String scoreHolderName;
            private final String objectiveName;
            private final int score;

            public UpdateScore(String scoreHolderName, String objectiveName, int score) {
                this.scoreHolderName = scoreHolderName;
                this.objectiveName = objectiveName;
                this.score = score;
            }

            public String getScoreHolderName() {
                return scoreHolderName;
            }

            public String getObjectiveName() {
                return objectiveName;
            }

            public int getScore() {
                return score;
            }
        }

        /**
         * Same names as UpdateScore without a score value; not cancellable.
         */
        public static class ResetScore extends Event {
            private final String scoreHolderName;
            private final String objectiveName;

            public ResetScore(String scoreHolderName, String objectiveName) {
                this.scoreHolderName = scoreHolderName;
                this.objectiveName = objectiveName;
            }

            public String getScoreHolderName() {
                return scoreHolderName;
            }

            public String getObjectiveName() {
                return objectiveName;
            }
        }

        /**
         * The int passed as method is turned into an Operation at construction, and the raw int
         * itself is not kept.
         */
        public static class SetObjective extends Event {
            private final String objectiveName;
            private final class_2561 displayName;
            private final class_274.class_275 renderType;
            /**
             * Stored as given; an empty Optional is passed through unchanged.
             */
            private final Optional<class_9022> numberFormat;
            private final Operation operation;

            public SetObjective(String objectiveName, class_2561 displayName, class_274.class_275 renderType, Optional<class_9022> numberFormat, int method) {
                this.objectiveName = objectiveName;
                this.displayName = displayName;
                this.renderType = renderType;
                this.numberFormat = numberFormat;
                // For example, method 1 gives REMOVE, while 3 or -1 give UNKNOWN.
                this.operation = Operation.fromMethod(method);
            }

            /**
             * True only when the constructor received method 0.
             */
            public boolean isAdd() {
                return operation == Operation.ADD;
            }

            public String getObjectiveName() {
                return objectiveName;
            }

            public class_2561 getDisplayName() {
                return displayName;
            }

            public class_274.class_275 getRenderType() {
                return renderType;
            }

            public Optional<class_9022> getNumberFormat() {
                return numberFormat;
            }

            public Operation getOperation() {
                return operation;
            }

            public enum Operation {
                ADD, REMOVE, CHANGE, UNKNOWN;

                /**
                 * Values outside 0 to 2 map to UNKNOWN rather than throwing, so callers must
                 * handle that case.
                 */
                public static Operation fromMethod(int method) {
                    return switch (method) {
                        case 0 -> ADD;
                        case 1 -> REMOVE;
                        case 2 -> CHANGE;
                        default -> UNKNOWN;
                    };
                }
            }
        }
    }

    /**
     * prevSlot may be null, so the previous item is only available when a slot was supplied.
     */
    public static class SlotUpdate extends Event {
        private final int syncId;
        private final int revision;
        private final int slotId;
        private final class_1799 stack;
        @Nullable
        private final class_1735 prevSlot;

        public SlotUpdate(int syncId, int revision, int slotId, class_1799 stack, @Nullable class_1735 prevSlot) {
            this.syncId = syncId;
            this.revision = revision;
            this.slotId = slotId;
            this.stack = stack;
            this.prevSlot = prevSlot;
        }

        @Nullable
        public class_1799 getPrevItem() {
            // Reads the item from the slot at call time rather than at construction, so the result
            // reflects the slot's state whenever this is called; a null slot gives null.
            return prevSlot == null ? null : prevSlot.method_7677();
        }

        public int getSyncId() {
            return syncId;
        }

        public int getRevision() {
            return revision;
        }

        public int getSlotId() {
            return slotId;
        }

        public class_1799 getStack() {
            return stack;
        }

        @Nullable
        public class_1735 getPrevSlot() {
            return prevSlot;
        }
    }

    /**
     * Holds the same fields as SlotUpdate, but prevSlot is not marked nullable and there is no
     * getPrevItem helper.
     */
    public static class InventoryUpdate extends Event {
        private final int syncId;
        private final int revision;
        private final int slotId;
        private final class_1799 stack;
        private final class_1735 prevSlot;

        public InventoryUpdate(int syncId, int revision, int slotId, class_1799 stack, class_1735 prevSlot) {
            this.syncId = syncId;
            this.revision = revision;
            this.slotId = slotId;
            this.stack = stack;
            this.prevSlot = prevSlot;
        }

        public int getSyncId() {
            return syncId;
        }

        public int getRevision() {
            return revision;
        }

        public int getSlotId() {
            return slotId;
        }

        public class_1799 getStack() {
            return stack;
        }

        public class_1735 getPrevSlot() {
            return prevSlot;
        }
    }

    public static class ContainerUpdate extends Event {
        private final int containerId;
        private final int stateId;
        /**
         * The list reference is stored as passed, so getItems returns that same list object.
         */
        private final List<class_1799> items;
        private final class_1799 carriedItem;

        public ContainerUpdate(int containerId, int stateId, List<class_1799> items, class_1799 carriedItem) {
            this.containerId = containerId;
            this.stateId = stateId;
            this.items = items;
            this.carriedItem = carriedItem;
        }

        public int getContainerId() {
            return containerId;
        }

        public int getStateId() {
            return stateId;
        }

        public List<class_1799> getItems() {
            return items;
        }

        public class_1799 getCarriedItem() {
            return carriedItem;
        }
    }

    /**
     * Cancellable; keeps the sound holder, category, position, volume, pitch and seed exactly as
     * received.
     */
    public static class PlaySound extends Event implements Cancellable {
        private final class_6880<class_3414> sound;
        private final class_3419 category;
        private final double x;
        private final double y;
        private final double z;
        private final float volume;
        private final float pitch;
        private final long seed;

        public PlaySound(class_6880<class_3414> sound, class_3419 category, double x, double y, double z, float volume, float pitch, long seed) {
            this.sound = sound;
            this.category = category;
            this.x = x;
            this.y = y;
            this.z = z;
            this.volume = volume;
            this.pitch = pitch;
            this.seed = seed;
        }

        public boolean isSound(class_3414 soundEvent) {
            // Compares by comp_3319 using equals, so separate instances with equal values match; a
            // null soundEvent throws NullPointerException.
            return sound.comp_349().comp_3319().equals(soundEvent.comp_3319());
        }

        public class_6880<class_3414> getSound() {
            return sound;
        }

        public class_3419 getCategory() {
            return category;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }

        public float getVolume() {
            return volume;
        }

        public float getPitch() {
            return pitch;
        }

        public long getSeed() {
            return seed;
        }
    }

    /**
     * Holds the type, client, id and title given at construction; not cancellable.
     */
    public static class ScreenOpen extends Event {
        private final class_3917<?> type;
        private final class_310 client;
        private final int id;
        private final class_2561 title;

        public ScreenOpen(class_3917<?> type, class_310 client, int id, class_2561 title) {
            this.type = type;
            this.client = client;
            this.id = id;
            this.title = title;
        }

        public class_3917<?> getType() {
            return type;
        }

        public class_310 getClient() {
            return client;
        }

        public int getId() {
            return id;
        }

        public class_2561 getTitle() {
            return title;
        }
    }

    public static class SetEntityData extends Event {
        /**
         * Keeps the whole packet alongside the entity, so handlers read packet fields themselves.
         */
        private final class_2739 packet;
        private final class_1297 entity;

        public SetEntityData(class_2739 packet, class_1297 entity) {
            this.packet = packet;
            this.entity = entity;
        }

        public class_2739 getPacket() {
            return packet;
        }

        public class_1297 getEntity() {
            return entity;
        }
    }

    public static class RemoveEntity extends Event {
        private final List<Integer> idsRemoved;

        public RemoveEntity(class_2716 packet) {
            // Extracts the id list once at construction and keeps only that list, not the packet.
            this.idsRemoved = packet.method_36548();
        }

        public List<Integer> getIdsRemoved() {
            return idsRemoved;
        }
    }

    public static class BossUpdate extends Event {
        /**
         * Wraps the packet unchanged; handlers decode it themselves.
         */
        private final class_2629 packet;

        public BossUpdate(class_2629 packet) {
            this.packet = packet;
        }

        public class_2629 getPacket() {
            return packet;
        }
    }

    public static class TabListFooter extends Event {
        /**
         * Carries only the footer value; not cancellable.
         */
        private final class_2561 footer;

        public TabListFooter(class_2561 footer) {
            this.footer = footer;
        }

        public class_2561 getFooter() {
            return footer;
        }
    }

}
