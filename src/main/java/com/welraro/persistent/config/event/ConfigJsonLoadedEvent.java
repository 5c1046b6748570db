/*
 * An event that hands a JsonObject to listeners as is, without copying it, and overrides
 * alwaysFire to return true.
 */
package com.welraro.persistent.config.event;

import com.google.gson.JsonObject;
import com.welraro.core.event.Event;

public class ConfigJsonLoadedEvent extends Event {
    private final JsonObject json;

    public ConfigJsonLoadedEvent(JsonObject json) {
        this.json = json;
    }

    @Override
    public boolean alwaysFire() {
        return true;
    }

    public JsonObject getJson() {
        return json;
    }
}
