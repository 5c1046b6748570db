/*
 * Carries a reward update for one lootrun type: the pull count, the rerolls left, a reward status
 * and the serialized rewards, turned into a JSON payload through ClientPacket.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.LootrunRewardStatus;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.List;

public class ClientLoorunRewardsUpdatePacket extends ClientPacket {

    private final LootrunType lootrun;
    private final int pulls;
    private final int rerollsLeft;
    private final LootrunRewardStatus status;
    private final List<LootrunReward.Serialized> rewards;

    public LootrunType getLootrun() {
        return lootrun;
    }

    public int getPulls() {
        return pulls;
    }

    public int getRerollsLeft() {
        return rerollsLeft;
    }

    public LootrunRewardStatus getStatus() {
        return status;
    }

    public List<LootrunReward.Serialized> getRewards() {
        return rewards;
    }

    /**
     * Stores the rewards list by reference without copying, and checks no value, so null or
     * negative counts pass through unchanged.
     */
    public ClientLoorunRewardsUpdatePacket(LootrunType lootrun, int pulls, int rerollsLeft, LootrunRewardStatus status, List<LootrunReward.Serialized> rewards) {
        this.lootrun = lootrun;
        this.pulls = pulls;
        this.rerollsLeft = rerollsLeft;
        this.status = status;
        this.rewards = rewards;
    }

}
