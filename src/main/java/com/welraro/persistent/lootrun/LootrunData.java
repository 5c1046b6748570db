/*
 * Holds one class-wide map field named "lootruns" with String keys, built against the lootrun
 * manager and handed out through getData().
 */
package com.welraro.persistent.lootrun;

import com.welraro.core.persistent.field.map.HeterogeneousMapDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.manager.DataManagers;

import java.util.HashMap;

public class LootrunData {
    protected static final DataManager LOOTRUN_MANAGER = DataManagers.LOOTRUN;
    /**
     * Created once, when the class is first initialized, with a new empty HashMap as its starting
     * value.
     */
    private static final HeterogeneousMapDataField<String> data = new HeterogeneousMapDataField<>("lootruns",
            new HashMap<>(), LOOTRUN_MANAGER);

    public static HeterogeneousMapDataField<String> getData() {
        return data;
    }
}
