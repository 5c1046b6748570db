/*
 * Builds a fixed catalog of quest names once, when the class loads, in three groups: story quests,
 * gathering mini-quests and slaying mini-quests. The static block runs three define methods, each
 * of which calls a private add helper for every entry. Every helper writes the entry into its
 * group's map and also into the shared allQuests set, and addQuest additionally records a
 * lowercase-to-original name mapping. Only after all three groups are filled are the final counts
 * fixed from the map sizes. Public static getters then hand out the collections and counts, with
 * no setup call needed first.
 */
package com.welraro.util.quest;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds only static state, filled by the static block below before any of its static methods can
 * be used, so every caller sees the same single catalog.
 */
public class QuestProvider {
    /**
     * Union of names from all three groups. Because it is a set, a name added by two different
     * helpers appears here once while still counting once in each map, so its size can be smaller
     * than totalQuestCount.
     */
    private static final HashSet<String> allQuests = new HashSet<>();
    /**
     * Maps the lowercase form of each story quest name to the name exactly as written in
     * defineQuests. Only addQuest fills it, so mini-quest names have no entry here.
     */
    private static final HashMap<String, String> questToNameMap = new HashMap<>();
    /**
     * Maps each story quest name to the Quest object built from that same name; its size becomes
     * questCount.
     */
    private static final HashMap<String, Quest> questMap = new HashMap<>();
    /**
     * Maps a gathering post name to a GatheringQuest holding the resource and required amount,
     * e.g. "Mini-Quest - Gather Trout" maps to Trout with 14.
     */
    private static final HashMap<String, GatheringQuest> gatheringQuestMap = new HashMap<>();
    /**
     * Also holds GatheringQuest values: here the object carries the item to bring and its amount,
     * e.g. "Mini-Quest - Slay Spiders" maps to Forest Webs with 5.
     */
    private static final HashMap<String, GatheringQuest> slayingQuestMap = new HashMap<>();
    /**
     * These five counts are final and assigned once in the static block from map sizes, so they
     * record the maps as they were at class load and do not follow later changes made through the
     * getters.
     */
    private static final int miniQuestCount;
    private static final int slayingPostCount;
    private static final int gatheringPostCount;
    private static final int questCount;
    private static final int totalQuestCount;

    static {
        // The map and set initializers above run before this block because they appear earlier in
        // the source; moving them below it would leave the helpers writing to null fields.
        defineQuests();
        defineGatheringQuests();
        defineSlayingQuests();

        // The counts must be read only after all three define calls, since the maps are empty
        // before them. With the entries listed below, the slaying map holds 29 posts and the
        // gathering map 96.
        slayingPostCount = slayingQuestMap.size();
        gatheringPostCount = gatheringQuestMap.size();
        // With the current entries, 29 + 96 gives a miniQuestCount of 125.
        miniQuestCount = slayingPostCount + gatheringPostCount;

        questCount = questMap.size();
        // Story quests add 137 entries, so totalQuestCount is 137 + 125 = 262. A name repeated
        // within one define method overwrites its map entry and so counts only once.
        totalQuestCount = questCount + miniQuestCount;
    }

    /**
     * Returns the live set itself, so a change made by one caller is seen by every later caller,
     * while the stored counts stay as they were.
     */
    public static HashSet<String> getAllQuests() {
        return allQuests;
    }

    /**
     * Restores the stored capitalization of a story quest name given in any case: "the lost" and
     * "THE LOST" both become "The Lost".
     */
    public static String getCapitalizedQuestName(String quest) {
        // This lookup and addQuest apply the same toLowerCase, so the keys match. A mini-quest or
        // unknown name yields null from HashMap.get, and a null argument throws
        // NullPointerException before the lookup.
        return questToNameMap.get(quest.toLowerCase());
    }

    /**
     * Also returns the live map; HashMap iteration order does not follow the order of the addQuest
     * calls.
     */
    public static HashMap<String, Quest> getQuests() {
        return questMap;
    }

    public static int getSlayingPostCount() {
        return slayingPostCount;
    }

