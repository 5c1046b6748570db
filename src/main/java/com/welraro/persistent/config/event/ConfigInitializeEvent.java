/*
 * An event carrying a previous and a current version string, both fixed at construction; it
 * overrides alwaysFire to return true.
 */
package com.welraro.persistent.config.event;

import com.welraro.core.event.Event;

public class ConfigInitializeEvent extends Event {
    private final String previousVersion;
    private final String currentVersion;

    public ConfigInitializeEvent(String previousVersion, String currentVersion) {
        this.previousVersion = previousVersion;
        this.currentVersion = currentVersion;
    }

    @Override
    public boolean alwaysFire() {
        return true;
    }

    public String getPreviousVersion() {
        return previousVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }
}
