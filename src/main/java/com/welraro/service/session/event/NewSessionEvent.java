/*
 * Immutable record of one session change, holding the previous and the new session objects, UUIDs
 * and player names as captured in a single tick.
 */
package com.welraro.service.session.event;

import com.welraro.core.event.Event;

import java.util.UUID;

import net.minecraft.class_320;

import org.jetbrains.annotations.Nullable;

public class NewSessionEvent extends Event {

    /**
     * The three previous values may be null, as when the first session is seen. The current values
     * always come from the session just detected.
     */
    @Nullable
    private final class_320 previouSession;
    private final class_320 session;
    @Nullable
    private final UUID previousUuid;
    private final UUID uuid;
    @Nullable
    private final String previousPlayerName;
    private final String playerName;

    public NewSessionEvent(@Nullable class_320 previouSession, class_320 session, @Nullable UUID previousUuid, UUID uuid, @Nullable String previousPlayerName, String playerName) {
        this.previouSession = previouSession;
        this.session = session;
        this.previousUuid = previousUuid;
        this.uuid = uuid;
        this.previousPlayerName = previousPlayerName;
        this.playerName = playerName;
    }

    /**
     * Overrides Event with a constant true, so every instance gives the same answer.
     */
    @Override
    public boolean alwaysFire() {
        return true;
    }

    @Nullable
    public class_320 getPreviouSession() {
        return previouSession;
    }

    public class_320 getSession() {
        return session;
    }

    @Nullable
    public UUID getPreviousUuid() {
        return previousUuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    @Nullable
    public String getPreviousPlayerName() {
        return previousPlayerName;
    }

    public String getPlayerName() {
        return playerName;
    }
}