    public static int getGatheringPostCount() {
        return gatheringPostCount;
    }

    public static int getQuestCount() {
        return questCount;
    }

    public static int getMiniQuestCount() {
        return miniQuestCount;
    }

    /**
     * Counts story quests plus both kinds of mini-quest, taken from the three map sizes rather
     * than from the size of allQuests.
     */
    public static int getTotalQuestCount() {
        return totalQuestCount;
    }

    /**
     * Returns the live map of gathering posts; its keys all carry the "Mini-Quest - Gather"
     * prefix, so they never collide with the story quest names.
     */
    public static HashMap<String, GatheringQuest> getGatheringQuests() {
        return gatheringQuestMap;
    }

    /**
     * Slaying posts reuse the GatheringQuest type, with the item to collect in place of a
     * resource.
     */
    public static HashMap<String, GatheringQuest> getSlayingQuests() {
        return slayingQuestMap;
    }

    /**
     * Adds a new gathering quest to the map. Used in {@link #defineGatheringQuests} only.
     *
     * @param name The name of the gathering quest.
     * @param quest Gathering quest object - resource and required quantity should be specified.
     */
    private static void addGatheringPost(String name, GatheringQuest quest) {
        // put replaces any existing entry with the same name, so a repeated name keeps the last
        // quest and does not raise the count.
        gatheringQuestMap.put(name, quest);
        // Adding to the shared set lets getAllQuests list mini-quests alongside story quests.
        allQuests.add(name);
    }

    /**
     * Adds a new slaying quest to the map. Used in {@link #defineSlayingQuests} only.
     *
     * @param name The name of the slaying quest.
     * @param quest Slaying quest object - item and required quantity should be specified.
     */
    private static void addSlayingPost(String name, GatheringQuest quest) {
        // Same pattern as addGatheringPost but into the slaying map, so getSlayingPostCount counts
        // only these entries.
        slayingQuestMap.put(name, quest);
        allQuests.add(name);
    }

    /**
     * Adds a new quest to the map. Used in {@link #defineQuests} only.
     *
     * @param questName The name of the quest.
     */
    private static void addQuest(String questName) {
        // The Quest is built from the name alone, and that exact name is the key, so a lookup in
        // getQuests needs the stored capitalization; getCapitalizedQuestName can supply it from
        // any casing.
        questMap.put(questName, new Quest(questName));
        // Stores the lowercase key next to the exact name so that getCapitalizedQuestName can
        // recover it.
        questToNameMap.put(questName.toLowerCase(), questName);
        allQuests.add(questName);
    }

