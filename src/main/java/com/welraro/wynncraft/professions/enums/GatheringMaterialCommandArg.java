/*
 * Declares the command-argument values for gathering materials, each tied to one or more gathering
 * types, a subtype count and a list of lowercase sub-arguments. The constructor a constant uses
 * decides how the sub-arguments are filled: from its type's material types, left empty, given
 * explicitly, or gathered from several types. fromName maps user input back to a constant and
 * never returns null.
 */
package com.welraro.wynncraft.professions.enums;

import com.welraro.command.CommandArgEnum;

import java.util.ArrayList;
import java.util.List;

public enum GatheringMaterialCommandArg implements CommandArgEnum {

    //MINING
    COPPER(GatheringType.MINING),
    GRANITE(GatheringType.MINING),
    GOLD(GatheringType.MINING),
    SANDSTONE(GatheringType.MINING),
    IRON(GatheringType.MINING),
    SILVER(GatheringType.MINING),
    KANDERSTONE(GatheringType.MINING),
    DIAMOND(GatheringType.MINING),
    /**
     * Constants spanning several types use the list constructor, so their sub-arguments cover the
     * material types of every listed type, in list order.
     */
    MOLTEN(List.of(GatheringType.MINING, GatheringType.FISHING), 4),
    VOIDSTONE(GatheringType.MINING),
    DERNIC(List.of(GatheringType.MINING, GatheringType.FISHING, GatheringType.FARMING, GatheringType.WOODCUTTING), 8),
    /**
     * A subtypeCount of 0 with no explicit list leaves the sub-arguments empty.
     */
    LARBONIC_GEODE(GatheringType.MINING, 0),

    //WOODCUTTING
    OAK(GatheringType.WOODCUTTING),
    BIRCH(GatheringType.WOODCUTTING),
    WILLOW(GatheringType.WOODCUTTING),
    ACACIA(GatheringType.WOODCUTTING),
    SPRUCE(GatheringType.WOODCUTTING),
    JUNGLE(GatheringType.WOODCUTTING),
    DARK(GatheringType.WOODCUTTING),
    LIGHT(GatheringType.WOODCUTTING),
    PINE(GatheringType.WOODCUTTING),
    AVO(GatheringType.WOODCUTTING),
    SKY(GatheringType.WOODCUTTING),
    BAMBOO(GatheringType.WOODCUTTING, 0),
    /**
     * Uses explicit sub-arguments instead of names taken from the type's material types.
     */
    FLERISI(GatheringType.WOODCUTTING, 2, List.of("tree", "trunk")),

    //FARMING
    WHEAT(GatheringType.FARMING),
    BARLEY(GatheringType.FARMING),
    OAT(GatheringType.FARMING),
    MALT(GatheringType.FARMING),
    HOPS(GatheringType.FARMING),
    RYE(GatheringType.FARMING),
    MILLET(GatheringType.FARMING),
    DECAY(GatheringType.FARMING),
    RICE(GatheringType.FARMING),
    SORGHUM(GatheringType.FARMING),
    HEMP(GatheringType.FARMING),
    MUSHROOM(GatheringType.FARMING, 0),
    VOIDGLOOM(GatheringType.FARMING, 0),

    //FISHING
    GUDGEON(GatheringType.FISHING),
    TROUT(GatheringType.FISHING),
    SALMON(GatheringType.FISHING),
    CARP(GatheringType.FISHING),
    ICEFISH(GatheringType.FISHING),
    PIRANHA(GatheringType.FISHING),
    KOI(GatheringType.FISHING),
    GYLIA(GatheringType.FISHING),
    BASS(GatheringType.FISHING),
    STARFISH(GatheringType.FISHING),
    ABYSSAL_MATTER(GatheringType.FISHING, 0);

    private final int subtypeCount;
    private final List<GatheringType> gatheringTypes;
    private final List<String> subArgs;

    /**
     * Builds sub-arguments from the lowercased names of the type's material types, in the order
     * getMaterialTypes returns them.
     */
    GatheringMaterialCommandArg(GatheringType gatheringType) {
        this.gatheringTypes = new ArrayList<>(List.of(gatheringType));
        this.subtypeCount = 2;
        List<String> subArgs = new ArrayList<>();
        for (GatheringMaterial.Type type: gatheringType.getMaterialTypes()) {
            subArgs.add(type.name().toLowerCase());
        }
        this.subArgs = subArgs;
    }
    /**
     * Leaves subArgs as an empty mutable list, so getSubArgs on these constants returns an empty
     * list, not null.
     */
    GatheringMaterialCommandArg(GatheringType gatheringType, int subtypeCount) {
        this.gatheringTypes = new ArrayList<>(List.of(gatheringType));
        this.subtypeCount = subtypeCount;
        this.subArgs = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, so FLERISI's sub-arguments are the List.of given at its
     * declaration.
     */
    GatheringMaterialCommandArg(GatheringType gatheringType, int subtypeCount, List<String> subArgs) {
        this.gatheringTypes = new ArrayList<>(List.of(gatheringType));
        this.subtypeCount = subtypeCount;
        this.subArgs = subArgs;
    }

    /**
     * The gatheringTypes list is stored as passed rather than copied into a new ArrayList as the
     * single-type constructors do.
     */
    GatheringMaterialCommandArg(List<GatheringType> gatheringTypes, int subtypeCount) {
        this.gatheringTypes = gatheringTypes;
        this.subtypeCount = subtypeCount;
        List<String> subArgs = new ArrayList<>();
        // Appends each type's material-type names in turn, so two types give their names back to
        // back, for example all mining entries followed by all fishing entries for MOLTEN.
        for (GatheringType type: gatheringTypes) {
            for (GatheringMaterial.Type subtype : type.getMaterialTypes()) {
                subArgs.add(subtype.name().toLowerCase());
            }
        }
        this.subArgs = subArgs;
    }

    /**
     * Matches against constant names case-insensitively, so "larbonic_geode" finds LARBONIC_GEODE,
     * but "larbonic geode" with a space finds nothing.
     */
    public static GatheringMaterialCommandArg fromName(String name) {
        for (GatheringMaterialCommandArg arg: GatheringMaterialCommandArg.values()) {
            if (arg.name().equalsIgnoreCase(name)) {
                return arg;
            }
        }
        // Any unmatched name, null included, falls back to COPPER rather than failing.
        return COPPER;
    }

    @Override
    public List<String> getSubArgs() {
        return subArgs;
    }

    public int getSubtypeCount() {
        return subtypeCount;
    }

    public List<GatheringType> getGatheringTypes() {
        return gatheringTypes;
    }
}
