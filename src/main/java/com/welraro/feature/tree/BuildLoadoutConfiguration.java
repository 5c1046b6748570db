/*
 * Registers the configuration section for ability tree loadouts: a button that opens the loadouts
 * management screen and three boolean settings that other code reads through static getters. The
 * constructor also puts a Communication listener on the event bus. That listener handles
 * SHARE_TREE and NEW_SHARE_TREE chat messages in the PRE phase. It splits each message's encrypted
 * string on "!", parses the id lists and replaces the chat text with a styled line. The line
 * carries a registered click command that opens AbilityLoadoutsScreen with the shared data.
 */
package com.welraro.feature.tree;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.welraro.CommunicationService;
import com.welraro.service.welraro.event.WelraroChatCommEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.welraro.ClickAction;
import com.welraro.wynncraft.abilitytree.tree.screen.AbilityLoadoutsScreen;
import com.welraro.wynncraft.abilitytree.tree.screen.LoadoutsBridge;
import com.welraro.wynncraft.abilitytree.tree.trees.SharedTree;
import com.welraro.wynncraft.character.CharacterType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

/**
 * The static getters reach the three Config fields through the instance returned by
 * getInstance(Class), not through a caller-held reference.
 */
public class BuildLoadoutConfiguration extends Configuration {

    /**
     * Each of the three settings is created and given its default in the constructor: true for
     * pageIndicator, false for archetypeGlow and true for aspectText.
     */
    private final Config<Boolean> pageIndicator;
    private final Config<Boolean> archetypeGlow;
    private final Config<Boolean> aspectText;

    public BuildLoadoutConfiguration() {
        super("Ability Tree Loadouts",
                "Ability Tree loadouts can be obtained from:\n" +
                        "  - Commands (/ri, /stats)\n" +
                        "  - Scanning your tree in the Ability UI\n" +
                        "  - Shared from another welraro user via chat\n\n" +
                        "These loadouts can be saved and automatically assigned\n" +
                        "Saved loadouts can be freely modified in a management menu\n" +
                        "Access the management menu with (/tree)\n",
                ConfigCategories.BUILD_GEAR
        );
        addAuthors("ExampleAuthorA");

        // Each construction registers a fresh Communication object, so share handling starts as
        // soon as this configuration is built.
        EventBus.getInstance().register(new Communication());

        // Management Menu

        this.createTitle("Management Menu");

        // Management Menu Button

        this.createTextButton(
                        class_2561.method_30163("Open Menu"),
                        ColorUtils.colorGradient(ColorInteger.GREEN, ColorInteger.WHITE, 0.5), ColorInteger.DARK_GREEN,
                        b -> McUtils.setScreen(new AbilityLoadoutsScreen())
                ).setDisplayName("Ability Loadouts Management Menu")
                .setDescription("A GUI for managing your ability loadouts\n" +
                        "You may view and save recent loadouts or add empty loadouts\n" +
                        "Saved loadouts can be freely modified\n" +
                        "You may also share a loadout with another welraro user via chat\n" +
                        "The menu can be accessed by using (/tree) or the button on the right");

        // Page Indicator

        this.pageIndicator = createConfig("pageIndicator", true)
                .setDisplayName("Page Indicator")
                .setDescription("Shows page indicators in Ability Tree tab");

        // Archetype Glow

        this.archetypeGlow = createConfig("archetypeGlow", false)
                .setDisplayName("Archetype Glow")
                .setDescription("Render archetype ability nodes with an archetype color background");

        // Aspect Text

        this.aspectText = createConfig("aspectText", true)
                .setDisplayName("Aspect Text")
                .setDescription("Shows active aspects' names on top of their displays in Aspects tab");
    }

    /**
     * This is private and shared by the three getters below, which all go through the same lookup
     * by class.
     */
    private static BuildLoadoutConfiguration getInstance() {
        return getInstance(BuildLoadoutConfiguration.class);
    }

    // Config Getters

    public static boolean pageIndicator() {
        // The value is read from the Config on every call rather than cached, so changes in the
        // settings screen take effect on the next read.
        return getInstance().pageIndicator.get();
    }

    public static boolean archetypeGlow() {
        return getInstance().archetypeGlow.get();
    }

    public static boolean aspectText() {
        return getInstance().aspectText.get();
    }

