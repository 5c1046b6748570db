/*
 * Turns Wynncraft item data into stacks and wraps them in square display widgets that carry
 * tooltips. toItemStack chooses a parser from the icon's format. The attribute path looks the item
 * id up in the registry, attaches custom model floats and strings, and tints leather items. The
 * legacy path splits a "namespace:path:damage" string. The widget factories centre a 16-pixel item
 * inside the requested size, show count decorations only when the count is above 1, and rebuild
 * tooltip text with italics turned off part by part; the class holds no state.
 */
package com.welraro.wynncraft.item;

import com.welraro.constant.Constants;
import com.welraro.screen.widget.CustomButtonWidget;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WiderTooltip;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;
import com.welraro.wynncraft.item.visualizer.WynnItemTooltipBuilder;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1144;
import net.minecraft.class_11466;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9282;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public final class WynncraftItemDisplayUtils {
    public static final int DEFAULT_SIZE = 18;
    /**
     * Used for centring: a size of 18 gives an offset of (18 - 16) / 2 = 1, and any size below 16
     * clamps to an offset of 0.
     */
    private static final int ITEM_RENDER_SIZE = 16;

    private WynncraftItemDisplayUtils() {
    }

    public static Optional<class_1799> toItemStack(WynncraftItemData data) {
        if (data == null || data.icon == null) return Optional.empty();
        return toItemStack(data.icon, data.armourColor);
    }

    /**
     * An absent or unrecognised format still goes through attribute parsing when the value is a
     * JSON object, so {"id": ...} with a null format yields a stack, while a bare string with an
     * unknown format yields empty.
     */
    public static Optional<class_1799> toItemStack(WynncraftItemData.Icon icon, @Nullable String armourColor) {
        if (icon == null || icon.value == null || icon.value.isNull()) return Optional.empty();
        // Switching on a null String throws NullPointerException, so a missing format is mapped to
        // "" and reaches the default branch.
        String format = icon.format == null ? "" : icon.format;
        return switch (format) {
            case "attribute" -> fromAttributeIcon(icon.value, armourColor);
            case "legacy" -> fromLegacyIcon(icon.value);
            default -> icon.value.isObject()
                    ? fromAttributeIcon(icon.value, armourColor)
                    : Optional.empty();
        };
    }

    public static Optional<class_339> toItemDisplayWidget(class_310 client, WynncraftItemData data) {
        return toItemDisplayWidget(client, data, DEFAULT_SIZE);
    }

    public static Optional<class_339> toItemDisplayWidget(class_310 client, WynncraftItemData data, int size) {
        return toItemDisplayWidget(client, data, size, 1);
    }

    public static Optional<class_339> toItemDisplayWidget(class_310 client, WynncraftItemData data, int size, int stackAmount) {
        return toItemDisplayWidget(client, data, null, size, stackAmount);
    }

    /**
     * data must be non-null here, since its icon and armourColor are read directly. A stackAmount
     * of 0 or a negative number becomes 1, and count decorations are enabled only for counts of 2
     * or more.
     */
    public static Optional<class_339> toItemDisplayWidget(class_310 client, WynncraftItemData data, @Nullable ShinyTracker shiny, int size, int stackAmount) {
        int count = Math.max(1, stackAmount);
        return toItemStack(data.icon, data.armourColor).map(stack -> {
            // The count is set on the freshly built stack before it is wrapped, so the widget
            // renders the requested amount.
            stack.method_7939(count);
            return createWynnItemDisplayWidget(stack, size, count > 1, true, data, shiny);
        });
    }

    public static class_11466 createItemDisplayWidget(class_310 client, class_1799 stack, int size, boolean decorations, boolean tooltip) {
        int itemOffset = Math.max(0, (size - ITEM_RENDER_SIZE) / 2);
        return new class_11466(client, itemOffset, itemOffset, size, size, class_2561.method_43473(), stack, decorations, tooltip);
    }

    public static class_11466 createGenericDisplayWidget(class_310 client, class_2561 name, int amount) {
        return createGenericDisplayWidget(client, name, amount, DEFAULT_SIZE);
    }

    public static class_11466 createGenericDisplayWidget(class_310 client, class_2561 name, int amount, int size) {
        int count = Math.max(1, amount);
        // The stack always uses field_8407; only the count and the tooltip name vary between
        // calls.
        class_1799 stack = new class_1799(class_1802.field_8407, count);
        return createNamedDisplayWidget(client, stack, size, count > 1, name);
    }

    /**
     * Draws a texture button instead of an item, and overlays an item stack only so the count is
     * shown when it exceeds 1.
     */
    public static class_339 createTextureDisplayWidget(class_2960 texture, class_2561 name, int amount, int size) {
        int count = Math.max(1, amount);
        class_2561 displayName = withoutItalic(name);
        CustomButtonWidget widget = new CustomButtonWidget(texture, size, size, button -> {
        }) {
            @Override
            public void method_25354(class_1144 soundManager) {
            }

            @Override
            protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
                // The parent draws the texture first, so the count stack drawn afterwards appears
                // on top of it.
                super.method_75752(context, mouseX, mouseY, delta);
                if (count > 1) {
                    // The offset is recomputed from the widget's current position and size on
                    // every draw, so the overlay follows the widget if it is moved or resized.
                    int itemX = this.method_46426() + Math.max(0, (this.method_25368() - ITEM_RENDER_SIZE) / 2);
                    int itemY = this.method_46427() + Math.max(0, (this.method_25364() - ITEM_RENDER_SIZE) / 2);
                    class_1799 stack = new class_1799(class_1802.field_8407, count);
                    // field_49631 is set to the same italic-free name that the tooltip uses.
                    stack.method_57379(class_9334.field_49631, displayName);
                    context.method_51431(class_310.method_1551().field_1772, stack, itemX, itemY);
                }
            }
        };
        widget.method_47400(WiderTooltip.of(displayName));
        return widget;
    }

    public static class_11466 createNamedDisplayWidget(class_310 client, class_1799 stack, int size, boolean decorations, class_2561 name) {
        int itemOffset = Math.max(0, (size - ITEM_RENDER_SIZE) / 2);
        // The built-in tooltip flag is false because a WiderTooltip with the supplied name is
        // attached on the next line.
        class_11466 widget = new class_11466(client, itemOffset, itemOffset, size, size, class_2561.method_43473(), stack, decorations, false);
        widget.method_47400(WiderTooltip.of(withoutItalic(name)));
        return widget;
    }

    private static WynnItemDisplayWidget createWynnItemDisplayWidget(class_1799 stack, int size, boolean decorations, boolean tooltip, WynncraftItemData data, @Nullable ShinyTracker shiny) {
        WynnItemDisplayWidget widget = new WynnItemDisplayWidget(size, size, stack, data.tier);
        widget.setDecorations(decorations);
        widget.setShiny(shiny);
        if (tooltip) {
            // The tooltip text is built once, here at construction, from data and the shiny
            // tracker.
            widget.method_47400(WiderTooltip.of(buildDisplayTooltip(data, shiny).toText()));
        }
        return widget;
    }

    /**
     * A blank or null id gives empty. An id missing from the registry falls back to field_8574, so
     * any non-blank id produces a stack.
     */
    public static Optional<class_1799> fromAttributeIcon(String itemId, @Nullable String iconName, @Nullable Object customModelData, @Nullable String armourColor) {
        if (itemId == null || itemId.isBlank()) return Optional.empty();
        class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60654(itemId)).orElse(class_1802.field_8574);
        class_1799 stack = new class_1799(item);
        // customModelData may be a JsonNode or any object the lenient mapper can convert, such as
        // a Map parsed from elsewhere.
        List<Float> floats = parseCustomModelFloats(toJsonNode(customModelData));
        // A non-blank icon name becomes the only string in the custom model data; a null or blank
        // name leaves that list empty.
        List<String> strings = iconName == null || iconName.isBlank() ? List.of() : List.of(iconName);
        stack.method_57379(class_9334.field_49637, new class_9280(floats, List.of(), strings, List.of()));
        applyArmourColor(stack, itemId, armourColor);
        return Optional.of(stack);
    }

    private static Optional<class_1799> fromAttributeIcon(JsonNode value, @Nullable String armourColor) {
        return fromAttributeIcon(
                textOrNull(value.get("id")),
                textOrNull(value.get("name")),
                value.get("customModelData"),
                armourColor
        );
    }

    private static Optional<class_1799> fromLegacyIcon(JsonNode value) {
        // A non-string node is turned into its JSON text, which normally lacks the colon form and
        // so returns empty below.
        String legacy = value.isString() ? value.asString() : value.toString();
        if (legacy == null || legacy.isBlank()) return Optional.empty();
        // "minecraft:stone:5" gives namespace minecraft, path stone, damage 5, and "stone:3" gives
        // minecraft, stone, 3. Four or more parts are read like two, taking parts[0] as the path
        // and parts[1] as the damage.
        String[] parts = legacy.split(":");
        if (parts.length < 2) return Optional.empty();
        String namespace = parts.length == 3 ? parts[0] : "minecraft";
        String path = parts.length == 3 ? parts[1] : parts[0];
        int damage = 0;
        try {
            // A non-numeric damage such as "stone:abc" leaves damage at 0, so the stack gets no
            // model data.
            damage = Integer.parseInt(parts.length == 3 ? parts[2] : parts[1]);
        } catch (NumberFormatException ignored) {
        }
        class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60655(namespace, path)).orElse(class_1802.field_8574);
        class_1799 stack = new class_1799(item);
        // A non-zero damage is carried over as the single custom model float.
        if (damage != 0) {
            List<Float> floats = List.of((float) damage);
            stack.method_57379(class_9334.field_49637, new class_9280(floats, List.of(), List.of(), List.of()));
        }
        return Optional.of(stack);
    }

    @Nullable
    private static JsonNode toJsonNode(@Nullable Object value) {
        if (value == null) return null;
        if (value instanceof JsonNode node) return node;
        return Constants.LENIENT_MAPPER.valueToTree(value);
    }

    /**
     * A number or numeric string gives one float. An object with a rangeDispatch array gives one
     * float per entry, in order. Any other shape, including an unparsable string, gives an empty
     * list.
     */
    private static List<Float> parseCustomModelFloats(@Nullable JsonNode customModelData) {
        if (customModelData == null || customModelData.isNull()) return List.of();
        if (customModelData.isNumber()) return List.of(customModelData.floatValue());
        if (customModelData.isString()) {
            try {
                return List.of(Float.parseFloat(customModelData.asString()));
            } catch (NumberFormatException ignored) {
                return List.of();
            }
        }
        JsonNode rangeDispatch = customModelData.get("rangeDispatch");
        if (rangeDispatch != null && rangeDispatch.isArray()) {
            List<Float> floats = new ArrayList<>();
            for (JsonNode entry : rangeDispatch) {
                floats.add(entry.floatValue());
            }
            return floats;
        }
        return List.of();
    }

    private static void applyArmourColor(class_1799 stack, String itemId, @Nullable String armourColor) {
        // The tint applies only when the id contains "leather", for example
        // "minecraft:leather_chestplate".
        if (armourColor == null || armourColor.isBlank() || !itemId.contains("leather")) return;
        Integer rgb = parseRgb(armourColor);
        if (rgb != null) {
            stack.method_57379(class_9334.field_49644, new class_9282(rgb));
        }
    }

    @Nullable
    private static Integer parseRgb(String color) {
        try {
            // "#ff0000" is read as hex to 16711680, and "16711680" is read as decimal to the same
            // value. "#" alone or any bad text gives null, and the stack is left untinted.
            if (color.startsWith("#")) return Integer.parseInt(color.substring(1), 16);
            return Integer.parseInt(color);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    @Nullable
    private static String textOrNull(@Nullable JsonNode node) {
        // Number ids are also rejected here, so {"id": 5} reaches the blank check and yields
        // empty.
        if (node == null || node.isNull() || !node.isString()) return null;
        return node.asString();
    }

    private static TextBlock buildDisplayTooltip(WynncraftItemData data, @Nullable ShinyTracker shiny) {
        // The anonymous subclass supplies the caller's shiny tracker to the builder. Lore and the
        // major ID are hidden, and stats are styled as percentages.
        WynnItemTooltipBuilder builder = new WynnItemTooltipBuilder(null, data, null, null,
                new ItemVisualsStyle().setShowLore(false).setShowMajorId(false),
                new StatsStyle(StatsStyle.Type.PERCENTAGE)) {
            @Override
            protected @Nullable ShinyTracker getShinyTracker() {
                return shiny;
            }
        };
        return withoutItalic(builder.getBlockTooltip());
    }

    private static TextBlock withoutItalic(TextBlock block) {
        // A new block is built so the block returned by the builder is never modified.
        TextBlock result = new TextBlock();
        for (class_2561 line : block) {
            result.addLine(withoutItalic(line));
        }
        return result;
    }

    private static class_2561 withoutItalic(class_2561 text) {
        class_5250 result = class_2561.method_43473();
        for (class_2561 part : text.method_44746()) {
            // Each part is copied and given an explicit italic of false rather than a cleared
            // italic, then appended in order to an empty root.
            result.method_10852(part.method_27661().method_27694(style -> style.method_10978(false)));
        }
        return result;
    }
}
