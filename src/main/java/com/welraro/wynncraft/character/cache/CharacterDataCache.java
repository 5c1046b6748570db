/*
 * Callback for caches that update from API character data.
 */
package com.welraro.wynncraft.character.cache;

import com.welraro.util.player.WynncraftPlayerInfo;

public interface CharacterDataCache {

    void onApiRefresh(WynncraftPlayerInfo.CharacterData data, boolean firstSync);
}
