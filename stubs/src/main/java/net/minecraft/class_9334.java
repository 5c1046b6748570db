// Stand-in for Minecraft's DataComponents (intermediary class_9334): the item components the mod uses.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class class_9334 {
    private static final Map<String, class_9331<?>> BY_ID = new java.util.concurrent.ConcurrentHashMap<>();

    public static final class_9331<class_2561> field_49631 = register("minecraft:custom_name", class_8824.field_46597);
    public static final class_9331<class_9290> field_49632 = register("minecraft:lore", Codec.of(
            lore -> toArray(lore.comp_2400(), class_8824.field_46597::encodeJson),
            json -> new class_9290(fromArray(json, class_8824.field_46597::decodeJson))));
    public static final class_9331<class_9280> field_49637 = register("minecraft:custom_model_data", Codec.of(
            cmd -> {
                JsonObject o = new JsonObject();
                o.add("floats", toArray(cmd.comp_3354(), JsonPrimitive::new));
                o.add("flags", toArray(cmd.flags(), JsonPrimitive::new));
                o.add("strings", toArray(cmd.strings(), JsonPrimitive::new));
                o.add("colors", toArray(cmd.colors(), JsonPrimitive::new));
                return o;
            },
            json -> {
                JsonObject o = json.getAsJsonObject();
                return new class_9280(
                        o.has("floats") ? fromArray(o.get("floats"), JsonElement::getAsFloat) : List.of(),
                        o.has("flags") ? fromArray(o.get("flags"), JsonElement::getAsBoolean) : List.of(),
                        o.has("strings") ? fromArray(o.get("strings"), JsonElement::getAsString) : List.of(),
                        o.has("colors") ? fromArray(o.get("colors"), JsonElement::getAsInt) : List.of());
            }));
    public static final class_9331<Boolean> field_49641 = register("minecraft:enchantment_glint_override",
            Codec.of(JsonPrimitive::new, JsonElement::getAsBoolean));
    public static final class_9331<class_9282> field_49644 = register("minecraft:dyed_color",
            Codec.of(color -> new JsonPrimitive(color.rgb()), json -> new class_9282(json.getAsInt())));

    private static <T> class_9331<T> register(String id, Codec<T> codec) {
        class_9331<T> type = new class_9331<>(id, codec);
        BY_ID.put(id, type);
        return type;
    }

    static class_9331<?> byId(String id) {
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }

    private static <E> JsonArray toArray(List<E> list, Function<E, JsonElement> encode) {
        JsonArray array = new JsonArray();
        for (E e : list) {
            array.add(encode.apply(e));
        }
        return array;
    }

    private static <E> List<E> fromArray(JsonElement json, Function<JsonElement, E> decode) {
        List<E> list = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray()) {
            list.add(decode.apply(e));
        }
        return list;
    }
}
