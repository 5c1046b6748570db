/*
 * Stores progress for each aspect under its display name: tier, rarity, maxed flag and progress
 * value out of a maximum. updateAspectWithItem copies every value from a parsed AspectItem,
 * replacing whatever was stored before. Data's getters return the stored values, and getProgress
 * combines the two numbers into a BoundedValue.
 */
package com.welraro.wynncraft.abilitytree.aspect;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.util.math.BoundedValue;
import com.welraro.wynncraft.item.map.components.WynnRarity;

public class AspectInfoField extends DynamicMapDataField<String, AspectInfoField.Data> {

    public AspectInfoField(String key, DataManager manager) {
        super(key, new Data(), manager);
    }

    public boolean hasAspect(String name) {
        // Names must match AspectItem display names exactly, including any formatting codes they
        // carry.
        return containsKey(name);
    }

    /**
     * Every field is overwritten, so a maxed item stores 0 out of 0 progress, as AspectItem.parse
     * produces.
     */
    public void updateAspectWithItem(AspectItem aspect) {
        Data data = this.addOrGetInstance(aspect.getDisplayName());
        AspectItem.TierInfo info = aspect.getTier();
        data.tier.set(info.getTier());
        data.rarity.set(aspect.getRarity());
        data.maxed.set(info.isMaxed());
        data.value.set(info.getProgress().value());
        data.maxValue.set(info.getProgress().maxValue());
    }

    public static class Data extends ParentMapDataField<String> {
        public final DataField<Integer> tier;
        public final DataField<WynnRarity> rarity;
        public final DataField<Boolean> maxed;
        public final DataField<Integer> value;
        public final DataField<Integer> maxValue;

        private Data() {
            super("");

            // These defaults are what an entry reports until updateAspectWithItem sets it.
            this.tier = addField(new DataField<>("tier", 1));
            this.rarity = addField(new DataField<>("rarity", WynnRarity.UNKNOWN));
            this.maxed = addField(new DataField<>("maxed", false));
            this.value = addField(new DataField<>("value", 0));
            this.maxValue = addField(new DataField<>("maxValue", 0));
        }

        public int getTier() {
            return tier.get();
        }

        public WynnRarity getRarity() {
            return rarity.get();
        }

        public boolean isMaxed() {
            return maxed.get();
        }

        /**
         * A new BoundedValue is built on each call from the current stored numbers.
         */
        public BoundedValue getProgress() {
            return new BoundedValue(value.get(), maxValue.get());
        }

        @Override
        public Data clone() {
            return new Data();
        }
    }

}
