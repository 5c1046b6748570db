/*
 * Models each gatherable profession material as an enum constant with its gathering type, level,
 * color, total mount stat, a display prefix and the Type it gives on each click side, plus nested
 * Item, Type and Tier types for concrete stacks. An item stack is parsed by reading a tier number
 * from its model-data string and a name from its custom name. itemFrom then takes the last word of
 * the name as the Type and the first word as the prefix. fromTypeAndName picks the constant whose
 * Type on the matching side and whose prefix both agree. Special materials put SPECIAL on both
 * sides and are found by their whole prefix through specialOf and specialItemFrom.
 */
package com.welraro.wynncraft.professions.enums;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.component.PersistableKey;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.item.parser.parsers.CustomName;
import com.welraro.wynncraft.mount.Mount.MountStatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public enum GatheringMaterial {
    // Mining
    COPPER          (GatheringType.MINING,    1, 0xB84D13, 12),
    GRANITE         (GatheringType.MINING,   10, 0xCD956C, 15),
    GOLD            (GatheringType.MINING,   20, 0xD0A94A, 17.5D),
    SANDSTONE       (GatheringType.MINING,   30, 0xF2E599, 20),
    IRON            (GatheringType.MINING,   40, 0x9C9A96, 22),
    SILVER          (GatheringType.MINING,   50, 0xDAE6E5, 25.5D),
    COBALT          (GatheringType.MINING,   60, 0x5898D3, 28),
    KANDERSTONE     (GatheringType.MINING,   70, 0x9CCFBD, 30.5D),
    DIAMOND         (GatheringType.MINING,   80, 0x78E1E9, 32.5D),
    /**
     * An explicit prefix with special false keeps the gathering type's left and right Types, so
     * MOLTEN_ORE yields "Molten" items of the same Types as COPPER; several constants share a
     * prefix such as "Dernic", and only the Type tells them apart.
     */
    MOLTEN_ORE      (GatheringType.MINING,   90,   "Molten", false,         0xC01F1B, 35.5D),
    VOIDSTONE       (GatheringType.MINING,  100, 0xDF82DB, 38),
    DERNIC_ORE      (GatheringType.MINING,  105,  "Dernic", false,          0xAC5DC6, 39),
    TITANIUM        (GatheringType.MINING,  110, 0x9CA4C7, 41),
    CINNABAR        (GatheringType.MINING,  115, 0xF2536B, 41.5D),

    /**
     * Special true replaces both sides with Type.SPECIAL; every such constant here also carries a
     * total mount stat of 0.
     */
    LARBONIC_GEODE  (GatheringType.MINING,  105, "Foul Larbonic Shell", true, 0xC7C297, 0),

    // Woodcutting
    OAK             (GatheringType.WOODCUTTING,  1, 0x7D5F3A, 12),
    BIRCH           (GatheringType.WOODCUTTING, 10, 0xDEC37E, 15),
    WILLOW          (GatheringType.WOODCUTTING, 20, 0x3F4E32, 17.5D),
    ACACIA          (GatheringType.WOODCUTTING, 30, 0x8F5327, 20),
    SPRUCE          (GatheringType.WOODCUTTING, 40, 0x634B2E, 22),
    JUNGLE          (GatheringType.WOODCUTTING, 50, 0x8E6445, 25.5D),
    DARK            (GatheringType.WOODCUTTING, 60, 0x3D2616, 28),
    LIGHT           (GatheringType.WOODCUTTING, 70, 0x97896C, 30.5D),
    PINE            (GatheringType.WOODCUTTING, 80, 0x503E2C, 32.5D),
    AVO             (GatheringType.WOODCUTTING, 90, 0x979350, 35.5D),
    SKY             (GatheringType.WOODCUTTING,100, 0x6C8695, 38),
    DERNIC_WOOD     (GatheringType.WOODCUTTING,105,     "Dernic",    false, 0x624572, 39),
    MAPLE           (GatheringType.WOODCUTTING,110, 0xFC9447, 41),
    REDWOOD         (GatheringType.WOODCUTTING,115, 0xAD382A, 41.5D),

    BAMBOO          (GatheringType.WOODCUTTING,80,                   "Bamboo", true, 0x758620, 0),
    FLERISI_TREE    (GatheringType.WOODCUTTING,85,      "Unrefined Smouldering Wood",  true, 0x8C3520, 0),
    FLERISI_TRUNK   (GatheringType.WOODCUTTING,85,      "Unrefined Smouldering Chunk", true, 0x2E3482, 0),
    INDUSTREE       (GatheringType.WOODCUTTING,133,                    "Industree", true, 0xFFFFFF, 0),

    // Farming
    WHEAT           (GatheringType.FARMING,  1, 0xEBBA58, 12),
    BARLEY          (GatheringType.FARMING, 10, 0xEECF99, 15),
    OAT             (GatheringType.FARMING, 20, 0x708526, 17.5D),
    MALT            (GatheringType.FARMING, 30, 0xDA9929, 20),
    HOPS            (GatheringType.FARMING, 40, 0x5C7732, 22),
    RYE             (GatheringType.FARMING, 50, 0x746555, 25.5D),
    MILLET          (GatheringType.FARMING, 60, 0x95731C, 28),
    DECAY           (GatheringType.FARMING, 70, 0x6A5522, 30.5D),
    RICE            (GatheringType.FARMING, 80, 0xEFD98D, 32.5D),
    SORGHUM         (GatheringType.FARMING, 90, 0xD47E40, 35.5D),
    HEMP            (GatheringType.FARMING,100, 0x495A16, 38),
    DERNIC_SEED     (GatheringType.FARMING,105, "Dernic",            false, 0x724B80, 39),
    JUTE            (GatheringType.FARMING,110, 0x866644, 41),
    HEATHER         (GatheringType.FARMING,115, 0xB25AB8, 41.5D),

    RED_MUSHROOM    (GatheringType.FARMING,         1, "Red Mushroom",   true, 0x982D2D, 0),
    BROWN_MUSHROOM  (GatheringType.FARMING,         1, "Brown Mushroom", true, 0x664A38, 0),
    VOIDGLOOM       (GatheringType.FARMING,       105,        "Gloomy Rose", true, 0x6E1C54, 0),

    // Fishing
    GUDGEON         (GatheringType.FISHING,  1, 0x8EABBD, 12),
    TROUT           (GatheringType.FISHING, 10, 0x2E5145, 15),
    SALMON          (GatheringType.FISHING, 20, 0xC43B16, 17.5D),
    CARP            (GatheringType.FISHING, 30, 0xA88B56, 20),
    ICEFISH         (GatheringType.FISHING, 40, 0x6EB9D7, 22),
    PIRANHA         (GatheringType.FISHING, 50, 0x425C7E, 25.5D),
    KOI             (GatheringType.FISHING, 60, 0xDA5838, 28),
    GYLIA           (GatheringType.FISHING, 70, 0xB958BC, 30.5D),
    BASS            (GatheringType.FISHING, 80, 0xA4B55F, 32.5D),
    MOLTEN_EEL      (GatheringType.FISHING, 90,   "Molten", false,         0xE61C0D, 35.5D),
    STARFISH        (GatheringType.FISHING,100, 0xAB470D, 38),
    DERNIC_FISH     (GatheringType.FISHING,105,  "Dernic", false,         0xA187A2, 39),
    STURGEON        (GatheringType.FISHING,110, 0x646162, 41),
    MAHSEER         (GatheringType.FISHING,115, 0x827026, 41.5D),

    ABYSSAL_MATTER  (GatheringType.FISHING,          90,      "Abyssal Matter",true, 0x6E8FA8, 0),

    ;

    private final GatheringType gatheringType;
    private final int level;
    /**
     * Left, right and prefix are not final because the delegating constructors overwrite them
     * after the base constructor has filled them in.
     */
    private Type leftMaterial;
    private Type rightMaterial;
    private String displayPrefix;
    private final int color;
    private final double totalMountStat;

    /**
     * Derives the prefix from the constant name and copies both click-side Types from the
     * gathering type, so COPPER starts with the prefix "Copper" (title-cased by TextUtils) and
     * mining's left and right Types.
     */
    GatheringMaterial(GatheringType gatheringType, int level, int color, double totalMountStat) {
        this.gatheringType = gatheringType;
        this.level = level;
        this.displayPrefix = this.defaultDisplay();
        this.leftMaterial = gatheringType.getLeftMaterial();
        this.rightMaterial = gatheringType.getRightMaterial();
        this.color = color;
        this.totalMountStat = totalMountStat;

    }

    /**
     * The empty prefix handed to the delegate is replaced at once by the name-derived one, so this
     * form differs from the base constructor only through the special flag.
     */
    GatheringMaterial(GatheringType gatheringType, int level, boolean special, int color, double totalMountStat) {
        this(gatheringType, level, "", special, color, totalMountStat);
        this.displayPrefix = this.defaultDisplay();
    }

    GatheringMaterial(GatheringType gatheringType, int level, String displayPrefix, boolean special, int color, double totalMountStat) {
        this(gatheringType, level, color, totalMountStat);
        this.displayPrefix = displayPrefix;
        // Runs after delegation, so the gathering type's Types are overwritten rather than merged,
        // and a special constant answers SPECIAL for either click.
        if (special) this.leftMaterial = this.rightMaterial = Type.SPECIAL;
    }

    private String defaultDisplay() {
        return TextUtils.toTitleCase(this.name().replace('_', ' '));
    }

    /**
     * Appends SPECIAL to the list the gathering type returns, so that list must accept add; an
     * unmodifiable list would throw UnsupportedOperationException here.
     */
    public Type[] possibleTypes() {
        List<Type> t = this.gatheringType.getMaterialTypes();
        t.add(Type.SPECIAL);
        return t.toArray(Type[]::new);
    }

    @Nullable
    private Type getTypeMaterialName(GatheringType gatheringType, String name) {
        if (!this.gatheringType.equals(gatheringType)) return null;

        if (this.leftMaterial.equals(Type.SPECIAL)) {
            if (this.displayPrefix.equals(name)) {
                return Type.SPECIAL;
            }
        } else if (name.contains(this.displayPrefix)){
            // Copied into an ArrayList because Stream.toList returns an unmodifiable list and
            // removeLast needs a mutable one.
            List<String> words = new ArrayList<>(Arrays.stream(name.split(" ")).toList());
            Type type = Type.fromString(words.removeLast());
            if (!type.equals(Type.SPECIAL) && this.displayPrefix.equals(String.join(" ", words))) {
                return type;
            }
        }

        return null;
    }

    public Type getMaterialType(boolean leftClick) {
        return leftClick ? this.leftMaterial : this.rightMaterial;
    }

    /**
     * Only SPECIAL prints as an empty string, so special materials return their bare prefix and
     * all others append, after a space, the gathering type's material for that click side.
     */
    public String getMaterialName(boolean leftClick) {
        String matTypeName = this.getMaterialType(leftClick).toString();
        if (matTypeName.isEmpty()) return this.displayPrefix;
        return this.displayPrefix + " " +  this.gatheringType.getMaterial(leftClick);
    }

    /**
     * Turns each null exit of resolveProfMat into an empty Optional.
     */
    public static Optional<Item> fromItemStack(class_1799 itemStack) {
        return Optional.ofNullable(resolveProfMat(itemStack));
    }

    /**
     * Used with find(), so the tier text may sit anywhere in the string; "profession_tier_2"
     * inside it yields the group "2".
     */
    private static final Pattern CMD_TIER_PATTERN = Pattern.compile("profession_tier_(?<tier>\\d+)");

    // Reads the tier from the custom model data and the material from the custom name
    @Nullable
    private static Item resolveProfMat(class_1799 stack) {
        // Every missing piece ends in null: no model data, no string at index 1, no tier match, no
        // custom name, or a name CustomName cannot parse.
        class_9280 cmd = stack.method_65359().method_58694(class_9334.field_49637);
        if (cmd == null) return null;

        int tier;
        {
            String tierCmd = cmd.method_65366(1); // get flag for 'profession'
            if (tierCmd == null) return null;
            Matcher matcher = CMD_TIER_PATTERN.matcher(tierCmd);
            if (!matcher.find()) return null;

            // 1 is passed as the default; whatever number results, only 1 to 3 survive, since
            // itemFrom rejects Tier.NONE.
            tier = GeneralUtils.parseIntSafe(matcher.group("tier"), 1);
        }

        class_2561 text = stack.method_65130();
        if (text == null) return null;
        CustomName customName = CustomName.parse(stack.method_65130()).orElse(null);
        if (customName == null) return null;

        // The stack's count becomes the Item's count.
        return GatheringMaterial.itemFrom(customName.itemName(), tier, stack.method_7947()).orElse(null);
    }

    /**
     * Scans constants in declaration order and returns the first whose Type on the side chosen by
     * type.isLeftMaterial() equals type and whose prefix equals the text exactly; the Type is what
     * narrows shared prefixes like "Dernic" to the constants carrying that Type on that side.
     */
    public static Optional<GatheringMaterial> fromTypeAndName(Type type, String displayPrefix) {
        for (GatheringMaterial material : GatheringMaterial.values()) {
            if (type.equals(material.getMaterialType(type.isLeftMaterial())) && material.displayPrefix.equals(displayPrefix)) {
                return Optional.of(material);
            }
        }
        return Optional.empty();
    }

    /**
     * Considers only constants of the given gathering type whose left side is SPECIAL, and matches
     * the whole prefix exactly, so FARMING with "Gloomy Rose" yields VOIDGLOOM.
     */
    public static Optional<GatheringMaterial> specialOf(GatheringType type, String name) {
        for (GatheringMaterial material : Arrays.stream(GatheringMaterial.values())
                .filter(m -> m.getGatheringType() == type)
                .filter(m -> m.getLeftMaterial() == Type.SPECIAL).toList()) {
            if (material.displayPrefix.equals(name)) return Optional.of(material);
        }
        return Optional.empty();
    }

    /**
     * Needs at least two words: the last becomes the Type and only the first is matched as the
     * prefix. For "Copper Ingot" with tier 2 and count 5, INGOT and Tier.TWO are found, and a
     * COPPER Item of count 5 results if COPPER has INGOT on the left; an unknown last word or a
     * tier outside 1 to 3 returns empty.
     */
    public static Optional<Item> itemFrom(String rawName, int tier, int count) {
        String[] split = rawName.split(" ");
        if (split.length < 2) return Optional.empty();
        Type type = Type.fromString(split[split.length - 1]);
        // fromString returns SPECIAL for any unrecognised word, so this check rejects unknown
        // Types and special names alike.
        if (type == Type.SPECIAL) return Optional.empty();
        Tier t = Tier.fromStarCount(tier);
        if (t == Tier.NONE) return Optional.empty();
        Optional<GatheringMaterial> matOpt = fromTypeAndName(type, split[0]);
        return matOpt.map(mat -> mat.new Item(type, t, count));
    }

    public static Optional<Item> specialItemFrom(GatheringType type, String name, int itemCount) {
        return specialOf(type, name).map(m -> {
            // Only RED_MUSHROOM and BAMBOO get Tier.ZERO; every other special material is
            // untiered.
            Tier tier = (m == RED_MUSHROOM || m == BAMBOO) ? Tier.ZERO : Tier.NONE;
            return m.new Item(Type.SPECIAL, tier, itemCount);
        });
    }

    @Override
    public String toString() {
        // Returns the prefix alone, so constants sharing a prefix, like the four Dernic ones,
        // print the same.
        return this.displayPrefix;
    }

    public GatheringType getGatheringType() {
        return this.gatheringType;
    }

    public int getLevel() {
        return this.level;
    }

    public Type getLeftMaterial() {
        return this.leftMaterial;
    }

    public Type getRightMaterial() {
        return this.rightMaterial;
    }

    public String getDisplayPrefix() {
        return this.displayPrefix;
    }

    public int getColor() {
        return this.color;
    }

    public double getTotalMountStat() {
        return this.totalMountStat;
    }

    /**
     * Bound to its enclosing constant as an inner class, so Items are created as material.new
     * Item(...); count is carried but ignored by every comparison and by hashCode.
     */
    public class Item implements PersistableKey {
        private final GatheringMaterial material = GatheringMaterial.this;
        private final Type type;
        private final Tier tier;
        private final int count;
        private final String displayName;

        public Item(Type type, Tier tier) {
            this(type, tier, 0);
        }

        /**
         * Joins prefix, Type display name and tier string, adding a space only before a non-blank
         * part. COPPER with INGOT and ONE gives "Copper Ingot" plus a space and the tier string,
         * while LARBONIC_GEODE with SPECIAL and NONE gives just "Foul Larbonic Shell".
         */
        public Item(Type type, Tier tier, int count) {
            this.type = type;
            this.tier = tier;
            this.count = count;
            String typeName = type.getDisplayName();
            String tierName = tier.toString();
            this.displayName = GatheringMaterial.this.displayPrefix + (typeName.isBlank() ? "" : " ") + typeName + (tierName.isBlank() ? "" : " ") + tierName;
        }

        /**
         * Keeps a caller-supplied display name as is; ofCount and normalized use this form, so the
         * name is not rebuilt.
         */
        protected Item(Type type, Tier tier, int count, String displayName) {
            this.type = type;
            this.tier = tier;
            this.count = count;
            this.displayName = displayName;
        }

        /**
         * The display name without the tier, for example "Copper Ingot".
         */
        public String getName() {
            String typeName = type.getDisplayName();
            return GatheringMaterial.this.displayPrefix + (type.getDisplayName().isBlank() ? "" : " ") + typeName;
        }

        /**
         * Comparison ladder: sameMaterial compares the enclosing constant only,
         * sameMaterialAndType adds the Type, and sameItem adds the Tier; none of them looks at
         * count.
         */
        public boolean sameMaterial(Object o) {
            if (this == o) return true;
            if (o instanceof Item other) {
                return this.material.equals(other.material);
            }
            return false;
        }

        public boolean sameMaterialAndType(Object o) {
            if (this == o) return true;
            if (o instanceof Item other) {
                return this.material.equals(other.material) && this.type.equals(other.type);
            }
            return false;
        }

        public boolean sameItem(Object o) {
            if (this == o) return true;
            if (o instanceof Item other) {
                return this.material.equals(other.material) && this.tier.equals(other.tier) && this.type.equals(other.type);
            }
            return false;
        }

        /**
         * A copy that differs only in count.
         */
        public Item ofCount(int count) {
            return new Item(this.type, this.tier, count, this.displayName);
        }

        /**
         * Sets tier to NONE and count to 0 while keeping the display name built for the original
         * tier.
         */
        public Item normalized() {
            return new Item(this.type, Tier.NONE, 0, this.displayName);
        }

        @Override
        public String toString() {
            return "Item{" +
                    "material=" + material +
                    ", type=" + type +
                    ", tier=" + tier +
                    ", count=" + count +
                    ", displayName='" + displayName + '\'' +
                    '}';
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that sameItem compares, leaving count out.
            return Objects.hash(material, tier, type);
        }

        @Override
        public String persistKey() {
            // Built from constant names, for example "COPPER:INGOT:ONE", so renaming a constant of
            // these three enums changes keys already stored.
            return this.material.name() + ":" + this.type.name() + ":" + this.tier.name();
        }

        public GatheringMaterial getMaterial() {
            return this.material;
        }

        public Type getType() {
            return this.type;
        }

        public Tier getTier() {
            return this.tier;
        }

        public int getCount() {
            return count;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }

    /**
     * Kind of gathered item, carrying the word used in item names, its related mount stats and the
     * crafting types listed as using it.
     */
    public enum Type {
        INGOT ("Ingot", List.of(MountStatType.TOUGHNESS, MountStatType.ENERGY),
            CraftingType.WEAPONSMITHING, CraftingType.ARMOURING, CraftingType.TAILORING),
        GEM ("Gem", List.of(MountStatType.TRAINING, MountStatType.SPEED, MountStatType.ENERGY),
            CraftingType.JEWELING),
        WOOD("Plank", List.of(MountStatType.ACCELERATION, MountStatType.TOUGHNESS, MountStatType.SPEED),
            CraftingType.WEAPONSMITHING, CraftingType.WOODWORKING),
        PAPER("Paper", List.of(MountStatType.ALTITUDE, MountStatType.BOOST),
            CraftingType.ARMOURING, CraftingType.SCRIBING),
        STRING ("String", List.of(MountStatType.BOOST, MountStatType.HANDLING, MountStatType.ACCELERATION),
            CraftingType.TAILORING, CraftingType.WOODWORKING),
        GRAINS ("Grains", List.of(MountStatType.SPEED, MountStatType.ALTITUDE),
            CraftingType.COOKING, CraftingType.ALCHEMISM),
        OIL ("Oil", List.of(MountStatType.HANDLING, MountStatType.TRAINING, MountStatType.ALTITUDE),
            CraftingType.WOODWORKING, CraftingType.JEWELING, CraftingType.ALCHEMISM, CraftingType.SCRIBING),
        MEAT ("Meat", List.of(MountStatType.ENERGY, MountStatType.ACCELERATION),
            CraftingType.COOKING),
        /**
         * Its empty display name and empty toString let SPECIAL vanish from built names and mark
         * special materials in getMaterialName.
         */
        SPECIAL ("", List.of()) {
            @Override
            public String toString() {
                return "";
            }
        },
        ;

        private final CraftingType[] utilization;
        private final String displayName;
        private final List<MountStatType> mountStats;

        Type(String displayName, List<MountStatType> mountStats, CraftingType... utilization) {
            this.utilization = utilization;
            this.displayName = displayName;
            this.mountStats = mountStats;
        }

        /**
         * Matches display names, not constant names, ignoring case, so "plank" gives WOOD while
         * "wood", like any unknown word, falls through to SPECIAL.
         */
        public static Type fromString(String string) {
            for (Type type : Type.values()) {
                if (type.getDisplayName().equalsIgnoreCase(string)) {
                    return type;
                }
            }
            return SPECIAL;
        }

        /**
         * Title-cases the constant name, so WOOD prints "Wood" even though its display name is
         * "Plank".
         */
        @Override
        public String toString() {
            return TextUtils.toTitleCase(this.name());
        }

        /**
         * SPECIAL items are untiered or zero-tier; all others use the three star tiers that
         * fromStarCount can produce.
         */
        public Tier[] possibleTiers() {
            if (this == Type.SPECIAL) return new Tier[] {Tier.NONE, Tier.ZERO};
            return new Tier[] {Tier.ONE, Tier.TWO, Tier.THREE};
        }

        /**
         * Chooses which click side fromTypeAndName compares; every other Type, SPECIAL included,
         * is checked against the right side.
         */
        public boolean isLeftMaterial() {
            return switch (this) {
                case INGOT, WOOD, STRING, OIL -> true;
                default -> false;
            };
        }


        /**
         * Pairs each gathering type with one Type that isLeftMaterial marks as left and one it
         * does not; SPECIAL maps to UNKNOWN.
         */
        public GatheringType getGatheringType() {
            return switch (this) {
                case INGOT, GEM -> GatheringType.MINING;
                case WOOD, PAPER -> GatheringType.WOODCUTTING;
                case STRING, GRAINS -> GatheringType.FARMING;
                case OIL, MEAT -> GatheringType.FISHING;
                default -> GatheringType.UNKNOWN;
            };
        }

        public CraftingType[] getUtilization() {
            return utilization;
        }

        public String getDisplayName() {
            return displayName;
        }

        public List<MountStatType> getMountStats() {
            return this.mountStats;
        }
    }

    public enum Tier {
        /**
         * The probabilities of ONE, TWO and THREE add up to 1.00, while NONE and ZERO carry 0.
         */
        NONE(0.f, ColorInteger.GRAY),
        ZERO(0.f, ColorInteger.DARK_GRAY),
        ONE(.89f, ColorInteger.YELLOW),
        TWO(.10f, ColorInteger.LIGHT_PURPLE),
        THREE(.01f, ColorInteger.AQUA);

        private final float estimatedProbability;
        private final int color;

        Tier(float estimatedProbability, int color) {
            this.estimatedProbability = estimatedProbability;
            this.color = color;
        }

        /**
         * Only 1, 2 and 3 map to star tiers; 0, negatives and larger counts all give NONE, never
         * ZERO.
         */
        private static Tier fromStarCount(int starCount) {
            if (starCount == 1) return ONE;
            if (starCount == 2) return TWO;
            if (starCount == 3) return THREE;
            return NONE;
        }

        /**
         * Matches constant names ignoring case, so "two" gives TWO; anything else gives NONE.
         */
        public static Tier fromString(String string) {
            for (Tier tier : Tier.values()) {
                if (tier.name().equalsIgnoreCase(string)) {
                    return tier;
                }
            }
            return NONE;
        }

        @Override
        public String toString() {
            // NONE falls to the empty default, which Item's constructor treats as blank and skips
            // along with its space; ZERO to THREE each return their own formatting string.
            return switch (this) {
                case ZERO -> "§6[§8✫✫✫§6]§r";
                case ONE -> "§6[§e✫§8✫✫§6]§r";
                case TWO -> "§6[§e✫✫§8✫§6]§r";
                case THREE -> "§6[§e✫✫✫§6]§r";
                default -> "";
            };
        }

        public float getEstimatedProbability() {
            return estimatedProbability;
        }

        public int getColor() {
            return color;
        }
    }
}