    /**
     * The class is static, so the listener holds no reference to the configuration object and only
     * uses its own parameters and the static logger.
     */
    public static class Communication {
        @EventHandler(phase = Phase.PRE)
        public void onComm(WelraroChatCommEvent event) {
            // The map holds the decoded fields (only "class" is read here), while the encrypted
            // string itself carries the payload after the first "!".
            Map<String, Object> map = event.getMap();
            String encryptedString = event.getEncryptedString();
            String playerName = event.getSenderName();

            if (event.getType() == CommunicationService.CommunicationType.SHARE_TREE) {
                // Messages without a "class" entry are left alone: setReplaceText is never called,
                // so the original chat text stays.
                if (map.containsKey("class")) {
                    // For a payload of "x!a-b" this gives coords "a-b", split on "-" into pieces a
                    // and b, each passed to Coordinate.fromString. Without a "!", coords stays
                    // empty, so the list is empty and the screen opens with no coordinates.
                    String[] split = encryptedString.split("!");
                    String coords = "";
                    if (split.length >= 2) coords = split[1];

                    try {
                        // Empty pieces from leading, trailing or doubled dashes are dropped before
                        // parsing, so "x!-a--b-" still yields just two coordinates.
                        List<Coordinate> coordinates = Arrays.stream(coords.split("-")).filter(s -> !s.isEmpty()).map(Coordinate::fromString).toList();
                        processShareTree(event, encryptedString, (String) map.get("class"), coordinates, playerName);
                    } catch (Exception e) {
                        // Any failure in parsing, in the cast of the class value or in
                        // processShareTree is only logged, and the chat line keeps its original
                        // text.
                        LOGGER.warn("Error while processing share tree content", e);
                    }

                }
            } else if (event.getType() == CommunicationService.CommunicationType.NEW_SHARE_TREE) {
                if (map.containsKey("class")) {
                    String[] split = encryptedString.split("!");
                    // For "x!12,5,7!3", trees becomes [12, 5, 7] and aspects becomes [3]. For
                    // "x!12" the aspects string stays empty and yields an empty list.
                    String treeIds = "", aspectIds = "";
                    if (split.length >= 2) treeIds = split[1];
                    if (split.length >= 3) aspectIds = split[2];

                    try {
                        // A non-numeric piece makes Integer.parseInt throw NumberFormatException,
                        // which the catch below logs, so no replacement text is set.
                        List<Integer> trees = Arrays.stream(treeIds.split(",")).filter(s -> !s.isEmpty()).map(Integer::parseInt).toList();
                        List<Integer> aspects = Arrays.stream(aspectIds.split(",")).filter(s -> !s.isEmpty()).map(Integer::parseInt).toList();
                        // The cast assumes the "class" value is a String. Any other type throws
                        // ClassCastException inside the try and is logged like a parse error.
                        processShareTreeNew(event, encryptedString, (String) map.get("class"), trees, aspects, playerName);
                    } catch (Exception e) {
                        LOGGER.warn("Error while processing share tree content", e);
                    }
                }
            }
        }

