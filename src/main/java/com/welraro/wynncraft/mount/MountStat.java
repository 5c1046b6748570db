/*
 * Immutable current value, limit and maximum of one mount stat, written to JSON as value, limit
 * and maxValue.
 */
package com.welraro.wynncraft.mount;

import com.google.gson.JsonObject;

public record MountStat(int current, int limit, int max) {

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("value", current);
        obj.addProperty("limit", limit);
        obj.addProperty("maxValue", max);
        return obj;
    }
}
