/*
 * Sets up a data manager stored at welraro/test.json with a fixed tree of fields, then exercises
 * them from main. The tree holds a "map" parent containing t1 and an "innermap" parent with t2, t3
 * and a record-valued t4, a dynamic map t5 whose instances each get a t6 field, and a list t7
 * built from an element template. main constructs the manager, calls initialize, runs the
 * dynamic-map exercise and saves. onInitialize loads and then saves.
 */
package com.welraro.core.persistent.test;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;
import com.welraro.core.persistent.field.list.FieldedListDataField;
import com.welraro.core.persistent.field.map.DynamicParentMapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.manager.DataManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestManager extends DataManager {
    private final DataField<Integer> t1;
    private final DataField<Integer> t2;
    private final DataField<String> t3;
    private final DataField<RecordTest> t4;
    private final DynamicParentMapDataField<String> t5;
    private final InstantiatedDataField<String, DataField<Integer>> t6;
    private final FieldedListDataField<DataField<Integer>> t7;

    /**
     * Lets one field hold a record with nested collections; its default in t4 uses List.of and
     * Map.of, which cannot be modified.
     */
    private record RecordTest(int i, double d, List<String> l, Map<String, String> m) {

    }

    protected TestManager() {
        super(Path.of("welraro", "test.json"), false);

        // t1 is registered on the "map" parent, not on the manager, and "innermap" is itself added
        // to "map", so t2 to t4 sit two parents deep.
        ParentMapDataField<String> map = addField(new ParentMapDataField<>("map"));
        this.t1 = map.addField(new DataField<>("t1", 1));

        ParentMapDataField<String> im = map.addField(new ParentMapDataField<>("innermap"));
        this.t2 = im.addField(new DataField<>("t2", 1));
        this.t3 = im.addField(new DataField<>("t3", "yresy"));
        this.t4 = im.addField(new DataField<>("t4", new RecordTest(1, 1.4, List.of("test"), Map.of())));

        this.t5 = addField(new DynamicParentMapDataField<>("t5"));
        // Registers t6 as a field that t5 creates for each instance; testDynamicMap reads the copy
        // for instance "test" through getField.
        this.t6 = t5.instantiateField(new DataField<>("t6", 1));

        // Element template for t7, with an empty name and a default of 1; elements added later are
        // also built with an empty name.
        DataField<Integer> ti = new DataField<>("", 1);
        this.t7 = addField(new FieldedListDataField<>("t7", ti));
    }

    @Override
    protected boolean useAutoSave() {
        return false;
    }

    @Override
    protected void onInitialize() {
        // Load runs before save, so the save that follows writes back the state that was just
        // read.
        load();
        save();
    }

    public static void main(String[] args) {
        TestManager nt = new TestManager();
        nt.initialize();

        testDynamicMap(nt);

        nt.save();
    }

    private static void testListField(TestManager nt) {
        System.out.println("----------List Field Test----------");
        System.out.println(nt.t7.get());
        for (DataField<Integer> f : nt.t7.fieldList()) {
            // Each element is incremented in place and then a new element of 1 is appended; for
            // example, [1, 1] becomes [2, 2, 1].
            f.set(f.get() + 1);
        }
        nt.t7.add(new DataField<>("", 1));
        System.out.println(nt.t7.get());
    }

    private static void testCommonFields(TestManager nt) {
        System.out.println("----------Common Fields Test----------");
        System.out.println(nt.t1.get());
        System.out.println(nt.t2.get());
        System.out.println(nt.t3.get());
        System.out.println(nt.t4.get());
        // With default values, t1 goes from 1 to 3, t2 from 1 to 2 and t3 from "yresy" to
        // "yresys"; t4 then gains the map entry "yresys" -> "2".
        nt.t1.set(nt.t1.get() + 2);
        nt.t2.set(nt.t2.get() + 1);
        nt.t3.set(nt.t3.get() + "s");
        RecordTest rt = nt.t4.get();
        // The list and map are copied into mutable collections because the record may hold List.of
        // and Map.of values, which throw UnsupportedOperationException when changed.
        List<String> l = new ArrayList<>(rt.l());
        l.add("aa");
        Map<String, String> m = new HashMap<>(rt.m());
        m.put(nt.t3.get(), nt.t2.get().toString());
        // Records are immutable, so a new one replaces the old; from the default this gives i 2
        // and d 2.4.
        nt.t4.set(new RecordTest(rt.i() + 1, rt.d() + 1, l, m));
        System.out.println(nt.t1.get());
        System.out.println(nt.t2.get());
        System.out.println(nt.t3.get());
        System.out.println(nt.t4.get());
    }

    private static void testDynamicMap(TestManager nt) {
        System.out.println("----------Dynamic Map Test----------");
        System.out.println(nt.t5.get());
        List<String> l = List.of("test", "te", "st", "1", "2");
        // Records whether "st" was newly created in this run. On a first run "st" is added and
        // kept; on the next run it already exists and is removed; a third run adds it again, so
        // saved runs alternate.
        boolean added = false;
        for (String s : l) {
            if (!nt.t5.hasInstanceStr(s)) {
                if (s.equals("st")) added = true;
                System.out.println("Adding instance '" + s + "'");
                nt.t5.addOrGetInstanceStr(s);
            }
            else System.out.println("Instance '" + s + "' already exist");
            System.out.println("State: " + nt.t5.get());
        }
        // "test" always exists at this point, because the loop adds it when it is missing.
        DataField<Integer> i = nt.t6.getField("test");
        System.out.println(i.get());
        i.set(i.get() + 1);
        System.out.println(i.get());
        if (!added) {
            System.out.println("Removing instance 'st'");
            nt.t5.removeInstanceStr("st");
        }
        System.out.println(nt.t5.get());
    }
}
