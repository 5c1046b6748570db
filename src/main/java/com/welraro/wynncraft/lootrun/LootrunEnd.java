/*
 * Lists the ways a lootrun can end, each with a display reason.
 */
package com.welraro.wynncraft.lootrun;

public enum LootrunEnd {
    COMPLETED("Lootrun Completed"), FAILED("Lootrun Failed"), UNKNOWN("Unknown");

    private final String reason;

    LootrunEnd(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
