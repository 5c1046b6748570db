/*
 * Keys for setting updates; their names match the JSON property names in VisionSettings.Data.
 */
package com.welraro.service.vision.setting;

public enum Setting {
    RAID_TELEMETRY,
    RAID_STREAK,
    GATHERING_TELEMETRY,
    LOOTRUN_REWARDS_TELEMETRY,
    OWNED_TITLES,
    SELECTED_TITLE
}
