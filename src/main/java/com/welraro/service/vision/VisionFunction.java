/*
 * Maps each Vision endpoint to its relative path. The constants are passed to VisionService
 * request and post calls, as VisionAuth does.
 */
package com.welraro.service.vision;

public enum VisionFunction {

    AUTH_PUBLIC_KEY ("/auth/public-key"),
    AUTH_VERIFY ("/auth/auth-me"),
    PLAYER_WEBSOCKET ("/ws/player"),
    PLAYER_API ("/player"),
    LATEST ("/latest"),
    LEADERBOARD ("/leaderboard"),
    LOOT_POOL ("/api/loot-pool");

    private final String path;

    VisionFunction(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
