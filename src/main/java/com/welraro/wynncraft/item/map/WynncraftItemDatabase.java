/*
 * Downloads the item database as a cached remote resource and keeps it as a map from name to
 * wrapped item data. parse binds each top-level JSON key to an item and adds extra keys for
 * internal names. It then replaces the whole map. Lookups strip display decorations from the name
 * before the map is read. Mythic items are checked against their Combat Level requirement, so an
 * "Ascended" entry can be chosen instead of the plain one.
 */
package com.welraro.wynncraft.item.map;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.welraro.constant.Constants;
import com.welraro.service.resource.remote.CachedRemoteResourceService;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemReqs;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public class WynncraftItemDatabase extends CachedRemoteResourceService<WynncraftItemDatabase> {
    private static final String URL = "https://api.example/api/item/database";
    private final Map<String, WrappedWynnItemData> items = new HashMap<>();

    @Override
    protected String resourceName() {
        return "item_database";
    }

    @Override
    protected String url() {
        return URL;
    }

    @Override
    protected boolean useWelraroAuth() {
        return true;
    }

    @Override
    protected WynncraftItemDatabase parse(JsonNode node) throws Exception {
        ItemDatabasePayload parsed = Constants.LENIENT_MAPPER.treeToValue(node, ItemDatabasePayload.class);
        // The aliases are added to the parsed map before it is copied in, so the old map is
        // cleared and refilled in one step.
        processParsed(parsed.items); // Pass the map directly

        items.clear();
        items.putAll(parsed.items);
        return this;
    }

    private static void processParsed(Map<String, WrappedWynnItemData> items) {
        // The loop runs over a copy, so adding alias keys to items during the loop cannot disturb
        // the iteration.
        new HashMap<>(items)
                .forEach((displayName, item) -> {
                    // The JSON key is the display name and is written back onto the shared item
                    // data.
                    item.getData().itemName = displayName;

                    String internalName = item.getData().internalName;

                    // Add entry with internal name if it doesn't exist
                    if (internalName != null && !items.containsKey(internalName)) {
                        // The internal-name alias is added only when no entry already has that
                        // key, so an existing display-name entry is kept.
                        items.put(internalName, WrappedWynnItemData.fromItemData(displayName, item.getData()));
                    }

                    // Add entry with stripped internal name
                    if (internalName != null && internalName.contains("֎")) {
                        // An internal name containing "֎" also gets a key without that character.
                        // For example, "Foo֎" adds "Foo", and this put overwrites any entry
                        // already under that key.
                        String stripped = internalName.replace("֎", "");
                        items.put(stripped, WrappedWynnItemData.fromItemData(displayName, item.getData()));
                    }
                });
    }

    @Nullable
    public WrappedWynnItemData getItem(String itemName) {
        // Returns null until the resource has loaded.
        if (!hasValue()) return null;
        // The name is normalised before lookup. The characters "À" and "֎" and the text "⬡ Shiny "
        // are removed, then the colour prefix is stripped.
        return items.get(
                GeneralUtils.removeColorPrefix(itemName
                        .replace("À", "")
                        .replace("⬡ Shiny ", "")
                        .replace("֎", ""))
        );
    }

    @Nullable
    public WrappedWynnItemData getStrict(String itemName, String combatReqValue) {
        WrappedWynnItemData data = getItem(itemName);
        if (data == null || data.getData().requirements == null || data.getData().requirements.level == null) return null;
        int apiLvl = data.getData().requirements.level;
        // The level is compared as a decimal string, so an API level of 80 matches only "80".
        if (("" + apiLvl).equals(combatReqValue)) return data;
        return null;
    }

    @Nullable
    public WrappedWynnItemData getFromItem(ParsedItemData parsed) {
        String itemName = parsed.itemName();

        // Only mythic items take the level-checked path; every other rarity is looked up by name
        // alone.
        if (parsed.rarity() != WynnRarity.MYTHIC) return getItem(itemName);

        if (parsed.requirements() != null) {
            Optional<String> opt = parsed.requirements().getReq("Combat Level").map(ItemReqs.ReqLine::getValue);
            if (opt.isPresent()) {
                String level = opt.get();
                @Nullable WrappedWynnItemData normal = getStrict(itemName, level);
                // The "Ascended" name is tried only when the plain name is missing or its level
                // does not match.
                if (normal == null) {
                    @Nullable WrappedWynnItemData ascended = getStrict("Ascended " + itemName, level);
                    if (ascended != null) return ascended;
                }
            }
        }
        // The fallback ignores the level, so a mythic with no Combat Level requirement still
        // resolves by name.
        return getItem(itemName);
    }

    public Map<String, WrappedWynnItemData> getMap() {
        if (!hasValue()) return Map.of();
        // Callers receive a copy, so changing it does not affect the stored map.
        return new HashMap<>(items);
    }

    private static final class ItemDatabasePayload {
        private final Map<String, WrappedWynnItemData> items = new HashMap<>();

        @JsonAnySetter
        void addItem(String key, WynncraftItemData item) {
            // Each top-level key is passed to fromItemData along with its bound item.
            items.put(key, WrappedWynnItemData.fromItemData(key, item));
        }
    }
}
