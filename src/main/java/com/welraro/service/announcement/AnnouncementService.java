package com.welraro.service.announcement;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.Service;
import com.welraro.util.general.McUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_2561;

/**
 * Holds messages produced while there is no player to show them to (start-up, server notifications)
 * and shows them in chat, in order, once a player exists.
 */
public class AnnouncementService extends Service {

    public enum Type {
        /** Shown as it is */
        NORMAL,
        /** Shown as welraro feedback (with the welraro prefix) */
        FEEDBACK
    }

    private record Announcement(class_2561 text, Type type) {}

    private final Queue<Announcement> pending = new ConcurrentLinkedQueue<>();

    public void addAnnouncement(class_2561 text, Type type) {
        pending.add(new Announcement(text, type));
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onTick(TickEvent event) {
        if (pending.isEmpty() || McUtils.getPlayer() == null) return;

        Announcement announcement;
        while ((announcement = pending.poll()) != null) {
            switch (announcement.type()) {
                case NORMAL -> McUtils.sendRaw(announcement.text());
                case FEEDBACK -> McUtils.sendFeedback(announcement.text());
            }
        }
    }
}
