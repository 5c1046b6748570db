package com.welraro.wynncraft.abilitytree;

import static host.TestHost.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.util.welraro.Cipher;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.abilitytree.aspect.data.AspectDatabase;
import com.welraro.wynncraft.abilitytree.tree.data.ClassTreeMap;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.screen.LoadoutsBridge;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;
import com.welraro.wynncraft.abilitytree.tree.trees.ScannedTree;
import com.welraro.wynncraft.character.CharacterType;
import host.HostOutput;
import host.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** Ability loadouts and the ability tree screen extension, against the local server's mage tree. */
class TreeJobsTest {
    private static final String KEY = "pqkluvdrhbaxmzmiwhrutjal";
    private static final String PLAYER = "a01e3843-e521-3998-958a-f459800e4d11";
    private static final String MAGE = "3f1c9a52-7d4e-4b08-9c21-6a5e0d8f1b37";
    private static final Path SAVED = Path.of("welraro", "ability_tree");

    private static void check(List<String> lines, String... texts) {
        for (String text : texts) {
            assertTrue(has(lines, text), "missing \"" + text + "\" in:\n" + String.join("\n", lines));
        }
    }

    /** A share string as another welraro user sends it: ability ids, then aspect ids. */
    private static String share(String className, String content) {
        return "wmcom'" + Cipher.encrypt("{function=tree2, class=" + className + "}", KEY) + content + " wmeoc'";
    }

    /** Waits for the mage ability map, tree and aspects the game fetches at start. */
    private static void awaitTreeData() {
        for (int i = 0; i < 100; i++) {
            if (ClassTreeMap.of(CharacterType.MAGE) != null && FullClassTree.get(CharacterType.MAGE) != null
                    && AspectDatabase.of(CharacterType.MAGE) != null) return;
            TestHost.play("wait 100");
        }
        throw new AssertionError("the mage ability data never loaded");
    }

    /** Plays the lines, then waits until `until` shows (the instructor clicks on its own thread). */
    private static List<String> playUntil(String until, String... lines) {
        int mark = HostOutput.lines().size(); // lines printed by other threads between two plays count too
        TestHost.play(lines);
        for (int i = 0; i < 150 && !has(TestHost.printedSince(mark), until); i++) {
            TestHost.play("wait 100");
        }
        return TestHost.printedSince(mark);
    }

    private static List<String> savedFiles() throws Exception {
        if (!Files.isDirectory(SAVED)) return List.of();
        try (Stream<Path> files = Files.list(SAVED)) {
            List<String> texts = new ArrayList<>();
            for (Path file : files.toList()) texts.add(Files.readString(file).replaceAll("\\s+", ""));
            return texts;
        }
    }

    @Test
    void theLoadoutsScreenEditsSavesSharesAndDeletesALoadout() throws Exception {
        awaitTreeData();
        check(TestHost.play("/loadouts", "wait 300", "screen", "esc"), "[SCREEN] opened AbilityLoadoutsScreen", "Recents");
        try {
            List<String> edit = TestHost.play("/tree", "wait 300", "click Saved", "tipclick Create an empty Mage loadout",
                    "tipclick Meteor", "tipclick Teleport", "tipclick Ice Snake", "tipclick Ice Snake right",
                    "click Undo", "click Redo", "click Aspects", "tipclick Aspect of the Rift", "screen");
            check(edit, "Mage (2AP)", "Aspect o. t. R.");
            assertTrue(savedFiles().stream().anyMatch(f -> f.contains("\"coordinates\":[\"5,1\",\"5,3\"]")
                    && f.contains("\"aspectNames\":[\"AspectoftheRift\"]")), String.join("\n", savedFiles()));

            List<String> shared = TestHost.play("party Ally", "wheel 350 150 -10", "click Copy Share String", "click Share with Party");
            // ability ids 1 (Meteor) and 2 (Teleport) in any order, then aspect id 2 (the Rift)
            String copied = shared.stream().filter(l -> l.startsWith("[CLIPBOARD] ")).findFirst().orElseThrow().substring(12);
            assertTrue(copied.startsWith("wmcom'") && (copied.endsWith("!2,1!2 wmeoc'") || copied.endsWith("!1,2!2 wmeoc'")), copied);
            check(shared, "[TO SERVER] /p " + copied, "Player: Shared Ability Loadout of", "Click to view!");

            TestHost.play("wheel 350 150 10", "click Delete Loadout");
            assertEquals(1, savedFiles().size(), "a single click keeps the loadout");
            TestHost.play("dclick Delete Loadout");
            assertEquals(List.of(), savedFiles());
        } finally {
            TestHost.play("party", "esc");
        }
    }

    @Test
    void savedLoadoutsAreReadBackAtTheNextStart() throws Exception {
        Path game = Path.of("tree-restart");
        TestHost.deleteTree(game);
        TestHost.runGame(game, List.of(), "wait 1500", "/tree", "wait 300", "click Saved",
                "tipclick Create an empty Mage loadout", "tipclick Meteor", "tipclick Teleport");
        List<String> second = TestHost.runGame(game, List.of(), "wait 1500", "/tree", "wait 300", "click Saved", "screen");
        check(second, "Ability Tree Loadout of", "Mage (2AP)");
    }

    @Test
    void anotherPlayersTreeShowsAndAnUnknownPlayerIsRefused() {
        awaitTreeData();
        try {
            List<String> tree = TestHost.play("/tree " + PLAYER + " " + MAGE, "wait 1000", "screen");
            check(tree, "Ability Tree of Player's Mage", "Mage (3AP) Rift*1");
            check(TestHost.play("/tree 11111111-2222-3333-4444-555555555555 " + MAGE, "wait 1000"), "Invalid Player Uuid");
        } finally {
            TestHost.play("esc");
        }
    }

