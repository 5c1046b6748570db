/*
 * Event types posted when the client joins or leaves a multiplayer server. Each one only holds, in
 * final fields, the objects Fabric passed to the connection callback and returns them through
 * getters.
 */
package com.welraro.core.event.wrapper.events;

import com.welraro.core.event.Event;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class MultiplayerConnectionEvents {

    /**
     * This private constructor means the outer class is never instantiated. It only groups Join
     * and Disconnect.
     */
    private MultiplayerConnectionEvents() {
    }

    public static class Join extends Event {

        private final class_634 handler;
        private final PacketSender sender;
        private final class_310 client;

        public Join(class_634 handler, PacketSender sender, class_310 client) {
            this.handler = handler;
            this.sender = sender;
            this.client = client;
        }

        /**
         * Overrides alwaysFire only to return Event's own default, so Join follows whatever policy
         * Event applies.
         */
        @Override
        public boolean alwaysFire() {
            return super.alwaysFire();
        }

        public class_634 getHandler() {
            return handler;
        }

        /**
         * This is Fabric's sender for the new connection, which a Join subscriber can use to send
         * packets to the server.
         */
        public PacketSender getSender() {
            return sender;
        }

        public class_310 getClient() {
            return client;
        }
    }

    public static class Disconnect extends Event {

        private final class_634 handler;
        private final class_310 client;

        public Disconnect(class_634 handler, class_310 client) {
            this.handler = handler;
            this.client = client;
        }

        /**
         * Like Join, this defers to Event's default alwaysFire.
         */
        @Override
        public boolean alwaysFire() {
            return super.alwaysFire();
        }

        public class_634 getHandler() {
            return handler;
        }

        public class_310 getClient() {
            return client;
        }
    }
}
