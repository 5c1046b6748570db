/*
 * Catalogues lootrun camp challenges by region: each region enum constant carries a display name,
 * a fixed class_243 position and a ChallengeType, which supplies an icon and a label prefix.
 * LOOTRUN_CHALLENGE_MAP links each LootrunType to the enum class for that region. A caller picks
 * the class, then resolves a camp by calling fromName on any constant of that class. Name lookups
 * never return null; an unmatched name falls back to the enum's UNKNOWN constant, which has a
 * sentinel position and ChallengeType.UNKNOWN. Separately, a LootrunChallenge instance pairs a
 * Beacon with an aqua modifier and renders them as JSON or as a one-line summary.
 */
package com.welraro.wynncraft.lootrun;

import com.google.gson.JsonObject;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.TextureNode;

import java.util.HashMap;

import net.minecraft.class_243;
import net.minecraft.class_2960;

import org.jetbrains.annotations.NotNull;

/**
 * Each instance holds one beacon and one aqua modifier, while the nested enums and static tables
 * are shared and need no instance.
 */
public class LootrunChallenge {
    // Common icons for challenge types
    public static TextureNode CHEST_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/chest.png"));
    public static TextureNode SHIELD_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/shield.png"));
    public static TextureNode SKULL_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/skull.png"));
    public static TextureNode SWORD_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/sword.png"));
    public static TextureNode TARGET_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/target.png"));

    /**
     * The value is an enum class, not a constant. Because fromName is an instance method, a caller
     * must first get some constant of that class before looking up a name. Class literals do not
     * initialize a class, so filling this map does not yet build any region's constants.
     */
    public static HashMap<LootrunType, Class<? extends CampChallenge>> LOOTRUN_CHALLENGE_MAP = new HashMap<>();
    static {
        LOOTRUN_CHALLENGE_MAP.put(LootrunType.COTL_SOUTH, COTLChallenge.class);
        LOOTRUN_CHALLENGE_MAP.put(LootrunType.CORKUS, CORKUSChallenge.class);
        LOOTRUN_CHALLENGE_MAP.put(LootrunType.MOLTEN, MOLTENChallenge.class);
        LOOTRUN_CHALLENGE_MAP.put(LootrunType.SKY, SKYChallenge.class);
        LOOTRUN_CHALLENGE_MAP.put(LootrunType.SE, SEChallenge.class);
        LOOTRUN_CHALLENGE_MAP.put(LootrunType.FRUMA_WEST, FRUMA_WESTChallenge.class);
        LOOTRUN_CHALLENGE_MAP.put(LootrunType.FRUMA_EAST, FRUMA_EASTChallenge.class);
        // NONE is stored with an explicit null value. get(NONE) returns null just as a missing key
        // would, but containsKey(NONE) is true, so callers have to null-check the returned class
        // instead of relying on key presence.
        LOOTRUN_CHALLENGE_MAP.put(LootrunType.NONE, null);
    }

    /**
     * Category of a camp challenge. Each constant owns an icon, and toString yields a label prefix
     * ending in "at " instead of the bare enum name.
     */
    public enum ChallengeType {
        UNKNOWN(SKULL_ICON),

        // Slay
        SLAY(SWORD_ICON),
        TARGET(TARGET_ICON),

        // Defend
        DEFEND(SHIELD_ICON),

        // Spelunk
        SPELUNK(CHEST_ICON),

        // Destroy
        DESTROY(SKULL_ICON);

        /**
         * Set once from one of the shared icon fields. UNKNOWN and DESTROY both use SKULL_ICON, so
         * the icon alone cannot tell those two types apart.
         */
        @NotNull
        private final TextureNode texture;

        ChallengeType(@NotNull TextureNode texture) {
            this.texture = texture;
        }

        @NotNull
        public TextureNode getTexture() {
            return texture;
        }

        @Override
        public String toString() {
            // The switch expression covers all six constants with no default, so adding a constant
            // will not compile until it gets a case here. Every branch title-cases name() through
            // TextUtils. SLAY inserts Mobs after the cased name and TARGET puts Slay before it, so
            // only UNKNOWN, DEFEND, SPELUNK and DESTROY produce the cased name followed directly
            // by at.
            return switch (this) {
                case UNKNOWN, DEFEND, SPELUNK, DESTROY -> String.format("%s at ", TextUtils.toTitleCase(name()));
                case SLAY -> String.format("%s Mobs at ", TextUtils.toTitleCase(name()));
                case TARGET -> String.format("Slay %s at ", TextUtils.toTitleCase(name()));
            };
        }
    }

