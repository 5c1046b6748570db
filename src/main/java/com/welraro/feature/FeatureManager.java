/*
 * Keeps one Feature instance per registered class and, after the configs are loaded, applies the
 * stored favorites and initializes every feature. register fills the map. onConfigInit runs in the
 * POST phase of ConfigInitializeEvent, and addFav and removeFav keep the global favoriteFeatures
 * list in step afterwards.
 */
package com.welraro.feature;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.manager.Manager;
import com.welraro.core.persistent.setting.StringDataSetting;
import com.welraro.persistent.config.ListConfig;
import com.welraro.persistent.config.event.ConfigInitializeEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureManager extends Manager {

    private final Map<Class<? extends Feature>, Feature> features = new HashMap<>();
    private final ListConfig<String> favoriteFeatures = new ListConfig<>("favoriteFeatures", List.of(), new StringDataSetting()).global();

    @EventHandler(phase = Phase.POST)
    public void onConfigInit(ConfigInitializeEvent event) {
        List<String> favorites = favoriteFeatures.get();
        features.values().forEach(f -> {
            // A feature whose id matches is flagged and its id is taken off the local list.
            // Whatever remains is a stored id that no registered feature claimed.
            if (f.canFavorite() && favorites.contains(f.id)) {
                f.favorite = true;
                favorites.remove(f.id);
            }
        });
        // Drop stored favorites that no longer match a registered feature
        if (!favorites.isEmpty()) {
            favorites.forEach(favoriteFeatures::remove);
        }
        for (Feature feature : features.values()) {
            // Only root features get updateListener here, but every feature, child or not, gets
            // onInitialized.
            if (!feature.hasParent()) feature.updateListener();
            feature.onInitialized();
        }
    }

    void register(Class<? extends Feature> clazz, Feature feature) {
        features.put(clazz, feature);
    }

    <T extends Feature> T getInstance(Class<T> clazz) {
        synchronized (features) {
            return clazz.cast(features.get(clazz));
        }
    }

    public Collection<Feature> getAllFeatures() {
        // This is the map's live values view, so it reflects later register calls.
        return features.values();
    }

    void addFav(String id) {
        favoriteFeatures.add(id);
    }

    void removeFav(String id) {
        favoriteFeatures.remove(id);
    }
}
