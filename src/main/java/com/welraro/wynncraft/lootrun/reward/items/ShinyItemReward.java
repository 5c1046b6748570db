/*
 * The shiny form of a mythic gear reward, with its type fixed to SHINY_MYTHIC_GEAR. It adds a
 * ShinyType that appears in the display name, in a third encoded field and in a "shiny" metadata
 * entry.
 */
package com.welraro.wynncraft.lootrun.reward.items;

import com.welraro.wynncraft.item.map.components.ShinyType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ShinyItemReward extends MajorItemReward {
    protected final ShinyType shiny;

    public ShinyItemReward(String itemName, ShinyType shiny) {
        super(Type.SHINY_MYTHIC_GEAR, itemName);
        this.shiny = shiny;
    }

    public ShinyType getShiny() {
        return this.shiny;
    }

    @Override
    public String displayName() {
        return this.itemName + " (" + this.shiny.name() + ")";
    }

    @Override
    public String encode() {
        // Overrides the parent's encode, which throws for this type; the three-field output is the
        // form that MajorItemReward.decode parses for the shiny case.
        return this.type.name() + SEPARATOR + this.itemName + SEPARATOR + this.getShiny().name();
    }

    @Override
    public Map<String, Object> toMetaData() {
        // The parent returns an immutable Map.of, so it is copied before "shiny" is added.
        Map<String, Object> map = new HashMap<>(super.toMetaData());
        map.put("shiny", shiny.name());
        return Collections.unmodifiableMap(map);
    }
}