    /**
     * Common view over the per-region enums. Code can read a challenge's name, position and type
     * without knowing which region enum the value came from.
     */
    public interface CampChallenge {
        String getName();
        class_243 getCoords();
        ChallengeType getType();
        /**
         * This is an instance method rather than a static one, so it must be called on some
         * constant of the target enum. The receiver's own value does not affect the result:
         * COTLChallenge.UNKNOWN.fromName("Troll Den") and COTLChallenge.CRAG.fromName("Troll Den")
         * both return TROLL.
         */
        CampChallenge fromName(String name);
    }

    /**
     * Challenges of the COTL_SOUTH region. Each constant's first argument is the exact text
     * fromName compares against, so editing a display name here changes which strings resolve to
     * that constant.
     */
    public enum COTLChallenge implements CampChallenge {
        // Spelunk
        CRAG("Voltaic Crag", new class_243(632, 44, -4947), ChallengeType.SPELUNK),
        PERIL("Rocky Peril", new class_243(330, 64, -4916), ChallengeType.SPELUNK),
        SEISMIC("Seismic Bore Hole", new class_243(638, 54, -4719), ChallengeType.SPELUNK),
        CAVERN("Chiseler's Cavern", new class_243(622, 28, -4695), ChallengeType.SPELUNK),
        DERBY("Demolition Derby", new class_243(590, 25, -4625), ChallengeType.SPELUNK),
        DELVE("Natural Sanctuary", new class_243(346, 31, -4606), ChallengeType.SPELUNK),
        CRANNY("Colossi Infection", new class_243(323, 65, -4633), ChallengeType.SPELUNK),

        // Slay
        ARMORY("The Armory", new class_243(334, 81, -4515), ChallengeType.SLAY),
        ALCOVE("Mycelial Alcove", new class_243(438, 72, -4391), ChallengeType.SLAY),
        RAVE("Sorcerer's Rave", new class_243(306, 93, -4980), ChallengeType.SLAY),
        TROLL("Troll Den", new class_243(537, 24, -4927), ChallengeType.SLAY),

        // Target
        SYNAPSE("Colossal Synapse", new class_243(535, 50, -4448), ChallengeType.TARGET),

        // Destroy
        SLIME("Absorbing Slime", new class_243(474, 28, -4995), ChallengeType.DESTROY),
        CORE("Rogue Intel Core", new class_243(292, 136, -4686), ChallengeType.DESTROY),

        // Defend
        HARVEST("Farmer's Harvest", new class_243(385, 28, -4896), ChallengeType.DEFEND),
        SPRING("Elemental Spring", new class_243(526, 110, -4801), ChallengeType.DEFEND),

