/*
 * Shared constants for the mod: JSON mappers, styled text snippets, icon strings, a date format,
 * fixed lists of game names used for sorting, and level tables. Everything is built in static
 * initialisers, which run in textual order, so a field that reads another field must stay below
 * it. Resource identifiers are built from MOD_ID when the class (or the nested Texture class) is
 * first initialised, and text objects are built from ColorInteger values read at that same moment.
 * Several fields are not final and can be replaced at runtime.
 */
package com.welraro.constant;

import com.google.gson.Gson;
import com.welraro.util.general.MapUtils;
import com.welraro.util.text.render.FlashAnimationNode;
import com.welraro.util.text.render.RotatingTextureNode;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;

public class Constants {
    /**
     * Namespace for every identifier built with method_60655 in this class, including the Texture
     * entries.
     */
    public static final String MOD_ID = "";
    public static final Gson GSON = new Gson();
    /**
     * rebuild() returns a builder seeded from a default mapper. Turning off these four failure
     * features means unknown or ignored JSON properties are skipped, bad subtype ids do not throw,
     * and a JSON null aimed at a primitive field leaves that field at its default value, such as 0
     * or false.
     */
    public static final ObjectMapper LENIENT_MAPPER = new ObjectMapper().rebuild()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false)
            .configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false)
            .configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false)
            .build();

    /**
     * One shared instance, coloured with the DARK_GRAY value that ColorInteger holds when this
     * class is initialised.
     */
    public static final class_2561 DEFAULT_SEPARATOR = class_2561.method_43470("").method_54663(ColorInteger.DARK_GRAY);
    /**
     * Because this is a Supplier, each get() builds a new FlashAnimationNode, so callers do not
     * share animation state. The field is not final and can be swapped.
     */
    public static Supplier<FlashAnimationNode> SUCCESS_FLASH_NODE = () -> FlashAnimationNode.map(class_2960.method_60655(MOD_ID, "textures/misc/success.png"), 8, 8, 22, 1);

    //Wynn Prefix Symbols
    public static final String CROSS = "";
    public static final String CHECK_MARK = "";
    public static final String STAR = "";
    /**
     * A Unicode Private Use Area code point, so the glyph shown comes from whichever font resource
     * maps it.
     */
    public static final String DIRECT_MESSAGE_ARROW = "\uE003";
    public static final String PARTY_PREFIX = "";
    public static final String PARTY_PREFIX_ICONLESS = "";

    //Wynn Icons & Professions
    public static final String FISHING_ICON = "";
    public static final String WOODCUTTING_ICON = "";
    public static final String MINING_ICON = "";
    public static final String FARMING_ICON = "";
    public static final String JEWELING_ICON = "";
    public static final String ARMOURING_ICON = "";
    public static final String WEAPONSMITHING_ICON = "";
    public static final String WOODWORKING_ICON = "";
    public static final String TAILORING_ICON = "";
    public static final String ALCHEMISM_ICON = "";
    public static final String SCRIBING_ICON = "";
    public static final String COOKING_ICON = "";

    //Formatted Text
    public static final class_2561 CROSS_TEXT = class_2561.method_43470(CROSS).method_54663(ColorInteger.RED);
    public static final class_2561 CHECK_MARK_TEXT = class_2561.method_43470(CHECK_MARK).method_54663(ColorInteger.GREEN);

    /**
     * The four click texts below reference this field in their initialisers, so it has to stay
     * declared above them.
     */
    public static class_11719.class_11721 KEYBIND_FONT = new class_11719.class_11721(class_2960.method_60656("keybind"));
    /**
     * Each of the four click texts is its own object, styled by calling method_27704 with
     * KEYBIND_FONT on field_24360. All four are non-final.
     */
    public static class_2561 LEFT_CLICK = class_2561.method_43470("").method_10862(class_2583.field_24360.method_27704(KEYBIND_FONT));
    public static class_2561 RIGHT_CLICK = class_2561.method_43470("").method_10862(class_2583.field_24360.method_27704(KEYBIND_FONT));
    public static class_2561 SHIFT_LEFT_CLICK = class_2561.method_43470("").method_10862(class_2583.field_24360.method_27704(KEYBIND_FONT));
    public static class_2561 SHIFT_RIGHT_CLICK = class_2561.method_43470("").method_10862(class_2583.field_24360.method_27704(KEYBIND_FONT));

    public static final String NPC_NAME = "";
    /**
     * Splits a bracketed tag from the rest of the line. For example, "[VIP] Steve" gives tag
     * "[VIP]" and name "Steve". The lazy match stops at the first "]", so "[A] [B] x" gives tag
     * "[A]" and name "[B] x". At least one whitespace character must follow the tag, so
     * "[VIP]Steve" does not match, while "[VIP] " matches with an empty name. Without DOTALL,
     * input containing a line break does not match.
     */
    public static final Pattern TAGGED_PLAYER = Pattern.compile("^(?<tag>\\[.*?])\\s+(?<name>.*)$");
    public static final Pattern GHOST_TAG = Pattern.compile("");

    public static final String WYNN_MESSAGE_START = "";
    public static final String WYNN_MESSAGE_END = "";
    public static final String WYNN_BACKGROUND_CHAR = "";
    public static final String CHAMPION_BADGE = "";
    public static final String HERO_BADGE = "";
    public static final String VIP_PLUS_BADGE = "";
    public static final String VIP_BADGE = "";
    public static final String WIDE_SPACE = "";
    /**
     * Pattern of English day and month abbreviations, a 24-hour time and a zone name.
     * Locale.ENGLISH makes parsing and formatting independent of the JVM's default locale.
     */
    public static final SimpleDateFormat WYNNCRAFT_DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    //Wynncraft Mythics
    public static List<String> MYTHIC = List.of("", "Freedom", "Grandmother", "Ignis", "Divzer", "Spring", "Stratiformis","Epoch", "Labyrinth", "Apocalypse", "Hero", "Guardian", "Alkatraz",
            "Idol", "Thrundacrack", "Collapse", "Bloodbath", "Convergence", "Pure", "Lament", "Gaia", "Monster", "Fatal", "Singularity", "Warp", "Quetzalcoatl", "Trance",
            "Archangel", "Nullification", "Weathered", "Grimtrap", "Cataclysm", "Nirvana", "Inferno", "Oblivion", "Hanafubuki", "Aftershock", "Olympic", "Hadal", "Sunstar",
            "Fantasia", "Toxoplasmosis", "Absolution", "Immolation", "Resonance"
    );

    //SortGroups
    public static final String[] GAMEMODE_ORDER =        { "hardcore", "ultimate_ironman", "ironman", "craftsman", "hunted" };
    /**
     * PROFESSIONS and PROFESSIONS_LOWERCASE are parallel: the same index holds the same
     * profession, in the two cases. Together, the gathering and crafting arrays below cover all 12
     * lowercase names in the same order, the first four and the remaining eight.
     */
    public static final String[] PROFESSIONS =           { "Fishing", "Woodcutting", "Mining", "Farming", "Scribing", "Jeweling", "Alchemism", "Cooking", "Weaponsmithing", "Tailoring", "Woodworking", "Armouring" };
    public static final String[] PROFESSIONS_LOWERCASE = { "fishing", "woodcutting", "mining", "farming", "scribing", "jeweling", "alchemism", "cooking", "weaponsmithing", "tailoring", "woodworking", "armouring" };
    public static final String[] GATHERING_PROFESSIONS = {                                                           "fishing", "woodcutting", "mining", "farming"                                                             };
    public static final String[] CRAFTING_PROFESSIONS =  {                          "scribing", "jeweling", "alchemism", "cooking", "weaponsmithing", "tailoring", "woodworking", "armouring"                                                    };
    /**
     * Listed from the highest level in RAIDS_LEVELS down: 103, 95, 79, 54.
     */
    public static final String[] RAIDS =                 { "The Nameless Anomaly", "The Canyon Colossus", "Orphion's Nexus of Light", "Nest of the Grootslangs" };
    /**
     * Arguments are laid out as name, level pairs in ascending level order. The declared
     * LinkedHashMap type keeps that insertion order when iterating.
     */
    public static final LinkedHashMap<String, Integer> RAIDS_LEVELS = MapUtils.createGenericLinkedMap(
            "Nest of the Grootslangs",   54,
            "Orphion's Nexus of Light",  79,
            "The Canyon Colossus",       95,
            "The Nameless Anomaly",      103,
            "The Wartorn Palace",        119
    );
    /**
     * Leveled dungeons come in ascending order, and Fallen Factory and Corrupted Ice Barrows share
     * level 90. The legacy block all carries -1 in place of a level.
     */
    public static final Map<String, Integer> DUNGEON_LEVELS = MapUtils.createGenericLinkedMap(
            "Decrepit Sewers",           8,
            "Infested Pit",              17,
            "Underworld Crypt",          23,
            "Timelost Sanctum",          27,
            "Sand-Swept Tomb",           36,
            "Ice Barrows",               45,
            "Undergrowth Ruins",         54,
            "Galleon's Graveyard",       63,
            "Corrupted Decrepit Sewers", 70,
            "Corrupted Infested Pit",    74,
            "Corrupted Lost Sanctuary",  78,
            "Corrupted Underworld Crypt",82,
            "Corrupted Sand-Swept Tomb", 86,
            "Fallen Factory",            90,
            "Corrupted Ice Barrows",     90,
            "Corrupted Undergrowth Ruins", 94,
            "Corrupted Galleon's Graveyard", 98,
            "Eldritch Outlook",          101,
            //Legacy Dungeons
            "Jungle",                    -1,
            "Ocean",                     -1,
            "",                          -1,
            "Silverfish",                -1,
            "Zombie",                    -1,
            "Lost Sanctuary",            -1,
            "Animal",                    -1,
            "Spider",                    -1,
            "Skeleton",                  -1
    );
    /**
     * The 18 leveled dungeons of DUNGEON_LEVELS in exact reverse order, highest level first.
     */
    public static final String[] DUNGEONS =               { "Eldritch Outlook", "Corrupted Galleon's Graveyard", "Corrupted Undergrowth Ruins", "Corrupted Ice Barrows", "Fallen Factory", "Corrupted Sand-Swept Tomb", "Corrupted Underworld Crypt", "Corrupted Lost Sanctuary", "Corrupted Infested Pit", "Corrupted Decrepit Sewers", "Galleon's Graveyard", "Undergrowth Ruins", "Ice Barrows", "Sand-Swept Tomb", "Timelost Sanctum", "Underworld Crypt", "Infested Pit", "Decrepit Sewers" };
    /**
     * Same entries and order as the legacy block of DUNGEON_LEVELS.
     */
    public static final String[] LEGACY_DUNGEONS =      { "Jungle", "Ocean", "", "Silverfish", "Zombie", "Lost Sanctuary", "Animal", "Spider", "Skeleton"  };

    /**
     * Sort order for material names. A name's index is its rank, and lookups compare whole strings
     * exactly.
     */
    public static final String[] GATHERING_MATERIAL_ORDER = { "Gudgeon", "", "Wheat", "Copper", "Trout", "Birch Logs", "Barley", "Granite", "Salmon", "Willow Logs", "Oats", "Gold", "Carp", "Acacia Logs", "Malt", "Sandstone", "Icefish", "Spruce Logs", "Hops", "Iron", "Piranha", "Jungle Logs", "", "Silver", "", "Dark Logs", "Millet", "Cobalt", "Gylia Fish", "Light Logs", "Decay Roots", "Kanderstone", "Pine Logs", "Bass", "Bamboo", "Rice", "Diamonds", "Molten Eel", "", "Sorghum", "Molten Ore" };
    public static final String[] SLAYING_MATERIAL_ORDER =   { "Forest Webs", "Brown Mushrooms", "Bone Meal", "Mashed Insect", "Coyote Fangs", "Snow Clumps", "", "Viscous Slime", "Lizard Scales", "Unholy Spirits", "Ancient Metal", "Severed Hearts", "Myconid Spores", "Arcane Anomalies", "Pure Rain Stone", "Goblin Teeth", "Sharp Claws", "Robot Antennas", "Fluffy Fur", "Perkish Potatoes", "Acid Magma", "Unmeltable Ice", "Broken Helmets", "Demonic Ashes", "Manis Carapaces", "Void Essences", "Silver Feathers", "Holy Powders", "Dragonling Scales" };

    /**
     * As a nested static class, Texture is initialised on its first use, separately from
     * Constants, and its identifiers are built from MOD_ID at that point.
     */
    public static class Texture {
        public static final class_2960 CIRCLE_SHADE = class_2960.method_60655(MOD_ID, "textures/gui/background_shade.png");

        /**
         * Unlike CIRCLE_SHADE and the item textures, these identifiers are not final and can be
         * reassigned.
         */
        public static class_2960 LUGIA = class_2960.method_60655(MOD_ID, "textures/player/player_one.png");
        public static class_2960 LUGIA228 = class_2960.method_60655(MOD_ID, "textures/player/player_one_animation.png");
        public static class_2960 UNKNOWN_PLAYER = class_2960.method_60655(MOD_ID, "textures/player/unknown.png");
        public static class_2960 WYNN = class_2960.method_60655(MOD_ID, "textures/wynncraft/wynncraft_icon.png");
        public static class_2960 WELRARO = class_2960.method_60655(MOD_ID, "icon.png");
        public static class_2960 LOADING = class_2960.method_60655(MOD_ID, "textures/gui/loading_circle.png");

        //Item
        public final static class_2960 BROKEN_KEY = class_2960.method_60655(MOD_ID, "textures/wynncraft/item/broken_key.png");
        public final static class_2960 ABILITY_SHARD = class_2960.method_60655(MOD_ID, "textures/wynncraft/item/ability_shard.png");
        public final static class_2960 FRUMA_RIFT_TRINKET = class_2960.method_60655(MOD_ID, "textures/wynncraft/item/profession/mining/gem_titanium.png");

        //Constants
        public static RotatingTextureNode LOADING_TEXTURE = new RotatingTextureNode(LOADING, 8, 8, 12, 1);
    }
}
