/*
 * Keeps one entry per ability node, keyed by node display name, each holding an enabled flag and a
 * node category. updateStateOfNode creates the entry on first sight and overwrites both values
 * afterwards. getEnabledNodeNames reads the map back as the list of names whose flag is true.
 */
package com.welraro.wynncraft.abilitytree;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;

import java.util.List;

public class AbilityTreeDataField extends DynamicMapDataField<String, AbilityTreeDataField.Data> {

    public AbilityTreeDataField() {
        super("", new AbilityTreeDataField.Data());
    }

    public void updateStateOfNode(String nodeName, boolean enabled, AbilityNodeType type) {
        System.out.println("GETTING NODE " + nodeName);
        Data data = addOrGetInstance(nodeName);
        System.out.println(data.getKey() + " KEYNAME");
        data.enabled.set(enabled);
        data.type.set(type);
    }

    public List<String> getEnabledNodeNames() {
        // Keys whose instance comes back null are treated as not enabled rather than failing the
        // stream.
        return this.keySet().stream().filter((k) -> {
            Data data = this.getInstance(k);

            if(data == null) return false;

            return data.enabled.get();
        }).toList();
    }

    public static class Data extends ParentMapDataField<String> {
        public final DataField<Boolean> enabled;
        public final DataField<AbilityNodeType> type;

        private Data() {
            super("");
            this.enabled = addField(new DataField<>("enabled", false));
            this.type = addField(new DataField<>("type", AbilityNodeType.UNKNOWN));
        }

        @Override
        public Data clone() {
            return new Data();
        }
    }
}