    /**
     * Defines all quests.
     */
    private static void defineQuests() {
        // The order of these calls matters only for duplicates, where the later call wins; the
        // hash-based collections keep no insertion order, so callers never see this listing order.
        addQuest("A Hunter's Calling");
        addQuest("Point of No Return");
        addQuest("A Journey Further");
        addQuest("A Journey Beyond");
        addQuest("The Olmic Rune");
        addQuest("The Hero of Gavel");
        addQuest("Royal Trials");
        addQuest("The Breaking Point");
        addQuest("Recipe For Disaster");
        addQuest("One Thousand Meters Under");
        addQuest("Dwarves and Doguns Part IV");
        addQuest("Dwarves and Doguns Part III");
        addQuest("The Feathers Fly Part II");
        addQuest("Dwarves and Doguns Part II");
        addQuest("Dwarves and Doguns Part I");
        addQuest("The Feathers Fly Part I");
        addQuest("Fantastic Voyage");
        addQuest("The Envoy Part II");
        addQuest("Enter the Dojo");
        addQuest("The Hidden City");
        addQuest("Mixed Feelings");
        addQuest("Beyond the Grave");
        addQuest("Cowfusion");
        addQuest("Desperate Metal");
        addQuest("The Canary Calls");
        addQuest("The Lost");
        addQuest("The Canyon Guides");
        addQuest("The Envoy Part I");
        addQuest("A Marauder's Dues");
        addQuest("The Thanos Depository");
        addQuest("From the Bottom");
        addQuest("???");
        addQuest("The Qira Hive");
        addQuest("General's Orders");
        addQuest("Realm of Light V - The Realm of Light");
        addQuest("Fallen Delivery");
        addQuest("Aldorei's Secret Part II");
        addQuest("Hunger of the Gerts Part II");
        addQuest("Hunger of the Gerts Part I");
        addQuest("Purple and Blue");
        addQuest("The Bigger Picture");
        addQuest("The Ultimate Weapon");
        addQuest("Flight in Distress");
        addQuest("Reincarnation");
        addQuest("Aldorei's Secret Part I");
        addQuest("Acquiring Credentials");
        addQuest("Murder Mystery");
        addQuest("Hollow Serenity");
        addQuest("Troubled Tribesmen");
        addQuest("Lexdale Witch Trials");
        addQuest("Forbidden Prison");
        addQuest("Realm of Light IV - Finding the Light");
        addQuest("WynnExcavation Site D");
        addQuest("Shattered Minds");
        addQuest("Haven Antiquity");
        addQuest("Lazarus Pit");
        addQuest("Grand Youth");
        addQuest("Temple of the Legends");
        addQuest("Memory Paranoia");
        addQuest("From the Mountains");
        addQuest("Lost Soles");
        addQuest("Lost Royalty");
        addQuest("Realm of Light III - A Headless History");
        addQuest("All Roads To Peace");
        addQuest("Out of my Mind");
        addQuest("Realm of Light II - Taproot");
        addQuest("Lost in the Jungle");
        addQuest("Redbeard's Booty");
        addQuest("Reclaiming the House");
        addQuest("Beneath the Depths");
        addQuest("The Order of the Grook");
        addQuest("An Iron Heart Part II");
        addQuest("The Passage");
        addQuest("WynnExcavation Site C");
        addQuest("Zhight Island");
        addQuest("Realm of Light I - The Worm Holes");
        addQuest("The Shadow of the Beast");
        addQuest("Master Piece");
        addQuest("Death Whistle");
        addQuest("Crop Failure");
        addQuest("Corrupted Betrayal");
        addQuest("Jungle Fever");
        addQuest("The Maiden Tower");
        addQuest("A Grave Mistake");
        addQuest("Rise of the Quartron");
        addQuest("An Iron Heart Part I");
        addQuest("The House of Twain");
        addQuest("Frost Bite");
        addQuest("WynnExcavation Site B");
        addQuest("Bob's Lost Soul");
        addQuest("Blazing Retribution");
        addQuest("Fate of the Fallen");
        addQuest("Underice\u00C0");
        addQuest("Star Thief");
        addQuest("Heart of Llevigar");
        addQuest("Tower of Ascension");
        addQuest("Ice Nations");
        addQuest("Clearing the Camps");
        addQuest("Pirate's Trove");
        addQuest("Wrath of the Mummy");
        addQuest("WynnExcavation Site A");
        addQuest("Tribal Aggression");
        addQuest("Canyon Condor");
        addQuest("Kingdom of Sand");
        addQuest("Meaningful Holiday");
        addQuest("A Sandy Scandal");
        addQuest("Green Gloop");
        addQuest("The Mercenary");
        addQuest("Misadventure on the Sea");
        addQuest("The Corrupted Village");
        addQuest("Deja Vu");
        addQuest("Recover the Past");
        addQuest("Tempo Town Trouble");
        addQuest("Creeper Infiltration");
        addQuest("Lost Tower");
        addQuest("Cluck Cluck");
        addQuest("Dwelling Walls");
        addQuest("The Dark Descent");
        addQuest("Pit of the Dead");
        addQuest("Grave Digger");
        addQuest("Lava Springs");
        addQuest("Supply and Delivery");
        addQuest("Arachnids' Ascent");
        addQuest("Stable Story");
        addQuest("Potion Making");
        addQuest("Elemental Exercise");
        addQuest("Maltic's Well");
        addQuest("Underwater");
        addQuest("Taking the Tower");
        addQuest("Tunnel Trouble");
        addQuest("Mushroom Man");
        addQuest("The Sewers of Ragni");
        addQuest("Infested Plants");
        addQuest("Cook Assistant");
        addQuest("Poisoning the Pest");
        addQuest("King's Recruit");
        addQuest("Enzan's Brother");
    }

