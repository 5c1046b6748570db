/*
 * A dynamic map field whose entries are keyed by character short id.
 */
package com.welraro.wynncraft.character.cache.fields;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.wynncraft.character.WynncraftCharacter;

public class CharacterMapField<D extends GenericDataField<?>> extends DynamicMapDataField<WynncraftCharacter.ShortId, D> {

    public CharacterMapField(String key, D field) {
        super(key, field);
    }

    public CharacterMapField(String key, D field, DataManager manager) {
        super(key, field, manager);
    }

    /**
     * Looks the character's entry up by its short id.
     */
    public D getFieldOfCharacter(WynncraftCharacter character) {
        return this.getInstance(character.shortId());
    }
}
