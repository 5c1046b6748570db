/*
 * Describes each gathering profession, plus an UNKNOWN fallback, as an enum constant. Each
 * constant carries a left and right material type, an icon glyph string, tool and material words,
 * a past-tense verb and a default color. The static lookups map a case-insensitive constant name
 * or tool name back to a constant. possibleMaterials scans GatheringMaterial for entries whose
 * gathering type is this constant. getColor prefers the color from GatheringStatTrackerFeature and
 * uses the stored default when that feature is not initialized.
 */
package com.welraro.wynncraft.professions.enums;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.FeatureNotInitializedException;
import com.welraro.feature.professions.GatheringStatTrackerFeature;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public enum GatheringType {
    MINING(GatheringMaterial.Type.INGOT, GatheringMaterial.Type.GEM, "\uE002", "Pickaxe", "Ore", "Mined", ColorInteger.WHITE),
    WOODCUTTING(GatheringMaterial.Type.WOOD, GatheringMaterial.Type.PAPER, "\uE003", "Axe", "Tree", "Chopped", ColorInteger.GOLD),
    FARMING(GatheringMaterial.Type.STRING, GatheringMaterial.Type.GRAINS, "\uE000", "Scythe", "Crop", "Sown", ColorInteger.YELLOW),
    FISHING(GatheringMaterial.Type.OIL, GatheringMaterial.Type.MEAT, "\uE001", "Rod", "Fish", "Caught", ColorInteger.AQUA),
    /**
     * UNKNOWN uses SPECIAL on both sides and empty icon, material and verb strings. validValues
     * leaves it out, and getMaterialTypes gives it an empty list.
     */
    UNKNOWN(GatheringMaterial.Type.SPECIAL, GatheringMaterial.Type.SPECIAL, "", "Unknown Tool", "", "", ColorInteger.GRAY);

    /**
     * Builds a new array in declaration order without UNKNOWN: MINING, WOODCUTTING, FARMING,
     * FISHING.
     */
    public static GatheringType[] validValues() {
        return Arrays.stream(values()).filter(v -> v != UNKNOWN).toArray(GatheringType[]::new);
    }

    public String displayName() {
        return GeneralUtils.capitalize(name());
    }

    public GatheringMaterial[] possibleMaterials() {
        return Arrays.stream(GatheringMaterial.values()).filter(v -> v.getGatheringType() == this).toArray(GatheringMaterial[]::new);
    }

    public int getColor() {
        // UNKNOWN skips the feature lookup and returns its gray default directly.
        if (this == UNKNOWN) return color;
        try {
            return Feature.getInstance(GatheringStatTrackerFeature.class).getTypeColor(this);
        } catch (FeatureNotInitializedException e) {
            return color;
        }
    }

    /**
     * true selects the left material and false the right, so MINING gives INGOT or GEM.
     */
    public GatheringMaterial.Type getMaterial(boolean left) {
        return left ? leftMaterial : rightMaterial;
    }

    /**
     * Wraps the glyph string in a text component whose style is built from the identifier
     * "profession". For UNKNOWN the component has empty text.
     */
    public class_2561 getIcon() {
        return class_2561
                .method_43470(iconString)
                .method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60656("profession"))));
    }

    public String pluralName() {
        // Fish stays as written while the others append an s, so "Ore" becomes "Ores". UNKNOWN's
        // empty material word yields just "s".
        return this == FISHING ? materialName : materialName + "s";
    }

    /**
     * Compares against constant names ignoring case, so "mining" gives MINING and "unknown" gives
     * UNKNOWN. A null or unmatched string gives an empty Optional.
     */
    public static Optional<GatheringType> fromString(String string) {
        for (GatheringType type : values()) {
            if (type.name().equalsIgnoreCase(string)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }

    /**
     * Matches the tool word ignoring case, so "rod" gives FISHING and "unknown tool" gives
     * UNKNOWN.
     */
    public static Optional<GatheringType> fromToolName(String tool) {
        for (GatheringType type : values()) {
            if (type.toolName.equalsIgnoreCase(tool)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns a new mutable list holding the same pair as the left and right materials. UNKNOWN
     * matches no case and gets an empty list.
     */
    public ArrayList<GatheringMaterial.Type> getMaterialTypes() {
        ArrayList<GatheringMaterial.Type> materialTypes = new ArrayList<>();
        switch (this) {
            case MINING: {
                materialTypes.add(GatheringMaterial.Type.INGOT);
                materialTypes.add(GatheringMaterial.Type.GEM);
                break;
            }
            case FARMING: {
                materialTypes.add(GatheringMaterial.Type.STRING);
                materialTypes.add(GatheringMaterial.Type.GRAINS);
                break;
            }
            case FISHING: {
                materialTypes.add(GatheringMaterial.Type.OIL);
                materialTypes.add(GatheringMaterial.Type.MEAT);
                break;
            }
            case WOODCUTTING: {
                materialTypes.add(GatheringMaterial.Type.WOOD);
                materialTypes.add(GatheringMaterial.Type.PAPER);
                break;
            }
        }
        return materialTypes;
    }

    public String getDisplayName() {
        return TextUtils.toTitleCase(name());
    }

    public GatheringMaterial.Type getLeftMaterial() {
        return leftMaterial;
    }

    public GatheringMaterial.Type getRightMaterial() {
        return rightMaterial;
    }

    public String getIconString() {
        return iconString;
    }

    public String getToolName() {
        return toolName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getVerb() {
        return verb;
    }

    private final GatheringMaterial.Type leftMaterial;
    private final GatheringMaterial.Type rightMaterial;
    private final String iconString;
    private final String toolName;
    private final String materialName;
    private final String verb;
    /**
     * Default color, used by getColor for UNKNOWN and whenever the tracker feature is unavailable.
     */
    private final int color;

    /**
     * Arguments follow the constant declarations: the left and right material, the glyph, the
     * tool, the material word, the verb, then the color.
     */
    GatheringType(GatheringMaterial.Type leftMaterial, GatheringMaterial.Type rightMaterial, String iconString, String toolName, String materialName, String verb, int color) {
        this.leftMaterial = leftMaterial;
        this.rightMaterial = rightMaterial;
        this.iconString = iconString;
        this.toolName = toolName;
        this.materialName = materialName;
        this.verb = verb;
        this.color = color;
    }
}