    /**
     * Defines all gathering quests.
     */
    private static void defineGatheringQuests() {
        // Each gathering post pairs a display name with a resource and an amount. Roman-numeral
        // suffixes mark further posts for the same resource with a higher amount.
        addGatheringPost("Mini-Quest - Gather Gudgeon", new GatheringQuest("Gudgeon", 12));
        addGatheringPost("Mini-Quest - Gather Trout", new GatheringQuest("Trout", 14));
        addGatheringPost("Mini-Quest - Gather Salmon", new GatheringQuest("Salmon", 16));
        // Example: Salmon asks for 16 and Salmon II for 24; they are separate keys, and each adds
        // one to gatheringPostCount.
        addGatheringPost("Mini-Quest - Gather Salmon II", new GatheringQuest("Salmon", 24));
        addGatheringPost("Mini-Quest - Gather Carp", new GatheringQuest("Carp", 20));
        addGatheringPost("Mini-Quest - Gather Carp II", new GatheringQuest("Carp", 30));
        addGatheringPost("Mini-Quest - Gather Icefish", new GatheringQuest("Icefish", 24));
        addGatheringPost("Mini-Quest - Gather Icefish II", new GatheringQuest("Icefish", 36));
        addGatheringPost("Mini-Quest - Gather Piranhas", new GatheringQuest("Piranha", 28));
        addGatheringPost("Mini-Quest - Gather Piranhas II", new GatheringQuest("Piranha", 42));
        addGatheringPost("Mini-Quest - Gather Koi", new GatheringQuest("Koi", 30));
        addGatheringPost("Mini-Quest - Gather Koi II", new GatheringQuest("Koi", 36));
        addGatheringPost("Mini-Quest - Gather Koi III", new GatheringQuest("Koi", 44));
        addGatheringPost("Mini-Quest - Gather Gylia Fish", new GatheringQuest("Gylia Fish", 32));
        addGatheringPost("Mini-Quest - Gather Gylia Fish II", new GatheringQuest("Gylia Fish", 40));
        addGatheringPost("Mini-Quest - Gather Gylia Fish III", new GatheringQuest("Gylia Fish", 48));
        addGatheringPost("Mini-Quest - Gather Bass", new GatheringQuest("Bass", 34));
        addGatheringPost("Mini-Quest - Gather Bass II", new GatheringQuest("Bass", 44));
        addGatheringPost("Mini-Quest - Gather Bass III", new GatheringQuest("Bass", 52));
        addGatheringPost("Mini-Quest - Gather Bass IV", new GatheringQuest("Bass", 62));
        addGatheringPost("Mini-Quest - Gather Molten Eel", new GatheringQuest("Molten Eel", 36));
        addGatheringPost("Mini-Quest - Gather Molten Eel II", new GatheringQuest("Molten Eel", 48));
        addGatheringPost("Mini-Quest - Gather Molten Eel III", new GatheringQuest("Molten Eel", 52));
        addGatheringPost("Mini-Quest - Gather Molten Eel IV", new GatheringQuest("Molten Eel", 62));
        // Log entries reuse the same amount steps as the fish entries: 12, 14, 16, then 24 for the
        // second Willow post, and so on.
        addGatheringPost("Mini-Quest - Gather Oak Logs", new GatheringQuest("Oak Logs", 12));
        addGatheringPost("Mini-Quest - Gather Birch Logs", new GatheringQuest("Birch Logs", 14));
        addGatheringPost("Mini-Quest - Gather Willow Logs", new GatheringQuest("Willow Logs", 16));
        addGatheringPost("Mini-Quest - Gather Willow Logs II", new GatheringQuest("Willow Logs", 24));
        addGatheringPost("Mini-Quest - Gather Acacia Logs", new GatheringQuest("Acacia Logs", 20));
        addGatheringPost("Mini-Quest - Gather Acacia Logs II", new GatheringQuest("Acacia Logs", 30));
        addGatheringPost("Mini-Quest - Gather Spruce Logs", new GatheringQuest("Spruce Logs", 24));
        addGatheringPost("Mini-Quest - Gather Spruce Logs II", new GatheringQuest("Spruce Logs", 36));
        addGatheringPost("Mini-Quest - Gather Jungle Logs", new GatheringQuest("Jungle Logs", 28));
        addGatheringPost("Mini-Quest - Gather Jungle Logs II", new GatheringQuest("Jungle Logs", 42));
        addGatheringPost("Mini-Quest - Gather Dark Logs", new GatheringQuest("Dark Logs", 30));
        addGatheringPost("Mini-Quest - Gather Dark Logs II", new GatheringQuest("Dark Logs", 36));
        addGatheringPost("Mini-Quest - Gather Dark Logs III", new GatheringQuest("Dark Logs", 44));
        addGatheringPost("Mini-Quest - Gather Light Logs", new GatheringQuest("Light Logs", 32));
        addGatheringPost("Mini-Quest - Gather Light Logs II", new GatheringQuest("Light Logs", 40));
        addGatheringPost("Mini-Quest - Gather Light Logs III", new GatheringQuest("Light Logs", 48));
        addGatheringPost("Mini-Quest - Gather Pine Logs", new GatheringQuest("Pine Logs", 34));
        addGatheringPost("Mini-Quest - Gather Pine Logs II", new GatheringQuest("Pine Logs", 44));
        addGatheringPost("Mini-Quest - Gather Pine Logs III", new GatheringQuest("Pine Logs", 52));
        // Bamboo has a single entry, with an amount of 26 that no other entry in this list uses.
        addGatheringPost("Mini-Quest - Gather Bamboo", new GatheringQuest("Bamboo", 26));
        addGatheringPost("Mini-Quest - Gather Avo Logs", new GatheringQuest("Avo Logs", 36));
        addGatheringPost("Mini-Quest - Gather Avo Logs II", new GatheringQuest("Avo Logs", 48));
        addGatheringPost("Mini-Quest - Gather Avo Logs III", new GatheringQuest("Avo Logs", 52));
        addGatheringPost("Mini-Quest - Gather Avo Logs IV", new GatheringQuest("Avo Logs", 62));
        // Crop entries repeat the same amount steps, from 12 for Wheat up to 62 for the fourth
        // Rice and Sorghum posts.
        addGatheringPost("Mini-Quest - Gather Wheat", new GatheringQuest("Wheat", 12));
        addGatheringPost("Mini-Quest - Gather Barley", new GatheringQuest("Barley", 14));
        addGatheringPost("Mini-Quest - Gather Oats", new GatheringQuest("Oats", 16));
        addGatheringPost("Mini-Quest - Gather Oats II", new GatheringQuest("Oats", 24));
        addGatheringPost("Mini-Quest - Gather Malt", new GatheringQuest("Malt", 20));
        addGatheringPost("Mini-Quest - Gather Malt II", new GatheringQuest("Malt", 30));
        addGatheringPost("Mini-Quest - Gather Hops", new GatheringQuest("Hops", 24));
        addGatheringPost("Mini-Quest - Gather Hops II", new GatheringQuest("Hops", 36));
        addGatheringPost("Mini-Quest - Gather Rye", new GatheringQuest("Rye", 28));
        addGatheringPost("Mini-Quest - Gather Rye II", new GatheringQuest("Rye", 42));
        addGatheringPost("Mini-Quest - Gather Millet", new GatheringQuest("Millet", 30));
        addGatheringPost("Mini-Quest - Gather Millet II", new GatheringQuest("Millet", 36));
        addGatheringPost("Mini-Quest - Gather Millet III", new GatheringQuest("Millet", 44));
        addGatheringPost("Mini-Quest - Gather Decay Roots", new GatheringQuest("Decay Roots", 32));
        addGatheringPost("Mini-Quest - Gather Decay Roots II", new GatheringQuest("Decay Roots", 40));
        addGatheringPost("Mini-Quest - Gather Decay Roots III", new GatheringQuest("Decay Roots", 48));
        addGatheringPost("Mini-Quest - Gather Rice", new GatheringQuest("Rice", 34));
        addGatheringPost("Mini-Quest - Gather Rice II", new GatheringQuest("Rice", 44));
        addGatheringPost("Mini-Quest - Gather Rice III", new GatheringQuest("Rice", 52));
        addGatheringPost("Mini-Quest - Gather Rice IV", new GatheringQuest("Rice", 62));
        addGatheringPost("Mini-Quest - Gather Sorghum", new GatheringQuest("Sorghum", 36));
        addGatheringPost("Mini-Quest - Gather Sorghum II", new GatheringQuest("Sorghum", 48));
        addGatheringPost("Mini-Quest - Gather Sorghum III", new GatheringQuest("Sorghum", 52));
        addGatheringPost("Mini-Quest - Gather Sorghum IV", new GatheringQuest("Sorghum", 62));
        // Ore entries close the list with the same steps; the last four Molten Ore posts bring the
        // gathering map to 96 entries.
        addGatheringPost("Mini-Quest - Gather Copper", new GatheringQuest("Copper", 12));
        addGatheringPost("Mini-Quest - Gather Granite", new GatheringQuest("Granite", 14));
        addGatheringPost("Mini-Quest - Gather Gold", new GatheringQuest("Gold", 16));
        addGatheringPost("Mini-Quest - Gather Gold II", new GatheringQuest("Gold", 24));
        addGatheringPost("Mini-Quest - Gather Sandstone", new GatheringQuest("Sandstone", 20));
        addGatheringPost("Mini-Quest - Gather Sandstone II", new GatheringQuest("Sandstone", 30));
        addGatheringPost("Mini-Quest - Gather Iron", new GatheringQuest("Iron", 24));
        addGatheringPost("Mini-Quest - Gather Iron II", new GatheringQuest("Iron", 36));
        addGatheringPost("Mini-Quest - Gather Silver", new GatheringQuest("Silver", 28));
        addGatheringPost("Mini-Quest - Gather Silver II", new GatheringQuest("Silver", 42));
        addGatheringPost("Mini-Quest - Gather Cobalt", new GatheringQuest("Cobalt", 30));
        addGatheringPost("Mini-Quest - Gather Cobalt II", new GatheringQuest("Cobalt", 36));
        addGatheringPost("Mini-Quest - Gather Cobalt III", new GatheringQuest("Cobalt", 44));
        addGatheringPost("Mini-Quest - Gather Kanderstone", new GatheringQuest("Kanderstone", 32));
        addGatheringPost("Mini-Quest - Gather Kanderstone II", new GatheringQuest("Kanderstone", 40));
        addGatheringPost("Mini-Quest - Gather Kanderstone III", new GatheringQuest("Kanderstone", 48));
        addGatheringPost("Mini-Quest - Gather Diamonds", new GatheringQuest("Diamonds", 34));
        addGatheringPost("Mini-Quest - Gather Diamonds II", new GatheringQuest("Diamonds", 44));
        addGatheringPost("Mini-Quest - Gather Diamonds III", new GatheringQuest("Diamonds", 52));
        addGatheringPost("Mini-Quest - Gather Diamonds IV", new GatheringQuest("Diamonds", 62));
        addGatheringPost("Mini-Quest - Gather Molten Ore", new GatheringQuest("Molten Ore", 36));
        addGatheringPost("Mini-Quest - Gather Molten Ore II", new GatheringQuest("Molten Ore", 48));
        addGatheringPost("Mini-Quest - Gather Molten Ore III", new GatheringQuest("Molten Ore", 52));
        addGatheringPost("Mini-Quest - Gather Molten Ore IV", new GatheringQuest("Molten Ore", 62));
    }

