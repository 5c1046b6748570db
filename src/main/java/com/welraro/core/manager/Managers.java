/*
 * Holds one application-wide instance of each manager as a public static final field, all created
 * when Managers is first initialized.
 */
package com.welraro.core.manager;

import com.welraro.command.ClientCommandManager;
import com.welraro.core.emoji.EmojiManager;
import com.welraro.core.persistent.manager.PersistentManager;
import com.welraro.feature.FeatureManager;
import com.welraro.persistent.config.component.ConfigCategoryManager;
import com.welraro.service.keybind.KeyBindingManager;
import com.welraro.util.cache.CacheManager;
import com.welraro.wynncraft.professions.gathering.GatheringNodeManager;

public final class Managers {

    /**
     * Static initializers run in declaration order, so cache is built first and keybind last; a
     * constructor that reads a field of Managers declared below its own gets null.
     */
    public static final CacheManager cache = new CacheManager();

    public static final ConfigCategoryManager configCategory = new ConfigCategoryManager();

    public static final ClientCommandManager commands = new ClientCommandManager();

    public static final PersistentManager persistent = new PersistentManager();

    public static final EmojiManager emoji = new EmojiManager();

    public static final FeatureManager feature = new FeatureManager();

    public static final GatheringNodeManager gatheringNode = new GatheringNodeManager();

    public static final KeyBindingManager keybind = new KeyBindingManager();

}
