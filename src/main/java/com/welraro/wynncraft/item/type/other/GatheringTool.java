package com.welraro.wynncraft.item.type.other;

import com.welraro.util.general.ItemUtils;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

public class GatheringTool extends Repairable {

    /**
     * A space must come before the tool text. Matching starts at the first space and the lazy
     * group stops at the first " T" followed by digits, so " Copper Pickaxe T3" gives tool "Copper
     * Pickaxe" and level 3.
     */
    public static final Pattern GATHERING_TOOL_NAME_PATTERN = Pattern.compile(" (?<tool>.+?) T(?<level>\\d+)");
    private final GatheringType type;
    private final int level;

    protected GatheringTool(GatheringType type, int level, int currentDurability, int maxDurability) {
        super(currentDurability, maxDurability);
        this.type = type;
        this.level = level;
    }

    public static Optional<GatheringTool> fromItem(@NotNull class_1799 itemStack) {
        try {
            class_2561 itemName = itemStack.method_7964();
            List<class_2561> lore = ItemUtils.getLore(itemStack);

            // The lore length is checked before the name, so the five-line minimum applies even
            // though the name decides whether this is a tool.
            if (lore.size() < 5) return Optional.empty();

            Matcher matchName = GATHERING_TOOL_NAME_PATTERN.matcher(itemName.getString());
            if (matchName.find()) {
                String tool = matchName.group("tool");
                int level = Integer.parseInt(matchName.group("level"));
                // An unrecognised tool word ends parsing here, before any lore is read.
                Optional<GatheringType> gatheringType = GatheringType.fromToolName(tool);
                if (gatheringType.isEmpty()) return Optional.empty();

                Matcher matchDura = DURABILITY_PATTERN.matcher(lore.get(4).method_44746().getLast().getString());
                if (matchDura.find()) {
                    int durability = Integer.parseInt(matchDura.group("durability"));
                    int maxDurability = Integer.parseInt(matchDura.group("maxDurability"));

                    return Optional.of(new GatheringTool(gatheringType.get(), level, durability, maxDurability));
                }
            }

            return Optional.empty();
        } catch (Exception e) {
            WrappedWynnItemData.LOGGER.warn("Uncaught error when parsing gathering tool", e);
            return Optional.empty();
        }
    }

    public class_2561 getDisplayName() {
        // Built from the stored tier, not from the original name. For example, a tier 7 tool reads
        // "Steel <tool name> T7" in the RARE colour.
        return class_2561.method_43470(String.format(
                "%s %s T%d",
                getToolMaterial(level),
                type.getToolName(),
                level
        )).method_54663(getToolRarity(level).getColor());
    }

    @Override
    public class_2561 getDisplayLine() {
        return class_2561.method_43473().method_10852(getDisplayName()).method_27693(" ").method_10852(getDurabilityLine());
    }

    /**
     * Tiers outside 1 to 13, including 0 and negative values, fall back to "Gathering".
     */
    public static String getToolMaterial(int tier) {
        return switch (tier) {
            case 1 -> "Wooden";
            case 2 -> "Stone";
            case 3 -> "Copper";
            case 4 -> "Bronze";
            case 5 -> "Golden";
            case 6 -> "Iron";
            case 7 -> "Steel";
            case 8 -> "Cobalt";
            case 9 -> "Diamond";
            case 10 -> "Molten";
            case 11 -> "Void";
            case 12 -> "Dernic";
            case 13 -> "Titanium";
            default -> "Gathering";
        };
    }

    /**
     * Tiers 1 to 3 and any tier outside 1 to 13 get NORMAL, the same range that gets the
     * "Gathering" material word.
     */
    public static WynnRarity getToolRarity(int tier) {
        return switch (tier) {
            case 4, 5, 6 -> WynnRarity.UNIQUE;
            case 7, 8, 9 -> WynnRarity.RARE;
            case 10, 11 -> WynnRarity.LEGENDARY;
            case 12, 13 -> WynnRarity.FABLED;
            default -> WynnRarity.NORMAL;
        };
    }

    public GatheringType getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }
}
