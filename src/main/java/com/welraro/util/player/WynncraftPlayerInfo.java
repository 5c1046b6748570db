/*
 * Holds a Wynncraft player profile that Jackson fills from JSON, skipping unknown keys, and turns
 * it into class_2561 texts for display. Lombok generates chained setters, equals, hashCode and
 * toString for the outer class and every nested class, and getters for the annotated fields. The
 * nested static classes model the nested JSON objects: restrictions, guild, global stats,
 * characters, skill points and professions. The display methods share state: getGlobalLevelBadge
 * and buildLevelBadgeHover read activeCharacter, characters, guild and the restrictions flags, and
 * getBadge and getBadgeName resolve a WynncraftIcon from rank or supportRank.
 */
package com.welraro.util.player;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.LegacyBadge;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.text.WynncraftFontTexts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * Several fields start with a default, such as an empty HashMap or a Restrictions with all flags
 * false, so a key missing from the JSON leaves that default in place. A field set to null by a
 * setter or by a JSON null replaces it. Equality compares every field, including the nested maps.
 */
@Setter
@Accessors(chain = true)
@EqualsAndHashCode
@ToString(callSuper = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class WynncraftPlayerInfo {
    /**
     * The username of the player.
     *
     * @return the username of the player.
     */
    @Getter
    private String username;

    /**
     * Whether the player is currently <b>online</b> or not.
     *
     * @return whether the player is currently <b>online</b> or not.
     */
    @Getter
    private boolean online;

    /**
     * The server the player is currently <b>on</b>.
     *
     * @return the server the player is currently <b>on</b>.
     */
    @Getter
    private String server;

    /**
     * The key of the player's active character.
     *
     * @return the active character of the player.
     */
    @Getter
    private String activeCharacter;

    /**
     * The nickname of the player.
     *
     * @return the nickname of the player.
     */
    @Getter
    private String nickname;

    /**
     * The UUID of the player.
     *
     * @return the UUID of the player.
     */
    @Getter
    private String uuid;

    /**
     * The rank of the player.
     *
     * @return the rank of the player.
     */
    @Getter
    private String rank;

    /**
     * The text or image badge the player has.
     *
     * @return the string of the text or image badge the player has.
     */
    @Getter
    private String rankBadge;

    /**
     * The legacy colours of the player.
     *
     * @return the legacy colours of the player.
     */
    @Getter
    private LegacyRankColour legacyRankColour;

    /**
     * The shortened version of the player's rank.
     *
     * @return the shortened version of the player's rank.
     */
    @Getter
    private String shortenedRank;

    /**
     * The support rank for the player.
     *
     * @return the support rank for the player.
     */
    @Getter
    private String supportRank;

    /**
     * Whether the player is a veteran or not.
     *
     * @return whether the player is a veteran or not.
     */
    @Getter
    private String veteran;

    /**
     * The first join time of the player.
     *
     * @return the first join time of the player.
     */
    @Getter
    @JsonProperty("firstJoin")
    private String firstJoin;

    /**
     * The last join time of the player.
     *
     * @return the last join time of the player.
     */
    @Getter
    @JsonProperty("lastJoin")
    private String lastJoin;

    /**
     * The playtime of the player in hours.
     *
     * @return the playtime of the player in hours.
     */
    @Getter
    private int playtime;

    /**
     * The guild of the player.
     *
     * @return the guild of the player. {@code null} if they are not in a guild.
     */
    @Getter
    private Guild guild;

    /**
     * The global data of the player. 'global' refers to data that is counted account-wide.
     *
     * @return the global data of the player.
     */
    @Getter
    private GlobalData globalData;

    /**
     * The player's forum link.
     *
     * @return the player's forum link.
     */
    @Getter
    private String forumLink;

    /**
     * The ranking positions of the player.
     *
     * @return the ranking positions of the player.
     */
    @Getter
    private Map<String, Integer> ranking = new HashMap<>();

    /**
     * The previous ranking positions of the player.
     *
     * @return the previous ranking positions of the player.
     */
    @Getter
    private Map<String, Integer> previousRanking = new HashMap<>();

    /**
     * The featured stats of the player.
     *
     * @return the featured stats of the player.
     */
    @Getter
    private Map<String, String> featuredStats;

    /**
     * The privacy restrictions of the player account.
     *
     * @return the privacy restrictions of the player account.
     */
    @Getter
    private Restrictions restrictions = new Restrictions();

    /**
     * The characters that the player has, keyed by character UUID.
     *
     * @return the characters that the player has.
     */
    @Getter
    private Map<String, CharacterData> characters = new HashMap<>();

    /**
     * Uses the rank as the icon key, except that a rank equal to "Player" in any letter case
     * switches to supportRank. For example, rank "Player" with supportRank "vip" looks up "vip",
     * while any other rank is looked up directly and supportRank is ignored. It returns whatever
     * WynncraftIcon.ofName gives, which the annotation marks as possibly null.
     */
    @Nullable
    public WynncraftIcon getWynnBadge() {
        return WynncraftIcon.ofName(rank.equalsIgnoreCase("Player") ? supportRank : rank);
    }

    /**
     * Same lookup as getWynnBadge, but a "Player" rank with no supportRank looks up the "no_Rank"
     * key instead of passing null. getBadgeName uses the result without a null check.
     */
    public WynncraftIcon getWynnBadgeOrNon() {
        return WynncraftIcon.ofName(
                rank.equalsIgnoreCase("Player")
                        ? supportRank != null ? supportRank : "no_Rank"
                        : rank);
    }

    /**
     * Plain map lookup keyed by character UUID, giving null for an unknown key. The callers in
     * this class check getCharacters() for null before calling it.
     */
    public CharacterData getCharacterData(String characterUuid) {
        return getCharacters().get(characterUuid);
    }

    /**
     * Falls back to the class_2561.method_43473() value instead of null, so callers can append the
     * result without a check.
     */
    public class_2561 getBadge() {
        WynncraftIcon badge = getWynnBadge();
        if (badge == null) return class_2561.method_43473();

        return badge.getRankIconText();
    }

    /**
     * Starts from a copy of the icon's rank text and adds a separating space only when that text's
     * string form is not blank. The username is then appended, coloured with the icon's name
     * colour.
     */
    public class_2561 getBadgeName() {
        WynncraftIcon icon = getWynnBadgeOrNon();
        return icon.getRankIconText().method_27661()
                .method_27693(icon.getRankIconText().getString().isBlank() ? "" : " ")
                .method_10852(class_2561.method_43470(getUsername())
                        .method_54663(icon.getNameColor()));
    }

    /**
     * Builds the badge label from the active character's level and class-type icon, then the
     * upper-cased guild prefix, or "NONE" when neither exists. For example, a level 106 character
     * with guild prefix "abc" gives "106", then the type icon, then "ABC". The badge gets two
     * styles: one built from buildLevelBadgeHover() and one carrying "/tree <uuid>
     * <activeCharacter>". That command is filled only when an active character is set and neither
     * mainAccess nor characterBuildAccess is private; otherwise it is an empty string.
     */
    public class_2561 getGlobalLevelBadge() {
        StringBuilder text = new StringBuilder();
        class_5250 noActiveCharacter = class_2561.method_43473();

        // Checks both values because characters can be replaced with null through the setter or a
        // JSON null.
        if (activeCharacter != null && getCharacters() != null) {
            CharacterData data = getCharacterData(activeCharacter);

            // data is null when activeCharacter names a key that the characters map lacks, and the
            // label then skips the level part.
            if (data != null)
                text.append(data.level).append(WynncraftIcon.ofName(data.getType()).getIcon());
        }

        // guild stays null for players outside a guild, so the prefix part is skipped.
        if (guild != null)
            text.append(guild.prefix.toUpperCase());

        // Keeps the badge label from ever being empty.
        if (text.isEmpty()) text.append("NONE");

        // Clicking opens the ability tree only when the character build is visible
        return noActiveCharacter.method_10852(LegacyBadge.basicBadge(
                text.toString(), ColorInteger.DARK_GRAY, ColorInteger.WHITE
        ).method_27661().method_27694(style -> style.method_10949(new class_2568.class_10613(buildLevelBadgeHover())))
                .method_27694(style -> style.method_10958(new class_2558.class_10609(
                        activeCharacter != null && !restrictions.mainAccess && !restrictions.characterBuildAccess
                                ? String.format("/tree %s %s", uuid, activeCharacter)
                                : ""
                ))));
    }

    /**
     * Assembles the hover text in a fixed order: badge name, guild line, class and level, playtime
     * and join times, skill points, then the red notices. noActiveBlock gathers every red notice,
     * and because it is appended last, notices added at any step end up at the bottom.
     */
    private class_2561 buildLevelBadgeHover() {
        TextBlock guildBlock = new TextBlock();
        if (guild != null) {
            // The guild rank goes through GeneralUtils.capitalize and fills the "%s of the %s [%s]
            // Guild" pattern as rank, name, prefix.
            String rank = GeneralUtils.capitalize(guild.getRank());
            String prefix = guild.getPrefix();
            String name = guild.getName();

            guildBlock
                    .addLine(class_2561.method_43470(String.format("%s of the %s [%s] Guild", rank, name, prefix))
                            .method_54663(ColorInteger.GRAY));
        }

        TextBlock activeBlock = new TextBlock();
        TextBlock skillPointsBlock = new TextBlock();
        TextBlock noActiveBlock = new TextBlock();

        // The character block is shown only when getCurrentCharacterData resolves a character;
        // otherwise the "No Active Character" notice is used.
        if (getCurrentCharacterData() != null) {
            CharacterData data = getCurrentCharacterData();

            // Each section opens with an argument-less addLine() before its content lines. The
            // class name comes from getCharacterDisplayName(false), so the nickname is not used
            // here.
            activeBlock.addLine()
                    .addLine(class_2561.method_43470("Class: ").method_54663(ColorInteger.GRAY)
                            .method_10852(data.getCharacterDisplayName(false).method_27661().method_54663(ColorInteger.WHITE)))
                    .addLine(class_2561.method_43470("Combat Level: ").method_54663(ColorInteger.GRAY)
                            .method_10852(class_2561.method_43470(String.valueOf(data.level)).method_54663(ColorInteger.WHITE)));

            // Uses the same condition that fills the /tree command in getGlobalLevelBadge, so the
            // "View ability tree" hint appears only when clicking would run that command. Keep the
            // two conditions in sync.
            if (!restrictions.mainAccess && !restrictions.characterBuildAccess)
                skillPointsBlock
                        .addLine()
                        .addLine(class_2561.method_43470("Skill Points:").method_54663(ColorInteger.GRAY))
                        .addLine(data.getSkillPointComponents())
                        .addLine().addLine(class_2561.method_43473()
                                .method_10852(Constants.LEFT_CLICK)
                                .method_10852(class_2561.method_43470(" View ability tree").method_54663(ColorInteger.GREEN)));
        } else {
            noActiveBlock
                    .addLine().addLine(class_2561.method_43470("No Active Character").method_54663(ColorInteger.RED));
        }

        TextBlock block = new TextBlock()
                .addLine(getBadgeName())
                .appendBlock(guildBlock)
                .appendBlock(activeBlock);

        // Playtime needs mainAccess to be public. The join times additionally need onlineStatus to
        // be public.
        if (!restrictions.mainAccess) {
            block.addLine();
            block
                    .addLine(class_2561.method_43470("Playtime: ").method_54663(ColorInteger.GRAY)
                    .method_10852(class_2561.method_43470(playtime + "h").method_54663(ColorInteger.WHITE)));
            // The "Last Online" time-ago suffix is left out while the player is online, but "First
            // Join" always gets one.
            if (!restrictions.onlineStatus)
                block
                        .addLine(class_2561.method_43470("First Join: ").method_54663(ColorInteger.GRAY)
                                .method_10852(class_2561.method_43470(TimeUtils.formatTimestamp(firstJoin))
                                        .method_54663(ColorInteger.WHITE))
                                .method_27693(" ")
                                .method_10852(class_2561.method_43470(String.format("\n(%s)", TimeUtils.timeAgo(firstJoin)))
                                        .method_54663(ColorInteger.DARK_GRAY)))
                        .addLine(class_2561.method_43470("Last Online: ").method_54663(ColorInteger.GRAY)
                                .method_10852(class_2561.method_43470(TimeUtils.formatTimestamp(lastJoin))
                                        .method_54663(ColorInteger.WHITE))
                                .method_27693(" ")
                                .method_10852(class_2561.method_43470(
                                        (online ? "" : String.format("\n(%s)", TimeUtils.timeAgo(lastJoin)))
                                ).method_54663(ColorInteger.DARK_GRAY)));
        } else
            noActiveBlock.addLine().addLine(class_2561.method_43470("This player has Main Access as private!")
                            .method_54663(ColorInteger.RED));

        // Checked apart from the character branch, so this notice can appear together with the
        // main access notice and the "No Active Character" notice.
        if (restrictions.characterBuildAccess)
            noActiveBlock.addLine().addLine(class_2561.method_43470("This player has Character Build Access as private!")
                            .method_54663(ColorInteger.RED));

        // The skill points block is appended after the playtime section even though it is filled
        // earlier in the method.
        block
                .appendBlock(skillPointsBlock)
                .appendBlock(noActiveBlock);

        return block.toText();
    }

    /**
     * Returns a diamond coloured green or red by the online flag, with a styled text naming the
     * server. When the player is online but server is null, the text reads "Online on unknown
     * server" instead.
     */
    public class_2561 getOnlineText() {
        if (online) {
            return class_2561.method_43470("♦").method_54663(ColorInteger.GREEN)
                    .method_27694(style -> style.method_10949(new class_2568.class_10613(
                            server != null
                                    ? class_2561.method_43470("Online on ").method_54663(ColorInteger.GREEN)
                                    .method_10852(class_2561.method_43470(server).method_54663(ColorInteger.WHITE))
                                    : class_2561.method_43470("Online on unknown server").method_54663(ColorInteger.RED))
                    ));
        } else {
            return class_2561.method_43470("♦").method_54663(ColorInteger.RED)
                    .method_27694(style -> style.method_10949(new class_2568.class_10613(class_2561.method_43470("Offline").method_54663(ColorInteger.RED))));
        }
    }

    /**
     * Returns null in three cases: no active character key, a null characters map, or a key the
     * map does not contain.
     */
    public CharacterData getCurrentCharacterData() {
        if (activeCharacter == null)
            return null;

        return getCharacters() == null ? null : getCharacterData(activeCharacter);
    }

    /**
     * Every flag defaults to false, and the outer field starts with a new instance, so a profile
     * without restrictions in its JSON is treated as fully public by the display methods.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Restrictions {
        @Getter
        private boolean mainAccess = false, characterDataAccess = false, characterBuildAccess = false, onlineStatus = false;
    }

    /**
     * Holds the main and sub colour strings exactly as given in the JSON.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LegacyRankColour {
        @Getter
        private String main, sub;
    }

    /**
     * getGlobalLevelBadge upper-cases prefix, and buildLevelBadgeHover reads rank, name and
     * prefix.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Guild {
        @Getter
        private String uuid, name, prefix, rank, rankStars;
    }

    /**
     * Account-wide counters default to 0. dungeons, raids and pvp stay null when the JSON lacks
     * them, while guildRaids starts as an empty Raids.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GlobalData {
        @Getter
        private int wars = 0, totalLevel = 0, mobsKilled = 0, chestsFound = 0;

        @Getter
        private Dungeons dungeons;

        @Getter
        private Raids raids;

        @Getter
        private Raids guildRaids = new Raids();

        @Getter
        private int completedQuests = 0, worldEvents = 0, lootruns = 0, caves = 0;

        @Getter
        private Pvp pvp;
    }

    /**
     * Holds a total plus per-dungeon counts keyed by the names in the JSON, with an empty map by
     * default.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Dungeons {
        @Getter
        private int total = 0;

        @Getter
        private Map<String, Integer> list = new HashMap<>();
    }

    /**
     * Same layout as Dungeons and reused for personal and guild raids, each with a total plus
     * per-raid counts.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Raids {
        @Getter
        private int total = 0;

        @Getter
        private Map<String, Integer> list = new HashMap<>();
    }

    /**
     * Kill and death counts. Unlike other counters these have no explicit initialiser, but as ints
     * they still start at 0.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pvp {
        @Getter
        private int kills, deaths;
    }

    /**
     * A typed form of the leaderboard positions. The outer ranking field itself is a
     * String-to-Integer map, not this class.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Ranking {
        @Getter
        private int playerContent, colossusSrPlayers, colossusCompletion, woodcuttingLevel, jewelingLevel, scribingLevel,
                namelessSrPlayers, fishingLevel, miningLevel, weaponsmithingLevel, totalSoloLevel, professionsSoloLevel,
                namelessCompletion, woodworkingLevel, alchemismLevel, farmingLevel, cookingLevel, armouringLevel,
                combatSoloLevel, tailoringLevel, totalGlobalLevel, professionsGlobalLevel, combatGlobalLevel,
                globalPlayerContent, orphionCompletion, orphionSrPlayers, warsCompletion, grootslangSrPlayers,
                grootslangCompletion;
    }

    /**
     * The same set of positions as Ranking, listed in a different order, for the earlier
     * standings.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PreviousRanking {
        @Getter
        private int grootslangCompletion, namelessCompletion, totalGlobalLevel, professionsGlobalLevel, warsCompletion,
                colossusCompletion, orphionCompletion, combatGlobalLevel, playerContent, tailoringLevel,
                orphionSrPlayers, grootslangSrPlayers, totalSoloLevel, namelessSrPlayers, miningLevel, jewelingLevel,
                scribingLevel, woodworkingLevel, combatSoloLevel, professionsSoloLevel, farmingLevel, colossusSrPlayers,
                woodcuttingLevel, weaponsmithingLevel, fishingLevel, cookingLevel, alchemismLevel, armouringLevel,
                globalPlayerContent;
    }

    /**
     * Per-character data. Most fields have non-null defaults, so absent JSON keys give zero counts
     * and empty lists or maps. skillPoints has no default and stays null when absent, which the
     * skill point methods treat as private.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CharacterData {
        @Getter
        private String type = "";

        @Getter
        private String reskin = null;

        @Getter
        private String nickname = null;

        @Getter
        private int level = 0;

        @Getter
        private long xp = 0;

        @Getter
        private int xpPercent = 0, totalLevel = 0, wars = 0;

        @Getter
        private double playtime = 0;

        @Getter
        private int mobsKilled = 0, chestsFound = 0, itemsIdentified = 0, blocksWalked = 0, logins = 0, deaths = 0,
                discoveries = 0, worldEvents = 0, lootruns = 0, caves = 0;

        @Getter
        private Object preEconomy;

        @Getter
        private Pvp pvp = new Pvp();

        @Getter
        private List<String> gamemode = List.of();

        @Getter
        private SkillPoints skillPoints;

        @Getter
        private Map<String, ProfessionData> professions = new HashMap<>();

        @Getter
        private Dungeons dungeons = new Dungeons();

        @Getter
        private Raids raids = new Raids();

        @Getter
        private List<String> quests = List.of();

        /**
         * Shows the nickname when the character has one.
         */
        public class_2561 getCharacterDisplayName() {
            return getCharacterDisplayName(true);
        }

        /**
         * With nickName true and a nickname present, returns the nickname with a style set by
         * method_10978(true). Otherwise it returns the capitalized class type from
         * getCharacterType.
         */
        public class_2561 getCharacterDisplayName(boolean nickName) {
            String type = getCharacterType();

            return getNickname() != null && nickName
                    ? class_2561.method_43470(getNickname()).method_27694(style -> style.method_10978(true))
                    : class_2561.method_43470(GeneralUtils.capitalize(type));
        }

        /**
         * A reskin takes precedence over the base type, and "darkwizard" in any letter case
         * becomes "Dark Wizard". For example, reskin null and type "mage" returns "mage", which
         * getCharacterDisplayName then capitalizes.
         */
        public String getCharacterType() {
            String type = getReskin() != null ? getReskin() : getType();

            if (type.equalsIgnoreCase("darkwizard"))
                type = "Dark Wizard";

            return type;
        }

        /**
         * Walks Constants.GAMEMODE_ORDER rather than the character's own list, so icons follow
         * that fixed order and only modes present on the character appear. Every mode whose name
         * contains "ironman" shares one icon slot, and only the first one found is drawn. A
         * hardcore mode on a character with deaths above 0 is drawn as its plain icon in dark gray
         * instead of its icon text.
         */
        public class_2561 getGamemodeText() {
            class_5250 text = class_2561.method_43473();
            boolean sawIronman = false;

            for (String gamemode : Constants.GAMEMODE_ORDER) {
                if (!this.gamemode.contains(gamemode))
                    continue;

                WynncraftIcon icon = WynncraftIcon.ofName(gamemode);

                // Only one ironman icon is shown
                if (gamemode.contains("ironman")) {
                    if (!sawIronman) {
                        text.method_10852(icon.getIconText());
                        sawIronman = true;
                    }
                } else if (gamemode.equals("hardcore") && deaths > 0)
                    text.method_10852(class_2561.method_43470(icon.getIcon()).method_54663(ColorInteger.DARK_GRAY));
                else
                    text.method_10852(icon.getIconText());
            }

            // The whole result gets method_10978(false) in a copy of the built text.
            return text.method_27661().method_27694(style -> style.method_10978(false));
        }

        /**
         * Returns a red private notice when skillPoints is null. Otherwise it draws five banners
         * in the order strength, dexterity, intelligence, defense, agility, each in its own colour
         * on black. For example, 10, 0, 50, 0, 0 gives the banners "10 0 50 0 0".
         */
        public class_2561 getSkillPointComponents() {
            class_5250 skillPointText = class_2561.method_43473();
            SkillPoints skillPoints = getSkillPoints();

            if (skillPoints == null)
                return class_2561.method_43470("This player has Skill Points as private!")
                        .method_54663(ColorInteger.RED);

            // This array order, not the field declaration order, decides the display order, and it
            // matches the lists in getDistributionText.
            Pair<Integer, Integer>[] elements = new Pair[]{
                    Pair.of(skillPoints.strength, ColorInteger.DARK_GREEN),
                    Pair.of(skillPoints.dexterity, ColorInteger.YELLOW),
                    Pair.of(skillPoints.intelligence, ColorInteger.AQUA),
                    Pair.of(skillPoints.defense, ColorInteger.RED),
                    Pair.of(skillPoints.agility, ColorInteger.WHITE)
            };

            // count reaches 4 on the fifth banner, so spaces go only between banners and none
            // trails the last.
            int count = 0;
            for (Pair<Integer, Integer> pair : elements) {
                skillPointText
                        .method_10852(WynncraftFontTexts.makeWynncraftBanner(String.valueOf(pair.getLeft()), pair.getRight(), ColorInteger.BLACK))
                        .method_27693(count == 4 ? "" : " ");
                count++;
            }

            return skillPointText;
        }

        /**
         * Colours each character of showString by skill point share. The whole string is red when
         * skill points are private and dark gray when they total zero.
         */
        public class_2561 getDistributionText(String showString) {
            SkillPoints skillPoints = getSkillPoints();
            if (skillPoints == null)
                return WynnCharacter.basicWynnChar(showString, ColorInteger.RED);

            List<Integer> skillPointList = new ArrayList<>(List.of(
                    skillPoints.strength,
                    skillPoints.dexterity,
                    skillPoints.intelligence,
                    skillPoints.defense,
                    skillPoints.agility
            ));

            // A total of zero or less returns early, so the distribution below is never computed
            // for an all-zero build.
            int skillPointSum = skillPointList.stream().mapToInt(Integer::intValue).sum();
            if (skillPointSum <= 0)
                return WynnCharacter.basicWynnChar(showString, ColorInteger.DARK_GRAY);

            // Colour indexes line up with skillPointList indexes: 0 strength, 1 dexterity, 2
            // intelligence, 3 defense, 4 agility.
            List<Integer> colorList = new ArrayList<>(List.of(
                    ColorInteger.DARK_GREEN,
                    ColorInteger.YELLOW,
                    ColorInteger.AQUA,
                    ColorInteger.RED,
                    ColorInteger.WHITE
            ));
            int stringLength = showString.length();

            // Colours each character of the string by its share of the skill points
            List<Integer> distribution = GeneralUtils.getPercentageDistribution(skillPointList, stringLength);
            var textList = new ArrayList<Pair<String, Integer>>();

            // charCount keeps moving through showString across all five groups, so each group
            // starts where the previous one ended.
            int charCount = 0;
            for (int i = 0; i < 5; i++)
                for (int j = 0; j < distribution.get(i); j++) {
                    textList.add(Pair.of(String.valueOf(showString.charAt(charCount)), colorList.get(i)));
                    charCount++;
                }

            return WynnCharacter.buildWynnCharacters(textList);
        }

        /**
         * Sums the level of every profession, giving 0 for an empty professions map.
         */
        public int getTotalProfessionLevel() {
            return getProfessions().values().stream().mapToInt(ProfessionData::getLevel).sum();
        }
    }

    /**
     * The fields are declared with defense before intelligence, but the display methods read them
     * by name in strength, dexterity, intelligence, defense, agility order.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SkillPoints {
        @Getter
        private int strength = 0, dexterity = 0, defense = 0, intelligence = 0, agility = 0;
    }

    /**
     * The level is summed by getTotalProfessionLevel, and xpPercent is kept as given in the JSON.
     */
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString(callSuper = false)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProfessionData {
        @Getter
        private int level = 0, xpPercent = 0;
    }
}
