/*
 * Gives the rest of the program one public static handle per persistent data manager, each fetched
 * by class through DataManager.getInstance. The lookups run when the class is first initialized,
 * which PersistentManager.initialize triggers with a throwaway instance before it initializes the
 * managers it has collected. No further instance is ever needed, since the fields are static.
 */
package com.welraro.core.persistent.manager;

import com.welraro.persistent.config.ConfigManager;
import com.welraro.persistent.general.CommonDataManager;
import com.welraro.persistent.general.SecretDataManager;
import com.welraro.persistent.lootrun.LootrunDataManager;
import com.welraro.persistent.tree.AbilityTreesDataManager;
import com.welraro.wynncraft.character.cache.CharacterCacheManager;
import com.welraro.wynncraft.lootrun.data.LootrunRewardStatisticManager;
import com.welraro.wynncraft.professions.gathering.data.GatheringStatsManager;
import com.welraro.wynncraft.professions.gathering.session.GatheringSessionManager;
import com.welraro.wynncraft.raid.data.RaidDataManager;
import com.welraro.wynncraft.raid.data.RaidStatisticManager;

public final class DataManagers {

    /**
     * Static initializers run top to bottom, so these lookups happen in declaration order. A
     * manager whose construction reads a field of this class declared further down sees null,
     * because that field is not yet assigned while the class is still initializing.
     */
    public static AbilityTreesDataManager ABILITY_TREE = DataManager.getInstance(AbilityTreesDataManager.class);
    public static CharacterCacheManager CHARACTER = DataManager.getInstance(CharacterCacheManager.class);
    public static CommonDataManager COMMON = DataManager.getInstance(CommonDataManager.class);
    public static ConfigManager CONFIG = DataManager.getInstance(ConfigManager.class);
    public static LootrunDataManager LOOTRUN = DataManager.getInstance(LootrunDataManager.class);

    public static GatheringStatsManager GATHERING = DataManager.getInstance(GatheringStatsManager.class);
    public static GatheringSessionManager GATHERING_SESSION = DataManager.getInstance(GatheringSessionManager.class);
    public static LootrunRewardStatisticManager LOOTRUN_REWARD = DataManager.getInstance(LootrunRewardStatisticManager.class);
    public static RaidStatisticManager RAID = DataManager.getInstance(RaidStatisticManager.class);
    public static RaidDataManager RAID_SESSION = DataManager.getInstance(RaidDataManager.class);
    public static SecretDataManager SECRETS = DataManager.getInstance(SecretDataManager.class);

}
