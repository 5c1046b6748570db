/*
 * Owns the character cache file and keeps one CharacterCache per character short id. On each API
 * refresh event it walks the reported characters. For each one it converts the real uuid to a
 * short id and gets or creates that character's cache. It then records the real uuid and delegates
 * the refresh, flagging the first refresh of each short id in this process. Saving stamps a
 * lastModified time before writing.
 */
package com.welraro.wynncraft.character.cache;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.StaticDataManager;
import com.welraro.service.api.wynncraft.event.ClientWynncraftAPIRefreshEvent;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.wynncraft.character.WynncraftCharacter;
import com.welraro.wynncraft.character.cache.fields.CharacterMapField;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;

public class CharacterCacheManager extends StaticDataManager {

    /**
     * Static and never cleared, so it records which short ids have been refreshed since the
     * process started. Persisted data loaded from disk does not count, so the first refresh after
     * a restart is always a first sync.
     */
    private static final Set<String> syncedOnce = new HashSet<>();

    public final CharacterMapField<CharacterCache> characters = addField(new CharacterMapField<>("characters", new CharacterCache()));
    private final DataField<Long> lastModified = addField(new DataField<>("lastModified", System.currentTimeMillis()));

    protected CharacterCacheManager() {
        super(Path.of("welraro", "character/cache.json"));
        this.lastModified.setParent(null);
    }

    @Override
    protected synchronized void saveSelf() {
        this.lastModified.set(System.currentTimeMillis());
        super.saveSelf();
    }

    @Override
    public void onInitialize() {
        // Loads first, then saves, so the file on disk is rewritten right after startup.
        this.load();
        this.save();
    }

    /**
     * The string lookup may return null.
     */
    public @Nullable CharacterCache getCharacterCache(String shortId) {
        return this.characters.getInstanceStr(shortId);
    }

    public CharacterCache getCharacterCache(WynncraftCharacter.ShortId id) {
        return this.characters.getInstance(id);
    }

    public CharacterCache getCharacterCache(WynncraftCharacter character) {
        return this.characters.getFieldOfCharacter(character);
    }

    @EventHandler(phase = Phase.POST)
    public void onApiRefresh(ClientWynncraftAPIRefreshEvent event) {
        WynncraftPlayerInfo i = event.getInfo();
        Map<String, WynncraftPlayerInfo.CharacterData> charMap = i.getCharacters();
        if (charMap != null) {
            for (Map.Entry<String, WynncraftPlayerInfo.CharacterData> entry : charMap.entrySet()) {
                String realUuid = entry.getKey();
                String shortId = WynncraftCharacter.realToShortId(realUuid);
                CharacterCache cache = this.characters.addOrGetInstanceStr(shortId);
                cache.realUuid.set(realUuid);
                // The id is added to syncedOnce only after delegating, so this call still sees
                // firstSync as true on the first refresh.
                cache.onApiRefresh(entry.getValue(), !syncedOnce.contains(shortId));
                syncedOnce.add(shortId);
            }
        }
    }
}
