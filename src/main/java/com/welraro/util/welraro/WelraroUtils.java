/*
 * Static helpers that decide whether features may run and that expose the session player's UUID
 * and name.
 */
package com.welraro.util.welraro;

import com.welraro.service.Services;

import java.util.UUID;

public final class WelraroUtils {
    private WelraroUtils() {}

    public static boolean shouldFunction() {
        // Any exception from either check is swallowed and treated as false. The multiplayer check
        // runs only when the permission check passes.
        try {
            return Services.welraro.isPermitted() && Services.multiplayer.isInWynncraft();
        } catch (Exception ignored) {
        }
        return false;
    }

    public static UUID getClientUuid() {
        return Services.session.getPlayerUuid();
    }

    public static String getClientUuidAsString() {
        return getClientUuid().toString();
    }

    public static String getClientUsername() {
        return Services.session.getPlayerName();
    }
}
