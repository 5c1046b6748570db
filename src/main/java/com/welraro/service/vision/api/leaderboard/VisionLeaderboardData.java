package com.welraro.service.vision.api.leaderboard;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A leaderboard as served by Vision ({@code GET /leaderboard/<name>}), entries ordered by position.
 */
@Data
@Accessors(chain = true)
public class VisionLeaderboardData {
    private List<VisionLeaderboardEntry> entries = new ArrayList<>();
}