        /**
         * Builds the replacement chat text. A known class gets a clickable line carrying a detail
         * block; an unknown class gets a red invalid-loadout line.
         */
        private void processShareTree(WelraroChatCommEvent event, String encryptedString, String className, List<Coordinate> coordinates, String playerName) {
            // Names that fromName cannot match come back as UNKNOWN, which selects the red branch
            // below.
            CharacterType characterType = CharacterType.fromName(className);
            class_5250 replaceText = class_2561.method_43473();

            if (characterType != CharacterType.UNKNOWN) {
                replaceText.method_27693("§6Shared §2Ability Loadout of ").method_10852(characterType.getNameWithIcon()).method_27693(" §e§nClick to view!");

                TextBlock block = new TextBlock()
                        .addTitle(
                                class_2561.method_43470("Welraro Ability Tree Loadouts").method_27692(class_124.field_1077))
                        .addLine()
                        .addLine("§8From - §e" + playerName)
                        .addLine(
                                class_2561.method_43470("§8Class - ").method_10852(characterType.getNameWithIcon()))
                        .addLine()
                        .addLine(class_2561.method_43470("§8Identified - "));

                // The block's width after the header lines sets the wrap width. The raw encrypted
                // string is then broken into gray lines that fit inside the block.
                int maxLength = block.getWidth();
                List<String> ls = TextUtils.wrapByWidth(McUtils.getTextRenderer(), encryptedString, maxLength);

                for (String s : ls) {
                    block.addLine(class_2561.method_43470(s).method_54663(ColorInteger.GRAY));
                }

                // The trailing empty line is added before centralizeTitle, so the title is
                // centered against the block's final width.
                block.addLine().centralizeTitle();

                // A new random id is made for each message, so every shared chat line opens under
                // its own tree id even when two messages carry the same loadout.
                String treeId = "" + UUID.randomUUID();
                // The block's text and the command returned by registerAndGetCommand are both put
                // on the style of the whole replacement text. The screen change is handed to
                // getMinecraft().execute instead of being made directly inside the click action.
                replaceText.method_27694(
                        style -> style
                                .method_10949(new class_2568.class_10613(block.toText()))
                                .method_10958(
                                        new class_2558.class_10609(
                                                ClickAction.of(() -> McUtils.getMinecraft().execute(() -> McUtils.setScreen(new AbilityLoadoutsScreen(treeId, characterType, coordinates, class_2561.method_30163("§6Shared Ability Loadout §efrom " + playerName))))).registerAndGetCommand()
                                        )
                                )
                );
            } else {
                replaceText.method_10852(class_2561.method_43470("Shared Invalid Ability Loadout").method_54663(ColorInteger.RED));
            }

            // This runs in both branches, so an unknown class still replaces the original message,
            // with the invalid-loadout line.
            event.setReplaceText(replaceText);
        }

        /**
         * This builds the same chat layout as processShareTree, but it carries tree and aspect id
         * lists instead of coordinates. The SharedTree is only built when the line is clicked.
         */
        public void processShareTreeNew(WelraroChatCommEvent event, String encryptedString, String className, List<Integer> treeIds, List<Integer> aspectIds, String playerName) {
            CharacterType characterType = CharacterType.fromName(className);
            class_5250 replaceText = class_2561.method_43473();

            if (characterType != CharacterType.UNKNOWN) {
                replaceText.method_27693("§6Shared §2Ability Loadout of ").method_10852(characterType.getNameWithIcon()).method_27693(" §e§nClick to view!");

                TextBlock block = new TextBlock()
                        .addTitle(
                                class_2561.method_43470("Welraro Ability Tree Loadouts").method_27692(class_124.field_1077))
                        .addLine()
                        .addLine("§8From - §e" + playerName)
                        .addLine(
                                class_2561.method_43470("§8Class - ").method_10852(characterType.getNameWithIcon()))
                        .addLine()
                        .addLine(class_2561.method_43470("§8Identified - "));

                int maxLength = block.getWidth();
                List<String> ls = TextUtils.wrapByWidth(McUtils.getTextRenderer(), encryptedString, maxLength);

                for (String s : ls) {
                    block.addLine(class_2561.method_43470(s).method_54663(ColorInteger.GRAY));
                }

                block.addLine().centralizeTitle();

                String treeId = "" + UUID.randomUUID();
                replaceText.method_27694(
                        style -> style
                                .method_10949(new class_2568.class_10613(block.toText()))
                                .method_10958(
                                        new class_2558.class_10609(
                                                ClickAction.of(() -> {
                                                    // Building the SharedTree is deferred to the click.
                                                    // Any failure from the id lists therefore shows up
                                                    // here and is logged, while the chat line itself was
                                                    // already replaced.
                                                    try {
                                                        SharedTree sharedTree = new SharedTree(treeId, characterType, treeIds, aspectIds, playerName);
                                                        // The bridge is given the tree before the screen is
                                                        // scheduled, so the current tree is already set when
                                                        // the screen is built on the execute call.
                                                        LoadoutsBridge.setCurrentTree(sharedTree);
                                                        McUtils.getMinecraft().execute(() -> McUtils.setScreen(new AbilityLoadoutsScreen(sharedTree)));
                                                    } catch (Exception e) {
                                                        LOGGER.warn("Error while parsing shared tree", e);
                                                    }
                                                }).registerAndGetCommand()
                                        )
                                )
                );
            } else {
                replaceText.method_10852(class_2561.method_43470("Shared Invalid Ability Loadout").method_54663(ColorInteger.RED));
            }

            event.setReplaceText(replaceText);
        }
    }
}
