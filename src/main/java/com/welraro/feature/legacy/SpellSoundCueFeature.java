/*
 * Optional feature, off by default, that plays a sound whenever a SpellCastEvent reaches its
 * handler.
 */
package com.welraro.feature.legacy;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import net.minecraft.class_3417;

@Deprecated
public class SpellSoundCueFeature extends Feature {
    public SpellSoundCueFeature() {
        super(
                "Spell Cast Sound Cue",
                "Play a sound cue when casting a spell\nThis used to be a vanilla Wynncraft feature which was removed in Fruma update",
                false,
                ConfigCategories.UNCATEGORIZED
        );

        addAuthors("FeatureAuthor");
    }

    /**
     * Handled in the POST phase. playSound always gets the same sound and the fixed arguments 1
     * and 0.5, so every spell sounds the same.
     */
    @EventHandler(phase = Phase.POST)
    public void onCastSpell(SpellCastEvent event) {
        McUtils.playSound(class_3417.field_15224, 1f, 0.5f);
    }
}