        // Default
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE),
                ChallengeType.UNKNOWN);

        private final String name;
        /**
         * Fixed world position of the camp. For UNKNOWN, all three components are
         * Integer.MAX_VALUE, far outside every listed camp position, so the fallback can never
         * coincide with a real camp.
         */
        private final class_243 coords;
        private final ChallengeType type;

        /**
         * Constants are built once when the enum initializes. All three fields are final, so a
         * constant's name, position and type never change afterwards.
         */
        COTLChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public COTLChallenge fromName(String name) {
            // Scans a fresh array from values() in declaration order, and the first constant whose
            // display name equals the argument wins. A null argument makes every equals call false
            // and returns UNKNOWN, as does any misspelt or differently cased name. Passing
            // "Unknown" also returns UNKNOWN, this time through a real match.
            for(COTLChallenge c : COTLChallenge.values()) {
                if(c.name.equals(name)) return c;
            }
            return UNKNOWN;
        }

        @Override
        public String getName() { return this.name; }
        @Override
        public class_243 getCoords() { return this.coords; }
        @Override
        public ChallengeType getType() { return this.type; }
    }

    /**
     * Challenges of the MOLTEN region, with the same name, position and type layout and UNKNOWN
     * fallback as the COTL enum. All display names here are distinct, so fromName can reach every
     * constant.
     */
    public enum MOLTENChallenge implements CampChallenge  {
        // Spelunk
        ATHAENAEUM("Azer Athaenaeum", new class_243(1511, 46, -5176), ChallengeType.SPELUNK),
        COVERT("Cryovern Covert", new class_243(1527, 63, -5427), ChallengeType.SPELUNK),
        DOOM("Cave of Doom", new class_243(1405, 25, -5067), ChallengeType.SPELUNK),
        DRAGON("Dragon Delta", new class_243(1244, 48, -5343), ChallengeType.SPELUNK),
        NEST("Nest & Bones", new class_243(1462, 44, -5575), ChallengeType.SPELUNK),
        ALTAR("Shadow Altar", new class_243(1271, 92, -5427), ChallengeType.SPELUNK),

        // Slay
        ARSENAL("Azer Arsenal", new class_243(1422, 47, -5210), ChallengeType.SLAY),
        GRAVEYARD("Draconic Graveyard", new class_243(1433, 10, -5481), ChallengeType.SLAY),
        FLAMMAGENITUS("Flammagenitus", new class_243(1290, 26, -5544), ChallengeType.SLAY),

        // Target
        ELEMENTALS("Entombed Elementals", new class_243(1057, 39, -5297), ChallengeType.TARGET),
        HOLLOW("Frigid Hollow", new class_243(1481, 17, -5388), ChallengeType.TARGET),

        // Destroy
        ANTHILL("Pyreant Anthill", new class_243(1229, 22, -5312), ChallengeType.DESTROY),
        MAGMA("Overflowing Magma", new class_243(1465, 21, -5108), ChallengeType.DESTROY),

        // Defend
        SAPLING("Flerisi Sapling", new class_243(1321, 7, -5427), ChallengeType.DEFEND),
        WAGON("Supply Wagon", new class_243(1309, 9, -5191), ChallengeType.DEFEND),
        BONE("Rare Dragon Bone", new class_243(1352, 7, -5284), ChallengeType.DEFEND),

        // Default
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE),
                ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        MOLTENChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public MOLTENChallenge fromName(String name) {
            // Declares MOLTENChallenge as its return type instead of CampChallenge. This covariant
            // override lets callers holding the concrete enum use the result without a cast.
            for(MOLTENChallenge c : MOLTENChallenge.values()) {
                if(c.name.equals(name)) return c;
            }
            return UNKNOWN;
        }

        @Override
        public String getName() { return this.name; }
        @Override
        public class_243 getCoords() { return this.coords; }
        @Override
        public ChallengeType getType() { return this.type; }
    }

    /**
     * Challenges of the SKY region. SKYChallenge.NEST (Empty Nest) is unrelated to the NEST
     * constants in the MOLTEN, CORKUS and FRUMA_EAST enums, because each enum has its own constant
     * names and display names.
     */
    public enum SKYChallenge implements CampChallenge{
        // Spelunk
        FALLS("Angel Falls", new class_243(1026, 107, -4693), ChallengeType.SPELUNK),
        LAMPROPHIS("Lamprophis Lair", new class_243(1054, 44, -4961), ChallengeType.SPELUNK),
        MYCOLITE("Mycolite Mountain", new class_243(1015, 101, -4355), ChallengeType.SPELUNK),
        RUBBLE("Overgrown Rubble", new class_243(742, 85, -4890), ChallengeType.SPELUNK),
        SHROOM("Sky Shroom", new class_243(1199, 104, -4289), ChallengeType.SPELUNK),
        DONJON("The Donjon", new class_243(900, 95, -4408), ChallengeType.SPELUNK),
        TEMPLE("Windwalker Temple", new class_243(1358, 105, -4743), ChallengeType.SPELUNK),
        EXCAVATION("Forgotten Excavation", new class_243(988, 63, -4978), ChallengeType.SPELUNK),
        INGRESS("Scarred Ingress", new class_243(1264, 146, -4646), ChallengeType.SPELUNK),
        AZURITE("Azurite Island", new class_243(953, 139, -4761), ChallengeType.SPELUNK),
        OVINE("Ovine Spire", new class_243(779, 79, -4720), ChallengeType.SPELUNK),

        // Slay
        ANGELIC("Angelic Site", new class_243(1068, 106, -4748), ChallengeType.SLAY),
        DEBRIS("Debris of Furcation", new class_243(1427, 1, -4866), ChallengeType.SLAY),
        AERIE("Floating Aerie", new class_243(1274, 162, -4626), ChallengeType.SLAY),
        PLAZA("Raiders' Plaza", new class_243(1443, 83, -4353), ChallengeType.SLAY),
        BEANSTALK("Kandon-Beda Beanstalk", new class_243(731, 147, -4574), ChallengeType.SLAY),

        // Target
        COMET("Astralaus' Comet", new class_243(1189, 129, -4930), ChallengeType.TARGET),
        COLOSSUS("Colossus Islet", new class_243(1428, 141, -4579), ChallengeType.TARGET),
        PHANTASMIC("Phantasmic Field", new class_243(977, 38, -4454), ChallengeType.TARGET),

        // Destroy
        RUNE("Colossi Rune", new class_243(924, 108, -4689), ChallengeType.DESTROY),

        // Defend
        SATELLITE("Wybel Satellite", new class_243(1327, 82, -4624), ChallengeType.DEFEND),
        WYBEL("Scared Wybel", new class_243(1223, 142, -4419), ChallengeType.DEFEND),
        NEST("Empty Nest", new class_243(1088, 169, -5003), ChallengeType.DEFEND),

        // Default
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE),
                ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        SKYChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public SKYChallenge fromName(String name) {
            // Only this enum's display names can match here. A name from another region, such as
            // Voltaic Crag, returns UNKNOWN, so the right region enum must be chosen before the
            // lookup.
            for(SKYChallenge c : SKYChallenge.values()) {
                if(c.name.equals(name)) return c;
            }
            return UNKNOWN;
        }

        @Override
        public String getName() { return this.name; }
        @Override
        public class_243 getCoords() { return this.coords; }
        @Override
        public ChallengeType getType() { return this.type; }
    }

    /**
     * Challenges of the CORKUS region, reached through LootrunType.CORKUS in the table above.
     * Positions here all have negative x and z, unlike the COTL, MOLTEN, SKY and SE camps.
     */
    public enum CORKUSChallenge implements CampChallenge{
        // Spelunk
        AQUIFER("Aquaculture Aquifer", new class_243(-1930, 83, -3325), ChallengeType.SPELUNK),
        TOTEM("Avos Animation Totem", new class_243(-1759, 35, -2450), ChallengeType.SPELUNK),
        BUILDER("Builder-Bot Central", new class_243(-1674, 52, -3060), ChallengeType.SPELUNK),
        QUARRY("Corkus Quarry", new class_243(-1365, 93, -2736), ChallengeType.SPELUNK),
        PIT("Junk Pit", new class_243(-1782, 61, -2569), ChallengeType.SPELUNK),
        LATTICE("Pirate Lattice", new class_243(-1394, 63, -2393), ChallengeType.SPELUNK),
        STEAMWORKS("Steamworks", new class_243(-1471, 61, -2376), ChallengeType.SPELUNK),
        WAREHOUSE("The Warehouse", new class_243(-1847, 39, -2641), ChallengeType.SPELUNK),
        GEODESIC("Geodesic", new class_243(-1369, 118, -3059), ChallengeType.SPELUNK),

        // Slay
        HIDEAWAY("Brigands' Hideaway", new class_243(-1775, 60, -2704), ChallengeType.SLAY),
        NEST("Fanatic Nest", new class_243(-1867, 77, -3172), ChallengeType.SLAY),
        UNDERPASS("Relos Underpass", new class_243(-1740, 63, -2452), ChallengeType.SLAY),

        // Target
        COOLERS("Cable Coolers", new class_243(-1447, 47, -3161), ChallengeType.TARGET),
        CORKIA("Fort Corkia", new class_243(-1317, 104, -2252), ChallengeType.TARGET),
        PIRATES("Robot Pirates", new class_243(-1440, 69, -2438), ChallengeType.TARGET),

        // Destroy
        MONOPOLE("Communication Monopole", new class_243(-1565, 75, -2206), ChallengeType.DESTROY),
        SHACKLES("Shackles of the Past", new class_243(-1686, 60, -3291), ChallengeType.DESTROY),

        // Defend
        FRUIT("Fruit Crate", new class_243(-1759, 73, -2769), ChallengeType.DEFEND),
        SANITIZING("Sanitizing Robots", new class_243(-1757, 73, -2608), ChallengeType.DEFEND),
        TROVE("Treasure Trove", new class_243(-1603, 36, -3438), ChallengeType.DEFEND),

        // Default
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE),
                ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        CORKUSChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public CORKUSChallenge fromName(String name) {
            // Display names in this enum are unique, so declaration order never decides which
            // constant a name resolves to. Reordering constants only changes values() order.
            for(CORKUSChallenge c : CORKUSChallenge.values()) {
                if(c.name.equals(name)) return c;
            }
            return UNKNOWN;
        }

        @Override
        public String getName() { return this.name; }
        @Override
        public class_243 getCoords() { return this.coords; }
        @Override
        public ChallengeType getType() { return this.type; }
    }

    /**
     * Challenges of the SE region. Unlike the other enums, these constants are not grouped by
     * ChallengeType, so each type has to be read from the constant's third argument. The grouping
     * has no effect on fromName, which compares display names only.
     */
    public enum SEChallenge implements CampChallenge{
        NECROPOLIS("Statue Necropolis", new class_243(602, 85, -407), ChallengeType.SLAY),
        PUPPETRY("Puppetry Performance", new class_243(695, 88, -496), ChallengeType.DESTROY),
        STATUE("City Statue", new class_243(691, 92, -375), ChallengeType.DEFEND),
        GAUNTLET("Eyeball Gauntlet", new class_243(1088, 137, -345), ChallengeType.SPELUNK),
        SPITEFUL("Spiteful Crossing", new class_243(854, 81, -668), ChallengeType.SPELUNK),
        OPENING("Statue Opening", new class_243(826, 79, -429), ChallengeType.SPELUNK),
        GWANARI("The Gwanari", new class_243(983, 38, -470), ChallengeType.SPELUNK),
        CONDENSED("The Place Condensed", new class_243(1038, 84, -692), ChallengeType.SPELUNK),

        // Slay
        GROVE("Reject Grove", new class_243(895, 78, -527), ChallengeType.SLAY),

        SPIRE("Spire of Eyes", new class_243(957, 93, -410), ChallengeType.DESTROY),

        LIBRARY("Forlorn Library", new class_243(866, 101, -331), ChallengeType.DEFEND),
        HAZE("Haze Cave", new class_243(948, 93, -1049), ChallengeType.SPELUNK),
        SYMPOSIUM("Loot Symposium", new class_243(775, 153, -950), ChallengeType.SPELUNK),
        COALESCED("The Place Coalesced", new class_243(879, 79, -803), ChallengeType.SPELUNK),
        LOCUS("Sludge Locus", new class_243(885, 125, -1013), ChallengeType.TARGET),
        PASSAGE("Collapsed Passage", new class_243(822, 123, -903), ChallengeType.DEFEND),
        MELTING("Melting Architecture", new class_243(1014, 94, -1053), ChallengeType.DEFEND),

        /**
         * The constants below sit further east than most above, with x past 1000 for most of them.
         * Grouping is only visual and ties no behaviour to position.
         */
        BURROW("Blind Burrow", new class_243(1393, 163, -1055), ChallengeType.SPELUNK),
        CAGED("Caged Creatures", new class_243(1132, 132, -1127), ChallengeType.SPELUNK),
        ABODE("The Lantern Keeper's Abode", new class_243(1285, 103, -1060), ChallengeType.SPELUNK),
        CONGLOMERATED("The Place Conglomerated", new class_243(1313, 144, -1048), ChallengeType.SPELUNK),

        GARDEN("Exiled Garden", new class_243(1093, 135, -1137), ChallengeType.SLAY),
        RESPITE("False Respite", new class_243(1121, 103, -1092), ChallengeType.TARGET),
        GRAVEYARD("Graveyard of the Thousand", new class_243(1117, 86, -992), ChallengeType.TARGET),
        GATEWAY("Gateway to Nothing", new class_243(1147, 78, -954), ChallengeType.DESTROY),

        // Default
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE),
                ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        SEChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public SEChallenge fromName(String name) {
            // values() returns constants in the mixed declaration order above, so any code
            // iterating this enum sees SPELUNK, SLAY, DESTROY and other types interleaved, not in
            // blocks.
            for(SEChallenge c : SEChallenge.values()) {
                if(c.name.equals(name)) return c;
            }
            return UNKNOWN;
        }

        @Override
        public String getName() { return this.name; }
        @Override
        public class_243 getCoords() { return this.coords; }
        @Override
        public ChallengeType getType() { return this.type; }
    }

    /**
     * Challenges of the FRUMA_WEST region. OUTPOST and AMBUSH also exist in FRUMA_EASTChallenge
     * with different display names, positions and, for OUTPOST, the same type. A constant name
     * alone therefore does not identify a camp across regions.
     */
    public enum FRUMA_WESTChallenge implements CampChallenge{
        // Spelunk
        ARTHROPODS("Ancient Arthropods", new class_243(-2058, 25, -1479), ChallengeType.SPELUNK),
        OUTPOST("Electrifying Outpost", new class_243(-1915, 23, -1197), ChallengeType.SPELUNK),
        LUMBERMILL("Auburn Lumbermill", new class_243(-1835, 9, -1035), ChallengeType.SPELUNK),
        DEN("Siltswimmer Den", new class_243(-2207, 32, -1381), ChallengeType.SPELUNK),
        TOWER("Water Tower", new class_243(-2120, 57, -801), ChallengeType.SPELUNK),
        STEELWORKS("Abandoned Steelworks", new class_243(-1833, 30, -793), ChallengeType.SPELUNK),
        FACTORY("Weapons Factory", new class_243(-2186, 34, -750), ChallengeType.SPELUNK),
        INTERCHANGE("Freight Interchange", new class_243(-1658, 3, -515), ChallengeType.SPELUNK),
        FLUSH("The Flush", new class_243(-1753, 21, -489), ChallengeType.SPELUNK),

        // Slay
        PATROL("Auburn Patrol", new class_243(-1875, 25, -1397), ChallengeType.SLAY),
        SPIRITS("Bogged Spirits", new class_243(-2164, 20, -1317), ChallengeType.SLAY),
        AMBUSH("Thug Ambush", new class_243(-2200, 41, -670), ChallengeType.SLAY),

        // Target
        ASSAULT("Marsh Assault", new class_243(-2141, 11, -1378), ChallengeType.TARGET),
        RUINS("Autumnal Ruins", new class_243(-1670, 20, -1247), ChallengeType.TARGET),

        // Destroy
        FURNACE("Railway Furnace", new class_243(-2093, 42, -704), ChallengeType.DESTROY),
        VENTILATION("Pesticide Ventilation", new class_243(-2100, 67, -649), ChallengeType.DESTROY),

        // Defend
        VANDAL("Propaganda Vandal", new class_243(-1891, 39, -695), ChallengeType.DEFEND),
        OVERGROWTH("Biofilm Overgrowth", new class_243(-2188, 20, -566), ChallengeType.DEFEND),

        // Default
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE),
                ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        FRUMA_WESTChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public FRUMA_WESTChallenge fromName(String name) {
            for(FRUMA_WESTChallenge c : FRUMA_WESTChallenge.values()) {
                if(c.name.equals(name)) return c;
            }
            return UNKNOWN;
        }

        @Override
        public String getName() { return this.name; }
        @Override
        public class_243 getCoords() { return this.coords; }
        @Override
        public ChallengeType getType() { return this.type; }
    }

    /**
     * Challenges of the FRUMA_EAST region, mapped from LootrunType.FRUMA_EAST. WAGON here is
     * DESTROY while MOLTENChallenge.WAGON is DEFEND, so a type must be read from the constant,
     * never inferred from its name.
     */
    public enum FRUMA_EASTChallenge implements CampChallenge{
        // Spelunk
        PLACE("Nesting Place", new class_243(-1541, 52, -549), ChallengeType.SPELUNK),
        CATACOMBS("Citadel Catacombs", new class_243(-1504, 78, -732), ChallengeType.SPELUNK),
        TAKEOVER("Entozoon Takeover", new class_243(-1185, 47, -639), ChallengeType.SPELUNK),
        GALLERY("Estalis Gallery", new class_243(-1323, 81, -911), ChallengeType.SPELUNK),
        MANOR("Krisa Manor", new class_243(-1368, 107, -1018), ChallengeType.SPELUNK),
        CASTLE("Liftal Castle", new class_243(-1442, 107, -1032), ChallengeType.SPELUNK),
        STABLES("Tericen Stables", new class_243(-1158, 70, -1013), ChallengeType.SPELUNK),
        SALTPETRE("Saltpetre Mine", new class_243(-1286, 85, -1318), ChallengeType.SPELUNK),
        GLACIER("Glacier Tunnels", new class_243(-1020, 124, -1332), ChallengeType.SPELUNK),
        OUTPOST("Northern Outpost", new class_243(-1111, 87, -1406), ChallengeType.SPELUNK),

        // Slay
        AMBUSH("Canopy Ambush", new class_243(-1151, 57, -869), ChallengeType.SLAY),
        HEGEA("Fort Hegea Defense", new class_243(-1147, 62, -757), ChallengeType.SLAY),

        // Target
        GATEKEEPERS("Aelumia Gatekeepers", new class_243(-1491, 109, -1003), ChallengeType.TARGET),

        // Destroy
        NEST("Hornet Nest", new class_243(-1301, 48, -597), ChallengeType.DESTROY),
        STATUE("Queen's Statue", new class_243(-1391, 97, -1087), ChallengeType.DESTROY),
        WAGON("Guard Supply Wagon", new class_243(-1220, 78, -1188), ChallengeType.DESTROY),

        // Defend
        INVASION("Aldwell Invasion", new class_243(-1300, 42, -755), ChallengeType.DEFEND),
        FOX("Sleeping Fox", new class_243(-1466, 51, -610), ChallengeType.DEFEND),

        // Default
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE),
                ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        FRUMA_EASTChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public FRUMA_EASTChallenge fromName(String name) {
            // Matching is exact: "Canopy Ambush" resolves to AMBUSH, but "canopy ambush" or
            // "Canopy Ambush " with a trailing space resolves to UNKNOWN.
            for(FRUMA_EASTChallenge c : FRUMA_EASTChallenge.values()) {
                if(c.name.equals(name)) return c;
            }
            return UNKNOWN;
        }

        @Override
        public String getName() { return this.name; }
        @Override
        public class_243 getCoords() { return this.coords; }
        @Override
        public ChallengeType getType() { return this.type; }
    }

    /**
     * The beacon this challenge was created with. The constructor does not null-check it, but
     * toJson and toString call methods on it, so both throw NullPointerException if it is null.
     */
    private Beacon beacon;
    /**
     * Aqua modifier as a plain integer. toString multiplies it by 100 to print a percentage, while
     * toJson writes it unscaled.
     */
    private int aquaMod = 0;

    /**
     * Stores both arguments as given, with no range check on aquaMod. This is the only
     * constructor, so every instance has a beacon reference and an explicit modifier.
     */
    public LootrunChallenge(Beacon beacon, int aquaMod){
        this.aquaMod = aquaMod;
        this.beacon = beacon;
    }

    /**
     * Builds an object with two members: the beacon's own JSON nested under "beacon", and the raw
     * aquaMod integer. For example, aquaMod 1 is written as 1, not 100, so readers of this JSON
     * must apply any scaling themselves.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.add("beacon", beacon.toJson());
        json.addProperty("aquaMod", this.aquaMod);
        return json;
    }

    @Override
    public String toString() {
        // With aquaMod 2 and a non-vibrant beacon, the result ends "Vibrant: false, Aqua mod:
        // +200%". The %% prints a literal percent sign, and the beacon type is shown by its enum
        // constant name.
        return String.format("Beacon type: %s, Vibrant: %b, Aqua mod: +%d%%",
                beacon.getType().name(),
                beacon.isVibrant(),
                aquaMod * 100);
    }

    /**
     * Returns the same Beacon reference that was passed to the constructor; no copy is made here.
     */
    public Beacon getBeacon() { return beacon; }
}
