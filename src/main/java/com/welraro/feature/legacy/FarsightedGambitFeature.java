/*
 * Child feature, enabled by default, whose name and description come from GambitType.FARSIGHTED.
 * It adds no behaviour.
 */
package com.welraro.feature.legacy;

import com.welraro.feature.Feature;
import com.welraro.wynncraft.raid.gambit.GambitType;

public class FarsightedGambitFeature extends Feature {
    public FarsightedGambitFeature(Feature parent) {
        super(GambitType.FARSIGHTED.getName(), GambitType.FARSIGHTED.getDescription(), true, parent);

        addAuthors("FeatureAuthor");
    }
}
