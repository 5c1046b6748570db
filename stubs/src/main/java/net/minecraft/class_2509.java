// Stand-in for Minecraft's NbtOps (intermediary class_2509): NBT as a serialization format, converted through JSON.
// JSON objects are compounds, arrays lists, strings strings, booleans bytes, numbers keep their Java type
// (whole numbers read from text become ints or longs, others doubles).
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DynamicOps;
import java.util.Map;

public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509(); // INSTANCE

    private class_2509() {
    }

    @Override
    public class_2520 fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            class_2487 tag = new class_2487();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                tag.put(e.getKey(), fromJson(e.getValue()));
            }
            return tag;
        }
        if (json.isJsonArray()) {
            class_2499 list = new class_2499();
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(fromJson(e));
            }
            return list;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return new class_2514((byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isString()) return new class_2519(p.getAsString());
        Number n = p.getAsNumber();
        if (n instanceof Byte || n instanceof Short || n instanceof Integer || n instanceof Long
                || n instanceof Float || n instanceof Double) {
            return new class_2514(n);
        }
        String text = n.toString();
        if (text.matches("-?\\d+")) {
            long l = Long.parseLong(text);
            return new class_2514(l == (int) l ? (Number) (int) l : (Number) l);
        }
        return new class_2514(Double.parseDouble(text));
    }

    @Override
    public JsonElement toJson(class_2520 tag) {
        if (tag instanceof class_2487 compound) {
            JsonObject o = new JsonObject();
            for (String key : compound.keySet()) {
                o.add(key, toJson(compound.get(key)));
            }
            return o;
        }
        if (tag instanceof class_2499 list) {
            JsonArray a = new JsonArray();
            for (class_2520 t : list) {
                a.add(toJson(t));
            }
            return a;
        }
        if (tag instanceof class_2519 s) return new JsonPrimitive(s.value());
        return new JsonPrimitive(((class_2514) tag).value());
    }

    /** convertTo(otherOps, tag) */
    public <U> U method_29146(DynamicOps<U> outOps, class_2520 tag) {
        return outOps.fromJson(toJson(tag));
    }
}