    /**
     * Defines all slaying quests.
     */
    private static void defineSlayingQuests() {
        // Slaying posts still build a GatheringQuest: the first argument is the item to hand in
        // and the second its amount. The post name, not the item, is the map key.
        addSlayingPost("Mini-Quest - Slay Spiders", new GatheringQuest("Forest Webs", 5));
        addSlayingPost("Mini-Quest - Slay Mooshrooms", new GatheringQuest("Brown Mushrooms", 8));
        addSlayingPost("Mini-Quest - Slay Skeletons", new GatheringQuest("Bone Meal", 12));
        addSlayingPost("Mini-Quest - Slay Scarabs", new GatheringQuest("Mashed Insect", 16));
        addSlayingPost("Mini-Quest - Slay Coyotes", new GatheringQuest("Coyote Fangs", 16));
        addSlayingPost("Mini-Quest - Slay Creatures of Nesaak Forest", new GatheringQuest("Snow Clumps", 15));
        addSlayingPost("Mini-Quest - Slay Orcs", new GatheringQuest("Orc Eyes", 16));
        addSlayingPost("Mini-Quest - Slay Slimes", new GatheringQuest("Viscous Slime", 22));
        addSlayingPost("Mini-Quest - Slay Lizardmen", new GatheringQuest("Lizard Scales", 16));
        addSlayingPost("Mini-Quest - Slay Wraiths & Phantasms", new GatheringQuest("Unholy Spirits", 18));
        addSlayingPost("Mini-Quest - Slay Idols", new GatheringQuest("Ancient Metal", 18));
        addSlayingPost("Mini-Quest - Slay Dead Villagers", new GatheringQuest("Severed Hearts", 16));
        addSlayingPost("Mini-Quest - Slay Myconids", new GatheringQuest("Myconid Spores", 22));
        addSlayingPost("Mini-Quest - Slay Weirds", new GatheringQuest("Arcane Anomalies", 15));
        addSlayingPost("Mini-Quest - Slay Felrocs", new GatheringQuest("Pure Rain Stone", 18));
        addSlayingPost("Mini-Quest - Slay Hobgoblins", new GatheringQuest("Goblin Teeth", 22));
        addSlayingPost("Mini-Quest - Slay Jinkos", new GatheringQuest("Sharp Claws", 22));
        addSlayingPost("Mini-Quest - Slay Robots", new GatheringQuest("Robot Antennas", 28));
        addSlayingPost("Mini-Quest - Slay Ailuropodas", new GatheringQuest("Fluffy Fur", 24));
        addSlayingPost("Mini-Quest - Slay Pernix Monkeys", new GatheringQuest("Perkish Potatoes", 24));
        addSlayingPost("Mini-Quest - Slay Magma Entities", new GatheringQuest("Acid Magma", 16));
        // A post name may list several targets joined by an ampersand; it is still one key and
        // adds one to the count.
        addSlayingPost("Mini-Quest - Slay Frosted Guards & Cryostone Golems", new GatheringQuest("Unmeltable Ice", 30));
        addSlayingPost("Mini-Quest - Slay Azers", new GatheringQuest("Broken Helmets", 22));
        addSlayingPost("Mini-Quest - Slay Ifrits", new GatheringQuest("Demonic Ashes", 15));
        addSlayingPost("Mini-Quest - Slay Astrochelys Manis", new GatheringQuest("Manis Carapaces", 20));
        addSlayingPost("Mini-Quest - Slay Creatures of the Void", new GatheringQuest("Void Essences", 20));
        addSlayingPost("Mini-Quest - Slay Conures", new GatheringQuest("Silver Feathers", 20));
        addSlayingPost("Mini-Quest - Slay Angels", new GatheringQuest("Holy Powders", 25));
        // The last of the 29 slaying entries, which together give slayingPostCount 29 and complete
        // the counts that the static block computes.
        addSlayingPost("Mini-Quest - Slay Dragonlings", new GatheringQuest("Dragonling Scales", 15));
    }
}
