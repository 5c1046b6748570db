/*
 * Persists per-character data for one player, keyed by short id, and refreshes it from Wynncraft
 * API character data. A refresh updates the character type and nickname. It then passes the same
 * data to every child field that also implements CharacterDataCache, such as the gathering XP
 * cache.
 */
package com.welraro.wynncraft.character.cache;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.character.cache.fields.CharacterGatheringXpCache;

import java.util.Optional;

public class CharacterCache extends ParentMapDataField<String> implements CharacterDataCache {

    // The api supplied character uuid
    final DataField<String> realUuid = addField(new DataField<>("realUuid", ""));
    public final DataField<CharacterType> characterType = addField(new DataField<>("characterType", CharacterType.UNKNOWN));
    public final DataField<String> nickname = addField(new DataField<>("nickname", ""));
    public final CharacterGatheringXpCache gathering = addField(new CharacterGatheringXpCache("gathering"));

    /**
     * The map key passed to the parent is empty here.
     */
    public CharacterCache() {
        super("");
    }

    /**
     * The realUuid field defaults to an empty string, so an empty value means the API has not yet
     * supplied an id.
     */
    public Optional<String> getRealId() {
        String real = realUuid.get();
        return real.isEmpty() ? Optional.empty() : Optional.of(real);
    }

    public Optional<String> getNickname() {
        String nick = nickname.get();
        return nick.isEmpty() ? Optional.empty() : Optional.of(nick);
    }

    @Override
    public void onApiRefresh(WynncraftPlayerInfo.CharacterData data, boolean firstSync) {
        // An unrecognised type name maps to UNKNOWN and is ignored, so a known type stored earlier
        // is never downgraded.
        CharacterType type = CharacterType.fromName(data.getType());
        if (type != CharacterType.UNKNOWN) {
            this.characterType.set(type);
        }
        // A null nickname is stored as an empty string, which getNickname then reports as absent.
        this.nickname.set(data.getNickname() == null ? "" : data.getNickname());
        // Every child field gets the same data and firstSync flag, so new cache fields only need
        // to implement CharacterDataCache to be refreshed.
        for (GenericDataField<?> field : fields().values()) {
            if (field instanceof CharacterDataCache c) {
                c.onApiRefresh(data, firstSync);
            }
        }
    }

    /**
     * Returns a fresh instance with default field values; none of this cache's current values are
     * copied.
     */
    @Override
    public CharacterCache clone() {
        return new CharacterCache();
    }
}
