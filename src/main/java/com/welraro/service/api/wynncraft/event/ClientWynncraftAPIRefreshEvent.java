/*
 * Event carrying the Wynncraft player info from an API refresh; the info given to the constructor
 * is held unchanged and returned by getInfo.
 */
package com.welraro.service.api.wynncraft.event;

import com.welraro.core.event.Event;
import com.welraro.util.player.WynncraftPlayerInfo;

/**
 * Event fired when a Wynncraft api update occurs
 */
public class ClientWynncraftAPIRefreshEvent extends Event {
    private final WynncraftPlayerInfo info;

    public ClientWynncraftAPIRefreshEvent(WynncraftPlayerInfo info) {
        this.info = info;
    }

    public WynncraftPlayerInfo getInfo() {
        return info;
    }
}