    @Test
    void aSharedLoadoutInPartyChatOpensWhenClicked() {
        awaitTreeData();
        try {
            check(TestHost.play("partychat Ally " + share("Mage", "!2,1!2")), "Ally: Shared Ability Loadout of", "Mage Click to view!");
            List<String> opened = TestHost.play("clickchat Click to view!", "wait 300", "screen");
            check(opened, "[SCREEN] opened AbilityLoadoutsScreen", "Shared Ability Loadout from Ally", "Mage (2AP)");
            TestHost.play("esc", "esc");

            check(TestHost.play("partychat Ally " + share("Druid", "!2,1!2")), "Ally: Shared Invalid Ability Loadout");
            List<String> malformed = TestHost.play("partychat Ally " + share("Mage", "!two,one!2"));
            assertFalse(has(malformed, "Shared"), String.join("\n", malformed));
            check(malformed, "Ally: wmcom'");
        } finally {
            TestHost.play("esc");
        }
    }

    private static final String[] TREE_MENU = {
            "container 6 Ability Tree",
            "slot 4 potion#122 Meteor | §7Summon a meteor. | | §eYou already unlocked this ability",
            "slot 22 potion#126 Teleport | §7Teleport forward. | | §eYou already unlocked this ability",
            "slot 20 potion#130 Ice Snake | §7A snake of ice. | | §eYou already unlocked this ability",
            "slot 24 potion#133 §aUnlock Heal ability | §7Heal yourself. | | §aClick here to unlock",
            "slot 40 potion#137 §aUnlock Wind Slash ability | §7A slash of wind. | | §aClick here to unlock",
            "slot 59 paper §7Next Page", "slot 84 compass §bMage Abilities", "slot 85 experience_bottle §bAbility Points | §73/50 points",
            "slot 86 paper §3Aspects"};

    @Test
    void theAbilityMenuGetsTheLoadoutPanelAndScanReadsItsPages() {
        awaitTreeData();
        try {
            List<String> menu = new ArrayList<>(TestHost.play(TREE_MENU));
            menu.addAll(TestHost.play("screen"));
            check(menu, "Open Ability Loadouts", "Scan Tree & Aspects", "Auto Tree & Aspects", "Auto Tree", "Recents", "Saved");

            List<String> scan = playUntil("Successfully finished Instructor",
                    "onclick 59 slot 4 potion#140 Arcane Overflow ;; slot 20 air ;; slot 22 air ;; slot 24 air ;; slot 40 air ;; slot 57 paper §7Previous Page",
                    "onclick 86 container 6 Aspects ;; slot 18 potion#302 Aspect of the Rift ;; slot 11 potion#301 Aspect of Rushing Winds ;; slot 4 paper Empty Aspect Socket",
                    "click Scan Tree & Aspects");
            check(scan, "[TO SERVER] click slot 59 0", "[TO SERVER] click slot 86 0", "Successfully finished Instructor \"Scan Ability\"");
            TestHost.play("wait 200");

            assertTrue(LoadoutsBridge.getCurrentTree() instanceof ScannedTree);
            AspectTree scanned = (AspectTree) LoadoutsBridge.getCurrentTree();
            // unlocked nodes show their base model + 2; Heal and Wind Slash (+1) can only be unlocked
            assertEquals(Set.of("meteor", "teleport", "iceSnake"),
                    scanned.getTreeData().getApplied().stream().map(AbilityNode::getName).collect(Collectors.toSet()));
            assertEquals(List.of("Aspect of the Rift", "Aspect of Rushing Winds"),
                    scanned.getAspectProfile().getAspects().stream().map(Aspect::getName).toList());
        } finally {
            TestHost.play("slot 57 air", "slot 59 air", "slot 84 air", "slot 85 air", "slot 86 air", "esc");
        }
    }

    @Test
    void autoClicksTheLoadoutsNodesThenItsAspects() {
        awaitTreeData();
        try {
            TestHost.play("partychat Ally " + share("Mage", "!1,2!2"), "clickchat Click to view!", "wait 300", "esc", "esc");
            TestHost.play("container 6 Ability Tree",
                    "slot 4 potion#121 §aUnlock Meteor ability | §7Summon a meteor. | | §aClick here to unlock",
                    "slot 22 potion#124 Teleport | §7Teleport forward.",
                    "slot 84 compass §bMage Abilities", "slot 85 experience_bottle §bAbility Points | §70/50 points");
            List<String> auto = playUntil("Successfully finished Instructor",
                    "onclick 4 slot 4 potion#122 Meteor | §7Summon a meteor. | | §e Right-Click to undo",
                    "onclick 22 slot 22 potion#126 Teleport | §7Teleport forward. | | §e Right-Click to undo",
                    "onclick 86 container 6 Aspects ;; slot 18 paper Empty Aspect Socket ;; slot 36 potion#302 Aspect of the Rift",
                    "onclick 36 slot 18 potion#302 Aspect of the Rift",
                    "click Auto Tree & Aspects");
            List<String> clicks = auto.stream().filter(l -> l.startsWith("[TO SERVER] click slot")).map(l -> l.split(" ")[4]).toList();
            assertEquals(List.of("57", "4", "22", "86", "18", "57", "36"), clicks, String.join("\n", auto));
            check(auto, "Successfully finished Instructor \"Auto Tree & Aspects\"");
        } finally {
            TestHost.play("wait 200", "slot 84 air", "slot 85 air", "esc", "party");
        }
    }
}
