/*
 * Caches cumulative gathering XP per gathering type for one character. On an API refresh it sets
 * values from the reported level and percent. When a node matures it adds the node's XP locally.
 * The get and put overrides are synchronized on this cache.
 */
package com.welraro.wynncraft.character.cache.fields;

import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.setting.LongDataSetting;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.wynncraft.character.cache.CharacterDataCache;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.GatheringNode;

import java.util.Map;
import java.util.function.BiFunction;

public class CharacterGatheringXpCache extends MapDataField<GatheringType, Long> implements CharacterDataCache {

    public CharacterGatheringXpCache(String key) {
        super(key, new LongDataSetting());
    }

    @Override
    public void onApiRefresh(WynncraftPlayerInfo.CharacterData characterData, boolean firstSync) {
        // Professions the API omits, or whose names do not map to a GatheringType, are skipped and
        // keep their stored value.
        if (characterData.getProfessions() == null) return;
        for (Map.Entry<String, WynncraftPlayerInfo.ProfessionData> entry : characterData.getProfessions().entrySet()) {
            GatheringType.fromString(entry.getKey()).ifPresent(type -> {
                WynncraftPlayerInfo.ProfessionData prof = entry.getValue();
                long cumulative = ProfessionConstants.professionXp(prof.getLevel(), prof.getXpPercent());
                // After the first sync, the API value only replaces a larger one. For example, if
                // local node gains pushed the stored value to 1000 and the API still reports 900,
                // 1000 is kept. On the first sync the API value always overwrites.
                if (firstSync || cumulative > this.getOrDefault(type, 0L)) {
                    this.put(type, cumulative);
                }
            });
        }
    }

    /**
     * The node XP is widened to long and summed into the existing entry for that node's gathering
     * type.
     */
    public void onNodeMature(GatheringNode node) {
        merge(node.getGatheringType(),  (long) node.getXp(), Long::sum);
    }

    @Override
    public final synchronized void mergeStr(String key, Long value, BiFunction<? super Long, ? super Long, ? extends Long> function) {
        super.mergeStr(key, value, function);
    }

    @Override
    public final synchronized void put(GatheringType key, Long value) {
        super.put(key, value);
    }

    @Override
    public final synchronized Long getValue(GatheringType type) {
        return super.getValue(type);
    }

    @Override
    public final synchronized Long getOrDefault(GatheringType type, Long d) {
        return super.getOrDefault(type, d);
    }
}
