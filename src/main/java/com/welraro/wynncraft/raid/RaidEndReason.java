package com.welraro.wynncraft.raid;

/**
 * Why a tracked raid ended. Sent to Vision by name ({@code ClientRaidUpdatePacket}).
 */
public enum RaidEndReason {
    COMPLETED,
    FAILED
}
