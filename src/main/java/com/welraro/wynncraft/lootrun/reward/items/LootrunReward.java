/*
 * Turns a Minecraft item stack into a lootrun reward by trying a fixed chain of item parsers and
 * keeping the first match. Mythic gear, mythic corkians and wards become major rewards, emeralds a
 * currency reward, and runes, broken keys and other gear filler rewards. Equality, hashing and
 * text all go through serialize, which pairs the type with subclass metadata.
 */
package com.welraro.wynncraft.lootrun.reward.items;

import com.welraro.wynncraft.emerald.EmeraldItem;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.misc.augment.MythicCorkianItem;
import com.welraro.wynncraft.item.misc.dungeonkey.BrokenDungeonKeyItem;
import com.welraro.wynncraft.item.misc.rune.RuneItem;
import com.welraro.wynncraft.item.misc.ward.WardItem;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemParser;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_1799;

public abstract class LootrunReward {
    protected final Type type;

    LootrunReward(Type type) {
        this.type = type;
    }

    /**
     * Each fallback runs lazily, only when every earlier parser returned empty, so order decides
     * which reward wins if several parsers accept the same stack; empty comes back when none
     * match.
     */
    public static Optional<LootrunReward> parse(class_1799 item) {
        return parseWynnItem(item)
            .or(() -> parseMythicCorkian(item))
            .or(() -> parseWard(item))
            .or(() -> parseEmerald(item))
            .or(() -> parseRune(item))
            .or(() -> parseBrokenKey(item));
    }

    private static Optional<LootrunReward> parseWynnItem(class_1799 item) {
        // Only MYTHIC rarity takes the major path; any other rarity keeps its rarity inside a
        // GearFillerReward.
        return ItemParser.parseNew(item).map(parsed ->
            parsed.rarity() == WynnRarity.MYTHIC
                ? mythicGearReward(parsed)
                : new GearFillerReward(parsed.itemName(), parsed.rarity())
        );
    }

    private static MajorItemReward mythicGearReward(ParsedItemData parsed) {
        MajorItemReward reward = new MajorItemReward(Type.MYTHIC_GEAR, parsed.itemName());
        // The shiny variant is built only when a shiny tracker exists; otherwise the plain mythic
        // reward is returned.
        return parsed.shinyTracker() != null
            ? reward.withShiny(parsed.shinyTracker().getShinyType())
            : reward;
    }

    private static Optional<LootrunReward> parseMythicCorkian(class_1799 item) {
        return MythicCorkianItem.parse(item)
            .map(c -> new MajorItemReward(Type.MYTHIC_CORKIAN, c.getName()));
    }

    private static Optional<LootrunReward> parseWard(class_1799 item) {
        return WardItem.parse(item)
            .map(w -> new MajorItemReward(Type.WARD, w.getName()));
    }

    private static Optional<LootrunReward> parseEmerald(class_1799 item) {
        return EmeraldItem.parse(item).map(e -> new EmeraldReward(e.toCurrency()));
    }

    private static Optional<LootrunReward> parseRune(class_1799 item) {
        return RuneItem.parse(item)
            .map(r -> new FillerItemReward(Type.RUNE, r.getRune().getItemName()));
    }

    private static Optional<LootrunReward> parseBrokenKey(class_1799 item) {
        return BrokenDungeonKeyItem.parse(item)
            .map(k -> new FillerItemReward(Type.BROKEN_KEY, "Broken " + k.getDungeon().getName() + " Key"));
    }

    public abstract Map<String, Object> toMetaData();

    /**
     * Returns the reward's type together with its metadata.
     */
    public Serialized serialize() {
        return new Serialized(this.type, this.toMetaData());
    }

    @Override
    public boolean equals(Object o) {
        // Exact class match is required, so two subclasses with equal serialized forms still
        // differ.
        if (o == null || getClass() != o.getClass()) return false;
        LootrunReward that = (LootrunReward) o;
        return serialize().equals(that.serialize());
    }

    @Override
    public int hashCode() {
        // Hashing the same serialized value as equals keeps equal rewards in the same hash bucket.
        return Objects.hash(serialize());
    }

    @Override
    public String toString() {
        return serialize().toString();
    }

    public record Serialized(Type type, Map<String, Object> details) {}

    public enum Type {
        SHINY_MYTHIC_GEAR, MYTHIC_GEAR, MYTHIC_CORKIAN, WARD, EMERALD, RUNE, BROKEN_KEY, GEAR_ITEM
    }
}
