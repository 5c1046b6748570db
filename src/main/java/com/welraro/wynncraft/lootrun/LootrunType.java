/*
 * Enumerates the lootrun camps, pairing each with a start position, display name, RGB colour and
 * preview screen, plus a NONE placeholder. A static block builds a lookup keyed by constant
 * identifier and a list of the real camps' start positions. fromCode resolves stored identifiers
 * through that lookup, and isNearCamp tests each real camp's position against a given one.
 */
package com.welraro.wynncraft.lootrun;

import com.welraro.constant.ColorInteger;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_243;

public enum LootrunType implements NameLinkedEnum<LootrunType> {
    COTL_SOUTH(new class_243(580.5, 78, -5021.5), "Canyon of the Lost Excursion (South)", 0x666F78, ScreenType.LOOTRUN_COLT_SOUTH_PREVIEW),
    CORKUS(new class_243(-1555.5, 96, -2673.5), "The Corkus Traversal", 0xDB790F, ScreenType.LOOTRUN_CORKUS_PREVIEW),
    MOLTEN(new class_243(1272.5, 10, -5130.5), "Molten Heights Hike", 0xBA290F, ScreenType.LOOTRUN_MOLTEN_HEIGHTS_PREVIEW),
    SKY(new class_243(1038.5, 135, -4415.5), "Sky Islands Exploration", 0xF7F1BA, ScreenType.LOOTRUN_SKY_PREVIEW),
    SE(new class_243(994.5, 77, -785.5), "Silent Expanse Expedition", 0xCE42ED, ScreenType.LOOTRUN_SE_PREVIEW),
    FRUMA_WEST(new class_243(-2023, 4, -776), "The Fruma Foray (West)", 0xE8AB1A, ScreenType.LOOTRUN_FRUMA_WEST_PREVIEW),
    FRUMA_EAST(new class_243(-1287, 76, -1154), "The Fruma Foray (East)", 0x80382D, ScreenType.LOOTRUN_FRUMA_EAST_PREVIEW),
    /**
     * Placeholder whose preview screen is null, so callers of getPreviewScreen must handle null
     * for it. validValues, LOCATIONS and isNearCamp all leave it out.
     */
    NONE(new class_243(0, 0, 0), "None", ColorInteger.WHITE, null);


    private final class_243 startPos;
    private final String name;
    private final int color;
    private final ScreenType previewScreen;


    private static final HashMap<String, LootrunType> NAME_TYPE_MAPPING = new HashMap<>();
    public static final List<class_243> LOCATIONS;

    static {
        // Runs after every constant has been built. The map is keyed by identifier, such as "SKY",
        // not by display name.
        for (LootrunType type : LootrunType.values()) NAME_TYPE_MAPPING.put(type.name(), type);
        // Holds the seven start positions from validValues in declaration order, in the
        // unmodifiable list that Stream.toList produces.
        LOCATIONS = Arrays.stream(LootrunType.validValues()).map(LootrunType::getStartPos).toList();
    }


    /**
     * Builds a new array on each call, holding every constant except NONE.
     */
    public static LootrunType[] validValues() {
        return Arrays.stream(LootrunType.values()).filter(v -> v != LootrunType.NONE).toArray(LootrunType[]::new);
    }

    LootrunType(class_243 startPos, String name, int color, ScreenType previewScreen){
        this.startPos = startPos;
        this.name = name;
        this.color = color;
        this.previewScreen = previewScreen;
    }

    /**
     * The lookup is case-sensitive on the identifier. Unknown text yields NONE, and so does null,
     * since the map never holds a null key.
     */
    public static LootrunType fromCode(String name){
        return NAME_TYPE_MAPPING.getOrDefault(name, NONE);
    }

    /**
     * Keeps the camps whose start position gives a method_1022 result below threshold against
     * position, and returns the first of them in declaration order. If none qualifies, it returns
     * an empty Optional.
     */
    public static Optional<LootrunType> isNearCamp(class_243 position, double threshold){
        return Arrays.stream(validValues()).filter(lr -> lr.getStartPos().method_1022(position) < threshold).findFirst();
    }

    public class_243 getStartPos(){
        return this.startPos;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public int getColor() {
        return color;
    }

    public ScreenType getPreviewScreen() {
        return previewScreen;
    }
}
