/*
 * Child feature, enabled by default, whose name and description come from GambitType.MYOPIC. It
 * adds no behaviour.
 */
package com.welraro.feature.legacy;

import com.welraro.feature.Feature;
import com.welraro.wynncraft.raid.gambit.GambitType;

public class MyopicGambitFeature extends Feature {
    public MyopicGambitFeature(Feature parent) {
        super(GambitType.MYOPIC.getName(), GambitType.MYOPIC.getDescription(), true, parent);

        addAuthors("FeatureAuthor");
    }
}
