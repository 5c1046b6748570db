/*
 * Throttles named actions with a shared concurrent map from name to the last accepted time in
 * milliseconds. isOnCooldown stores the current time only when the name is free, so refused calls
 * don't extend the wait. getTimeUntilReady reads that stored time, so isOnCooldown must have run
 * for the name first.
 */
package com.welraro.util.welraro;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cooldown {
    private static final Map<String, Long> cooldownMap = new ConcurrentHashMap<>();

    public static boolean isOnCooldown(String name, long cooldown) {
        long currentTime = System.currentTimeMillis();

        // The comparison is inclusive: with a 5000 ms cooldown accepted at t=0, a call at t=5000
        // is still refused and one at t=5001 passes.
        if (cooldownMap.containsKey(name) && ((currentTime - cooldownMap.get(name)) <= cooldown)) {
            return true;
        }

        cooldownMap.put(name, currentTime);

        return false;
    }

    public static String getCooldownPhrase(String name, long cooldown) {
        // Integer division truncates, so 4999 ms remaining shows "0s".
        return "Try again in " + getTimeUntilReady(name, cooldown) / 1000 + "s";
    }

    public static long getTimeUntilReady(String name, long cooldown) {
        long currentTime = System.currentTimeMillis();

        return Math.max(cooldown - (currentTime - cooldownMap.get(name)), 0);
    }
}
