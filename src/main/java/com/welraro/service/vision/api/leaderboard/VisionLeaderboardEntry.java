package com.welraro.service.vision.api.leaderboard;

import java.util.UUID;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One player's place on a Vision leaderboard.
 */
@Data
@Accessors(chain = true)
public class VisionLeaderboardEntry {
    /** 1-based position */
    private int position;
    private UUID uuid;
    private String username;
    /** Wynncraft rank name, e.g. "champion" */
    private String userRank;
    /** RGB colour of the rank */
    private int rankColor;
    /** The ranked value as shown */
    private String value;
    /** The number the leaderboard is ordered by */
    private long score;
}
