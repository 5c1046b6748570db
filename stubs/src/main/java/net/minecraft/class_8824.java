// Stand-in for Minecraft's ComponentSerialization (intermediary class_8824): Component <-> JSON in the game's text
// format ("text"/"translate"+"with", style keys, "extra"; a plain unstyled literal is a bare string).
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class class_8824 {
    private class_8824() {
    }

    /** CODEC */
    public static final Codec<class_2561> field_46597 = Codec.of(class_8824::toJson, class_8824::fromJson);

    private static JsonElement toJson(class_2561 component) {
        class_5250 c = (class_5250) component;
        class_2583 style = c.method_10866();
        if (c.translationKey() == null && style.method_10967() && c.method_10855().isEmpty()) {
            return new JsonPrimitive(c.ownText());
        }
        JsonObject o = new JsonObject();
        if (c.translationKey() == null) {
            o.addProperty("text", c.ownText());
        } else {
            o.addProperty("translate", c.translationKey());
            Object[] args = c.translationArgs();
            if (args.length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : args) {
                    if (arg instanceof class_2561 a) with.add(toJson(a));
                    else if (arg instanceof Number n) with.add(n);
                    else if (arg instanceof Boolean b) with.add(b);
                    else with.add(String.valueOf(arg));
                }
                o.add("with", with);
            }
        }
        if (style.method_10973() != null) o.addProperty("color", style.method_10973().serialize());
        if (style.shadowColor() != null) o.addProperty("shadow_color", style.shadowColor());
        if (style.rawBold() != null) o.addProperty("bold", style.rawBold());
        if (style.rawItalic() != null) o.addProperty("italic", style.rawItalic());
        if (style.rawUnderlined() != null) o.addProperty("underlined", style.rawUnderlined());
        if (style.rawStrikethrough() != null) o.addProperty("strikethrough", style.rawStrikethrough());
        if (style.rawObfuscated() != null) o.addProperty("obfuscated", style.rawObfuscated());
        if (style.clickEvent() instanceof class_2558.class_10609 run) {
            JsonObject e = new JsonObject();
            e.addProperty("action", "run_command");
            e.addProperty("command", run.command());
            o.add("click_event", e);
        } else if (style.clickEvent() instanceof class_2558.class_10608 url) {
            JsonObject e = new JsonObject();
            e.addProperty("action", "open_url");
            e.addProperty("url", url.uri().toString());
            o.add("click_event", e);
        }
        if (style.hoverEvent() instanceof class_2568.class_10613 show) {
            JsonObject e = new JsonObject();
            e.addProperty("action", "show_text");
            e.add("value", toJson(show.value()));
            o.add("hover_event", e);
        }
        if (style.rawFont() instanceof class_11719.class_11721 font) o.addProperty("font", font.id().toString());
        if (!c.method_10855().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (class_2561 sibling : c.method_10855()) extra.add(toJson(sibling));
            o.add("extra", extra);
        }
        return o;
    }

    private static class_2561 fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return class_2561.method_43470(json.getAsString());
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) return class_2561.method_43473();
            class_5250 first = fromJson(array.get(0)).method_27661();
            for (int i = 1; i < array.size(); i++) first.method_10852(fromJson(array.get(i)));
            return first;
        }
        JsonObject o = json.getAsJsonObject();
        class_5250 c;
        if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (o.has("with")) {
                for (JsonElement arg : o.getAsJsonArray("with")) {
                    args.add(arg.isJsonPrimitive() && !arg.getAsJsonPrimitive().isString() ? arg.getAsString() : fromJson(arg));
                }
            }
            c = class_2561.method_43469(o.get("translate").getAsString(), args.toArray());
        } else {
            c = class_2561.method_43470(o.has("text") ? o.get("text").getAsString() : "");
        }
        class_2583 style = class_2583.field_24360;
        if (o.has("color")) style = style.withTextColor(class_5251.parse(o.get("color").getAsString()));
        if (o.has("shadow_color")) style = style.method_65302(o.get("shadow_color").getAsInt());
        if (o.has("bold")) style = style.method_10982(o.get("bold").getAsBoolean());
        if (o.has("italic")) style = style.method_10978(o.get("italic").getAsBoolean());
        if (o.has("underlined")) style = style.method_30938(o.get("underlined").getAsBoolean());
        if (o.has("strikethrough")) style = style.method_36140(o.get("strikethrough").getAsBoolean());
        if (o.has("obfuscated")) style = style.method_36141(o.get("obfuscated").getAsBoolean());
        if (o.has("click_event")) {
            JsonObject e = o.getAsJsonObject("click_event");
            String action = e.has("action") ? e.get("action").getAsString() : "";
            if (action.equals("run_command") && e.has("command")) {
                style = style.method_10958(new class_2558.class_10609(e.get("command").getAsString()));
            } else if (action.equals("open_url") && e.has("url")) {
                style = style.method_10958(new class_2558.class_10608(URI.create(e.get("url").getAsString())));
            }
        }
        if (o.has("hover_event")) {
            JsonObject e = o.getAsJsonObject("hover_event");
            if (e.has("action") && e.get("action").getAsString().equals("show_text") && e.has("value")) {
                style = style.method_10949(new class_2568.class_10613(fromJson(e.get("value"))));
            }
        }
        if (o.has("font")) style = style.method_27704(new class_11719.class_11721(class_2960.method_60654(o.get("font").getAsString())));
        c.method_10862(style);
        if (o.has("extra")) {
            for (JsonElement sibling : o.getAsJsonArray("extra")) c.method_10852(fromJson(sibling));
        }
        return c;
    }
}
