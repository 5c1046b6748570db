// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and its data components (custom name,
// lore, custom model data, ...). getHoverName is the custom name, else the item's name. CODEC (field_24671) writes
// {"id", "count", "components": {"minecraft:custom_name": ..., ...}} as the game does.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0); // EMPTY
    public static final Codec<class_1799> field_24671 = Codec.of(class_1799::toJson, class_1799::fromJson);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem() */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** is(item) */
    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    /** getCount() */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount() */
    public void method_7939(int count) {
        this.count = count;
    }

    /** isEmpty() */
    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    /** get(component) */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** set(component, value): returns the previous value; null removes. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** remove(component) */
    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    /** getComponents() */
    public class_9323 method_57353() {
        return this::method_58694;
    }

    /** the component map as a getter (DataComponentGetter) */
    public class_9323 method_65359() {
        return this::method_58694;
    }

    /** getCustomName() */
    public class_2561 method_65130() {
        return method_58694(class_9334.field_49631);
    }

    /** getHoverName() */
    public class_2561 method_7964() {
        class_2561 custom = method_65130();
        return custom != null ? custom : method_7909().name();
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static JsonElement toJson(class_1799 stack) {
        JsonObject json = new JsonObject();
        json.addProperty("id", stack.method_7909().toString());
        json.addProperty("count", stack.method_7947());
        if (!stack.components.isEmpty()) {
            JsonObject comps = new JsonObject();
            for (Map.Entry<class_9331<?>, Object> e : stack.components.entrySet()) {
                class_9331 type = e.getKey();
                comps.add(type.toString(), type.codec().encodeJson(e.getValue()));
            }
            json.add("components", comps);
        }
        return json;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_1799 fromJson(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        class_2960 id = class_2960.method_60654(json.get("id").getAsString());
        class_1792 item = class_7923.field_41178.method_17966(id)
                .orElseThrow(() -> new IllegalArgumentException("Unknown item: " + id));
        class_1799 stack = new class_1799(item, json.has("count") ? json.get("count").getAsInt() : 1);
        if (json.has("components")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("components").entrySet()) {
                class_9331 type = class_9334.byId(e.getKey());
                if (type == null) {
                    throw new IllegalArgumentException("Unknown component: " + e.getKey());
                }
                stack.components.put(type, type.codec().decodeJson(e.getValue()));
            }
        }
        return stack;
    }
}
