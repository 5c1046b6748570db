/*
 * Holds the event types that ScreenState posts: PacketOpen carries the screen type recognized from
 * a server open packet, ClientOpen carries the client container screen together with its type, and
 * Close carries no data. The private constructor keeps the holder itself from being instantiated.
 */
package com.welraro.wynncraft.screen.event;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.screen.ScreenType;

import net.minecraft.class_465;

public final class WynnScreenEvents {
    private WynnScreenEvents() {
    }

    public static class PacketOpen extends Event {
        private final ScreenType type;

        public PacketOpen(ScreenType type) {
            this.type = type;
        }

        public ScreenType getType() {
            return type;
        }
    }

    public static class ClientOpen extends Event {
        private final class_465<?> screen;
        private final ScreenType type;

        public ClientOpen(class_465<?> screen, ScreenType type) {
            this.screen = screen;
            this.type = type;
        }

        public class_465<?> getScreen() {
            return screen;
        }

        public ScreenType getType() {
            return type;
        }
    }

    public static class Close extends Event {}
}
