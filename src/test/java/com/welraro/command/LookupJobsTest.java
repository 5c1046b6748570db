package com.welraro.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.persistent.config.NonFeatureConfig;
import host.HostOutput;
import host.TestHost;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_303;
import org.junit.jupiter.api.Test;

/**
 * Raid info, player statistics, party scan and Wynncraft leaderboards, against the Wynncraft API data of
 * stubs/data (players Player, Ally and Shade, whose data is private; leaderboard types and boards).
 */
class LookupJobsTest {
    private static final String PARTY = "chat §e Party members: §bPlayer§e, §fAlly§e, and §fShade";

    /** What the player reads: § codes dropped, Wynncraft font letters and digits (U+E040.., U+E060..) as plain ones. */
    private static String plain(String text) {
        StringBuilder out = new StringBuilder();
        text.codePoints().forEach(c -> {
            if (c >= 0xE040 && c <= 0xE059) {
                out.append((char) ('A' + c - 0xE040));
            } else if (c >= 0xE060 && c <= 0xE069) {
                out.append((char) ('0' + c - 0xE060));
            } else {
                out.appendCodePoint(c);
            }
        });
        return out.toString().replaceAll("§.", "");
    }

    /** Plays the lines, then lets time pass until the output so far satisfies `done` (at most 8 s). */
    private static List<String> playUntil(Predicate<List<String>> done, String... lines) {
        int mark = HostOutput.lines().size(); // lines printed by other threads between two plays count too
        TestHost.play(lines);
        for (int i = 0; i < 80 && !done.test(printedSince(mark)); i++) {
            TestHost.play("wait 100");
        }
        return printedSince(mark);
    }

    private static List<String> printedSince(int mark) {
        return TestHost.printedSince(mark).stream().map(LookupJobsTest::plain).toList();
    }

    private static Predicate<List<String>> shows(String... texts) {
        return out -> List.of(texts).stream().allMatch(t -> out.stream().anyMatch(l -> l.contains(t)));
    }

    private static void assertShows(List<String> out, String... texts) {
        assertTrue(shows(texts).test(out), String.join("\n", out));
    }

    /** The hover texts in the last chat message containing `marker`. */
    private static List<String> hovers(String marker) {
        List<class_303> lines = TestHost.host().mc.field_1705.method_1743().shownLines();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (plain(lines.get(i).content().getString()).contains(marker)) {
                List<String> found = new ArrayList<>();
                collectHovers(lines.get(i).content(), found);
                return found;
            }
        }
        throw new AssertionError("no chat message with " + marker);
    }

    private static void collectHovers(class_2561 text, List<String> found) {
        if (text.method_10866().hoverEvent() instanceof class_2568.class_10613 show) {
            found.add(plain(show.value().getString()).replaceAll("\\s+", " "));
        }
        text.method_10855().forEach(sibling -> collectHovers(sibling, found));
    }

    private static boolean anyHover(List<String> hovers, String... texts) {
        return hovers.stream().anyMatch(h -> List.of(texts).stream().allMatch(h::contains));
    }

    // raid info

    @Test
    void raidInfoShowsTheBadgeLineTotalsAndPerRaidBadgesWithHovers() {
        // the player's own profile on the backend gives the W/L hover, the Wynncraft API the per-raid counts
        assertShows(playUntil(shows("= \uE027 118 W/L \uE027 ="), "/raidinfo"), "Player 🕒1534h", "TCC | 24");
        List<String> own = hovers("Player 🕒1534h");
        assertTrue(own.stream().anyMatch(h -> h.contains("welraro raid win rate") && h.matches(".*the canyon colossus w/l \\d+/\\d+ \\d+\\.\\d\\d%.*")),
                String.join("\n", own));

        List<String> ally = playUntil(shows("= \uE027 77 \uE027 ="), "/ri Ally");
        assertShows(ally, "♦", "Ally 🕒712h", "TCC | 30");
        List<String> hovers = hovers("Ally 🕒712h");
        assertTrue(anyHover(hovers, "THE CANYON COLOSSUS", "GLOBAL 30", "CURRENT CLASS 30", "COMPLETIONS #6"), String.join("\n", hovers));
        assertTrue(anyHover(hovers, "TOTAL RAID COMPLETIONS", "GLOBAL 77"), String.join("\n", hovers));

        assertShows(playUntil(shows("= \uE027 77 \uE027 ="), "/raidinfo fetch Ally"), "Ally 🕒712h");
        assertShows(playUntil(shows("= \uE027 77 \uE027 ="), "/runid cache ally"), "Ally 🕒712h");
    }

    @Test
    void raidInfoErrorsForAnUnknownNameAndAPrivatePlayer() {
        assertShows(playUntil(shows("RaidInfo failed"), "/ri Nobody"), "(1)RaidInfo failed: Unknown player: Nobody");
        assertShows(playUntil(shows("Main Access"), "/ri Shade"), "Shade", "This player has Main Access as private!");
    }

    // player statistics

    @Test
    void statisticsShowOneRowPerCharacterWithHovers() {
        List<String> out = playUntil(shows("TOTAL CHARACTER STATISTICS"), "/statistics Player");
        assertShows(out, "HOVER TO VIEW STATISTICS", "FEATURED STATS", "GLOBAL DATA DUNGEON RAID",
                "Mage....106.1125.SKILLPOINTPROFDUNGRAID", "Stormbow105.417..SKILLPOINTPROFDUNGRAID", "Warrior.80..248..SKILLPOINTPROFDUNGRAID");
        List<String> rows = out.stream().filter(l -> l.contains("SKILLPOINT")).map(l -> l.replace("[CHAT]", "").trim()).toList();
        assertEquals(List.of("Mage", "Stormbow", "Warrior"), rows.stream().map(r -> r.split("[.\\d]")[0]).toList());

        List<String> hovers = hovers("HOVER TO VIEW STATISTICS");
        assertTrue(anyHover(hovers, "Stormbow", "CLASS ARCHER", "PLAYTIME 402.9H", "DEATHS 97"), String.join("\n", hovers));
        assertTrue(anyHover(hovers, "- Global Data -", "PLAYTIME 1534H"), String.join("\n", hovers));
    }

    @Test
    void statisticsUseShorterLabelsInANarrowChatAndNeedData() {
        try {
            List<String> narrow = playUntil(shows("TOTAL CHARACTER STATISTICS"), "chatwidth 200", "/stats Ally");
            assertShows(narrow, "Shaman106.1016.SPPDR", "Ninja.75..210..SPPDR");
        } finally {
            TestHost.play("chatwidth 320");
        }
        assertShows(playUntil(shows("INSUFFICIENT"), "/stats Shade"), "Shade", "INSUFFICIENT PLAYER DATA FROM API");
    }

    // party scan

    @Test
    void scanPartyReadsTheHiddenPartyListAndRunsRaidInfoPerMember() {
        playUntil(shows("[TO SERVER] /party list"), "/scanparty");
        List<String> out = playUntil(shows("Shade 🕒", "Main Access", "Ally 🕒712h", "Player 🕒1534h"), "wait 200", PARTY);
        assertShows(out, "Scanning party members: Player, Ally and Shade");
        assertFalse(out.stream().anyMatch(l -> l.contains("Party members:")), String.join("\n", out));

        assertShows(playUntil(shows("[TO SERVER] /party list"), "key Scan Party"), "[TO SERVER] /party list");
        assertShows(playUntil(shows("Ally 🕒712h"), "wait 200", "chat §e Party members: §bPlayer§e, and §fAlly"),
                "Scanning party members: Player and Ally");
    }

    @Test
    void scanPartyErrorsWhenNotInAPartyAndWhenNoReplyComes() {
        assertShows(playUntil(shows("Cannot retrieve"), "/sp", "wait 200", "chat §c You must be in a party to use this."),
                "Cannot retrieve party list: You are not in a party");
        assertShows(playUntil(shows("Cannot retrieve"), "/scan-party", "wait 4900"), "Cannot retrieve party list: Timed out");
    }

    // Wynncraft leaderboards

    @Test
    void leaderboardListPagesAndBoards() {
        List<String> first = playUntil(shows("Page 1"), "/lb");
        assertShows(first, "Wynncraft Leaderboards", "CHOOSE & CLICK A LEADERBOARD");
        assertEquals(10, first.stream().filter(l -> l.startsWith("[CHAT] ⭐")).count(), String.join("\n", first));
        assertTrue(anyHover(hovers("Wynncraft Leaderboards"), "Object Identifier: combatGlobalLevel", "Click to view leaderboard!"));

        List<String> second = playUntil(shows("Page 2"), "/lb page 2");
        assertEquals(3, second.stream().filter(l -> l.startsWith("[CHAT] ⭐")).count(), String.join("\n", second));

        List<String> board = playUntil(shows("Page 1"), "/lb sub fishingLevel");
        assertShows(board, "Fishing Level Leaderboard", "Player", "Hollowpine ▲1");
        assertTrue(anyHover(hovers("Fishing Level Leaderboard"), "Name: Player", "Score: 132"));
    }

    @Test
    void leaderboardPositionsOfAPlayer() {
        List<String> find = playUntil(shows("Page 1"), "/lb find Player");
        assertShows(find, "Player's Leaderboard Positions", "FOUND 11 RECORDS");
        assertShows(find, "▲2", "#1 | FISHING LEVEL");
        assertTrue(anyHover(hovers("Player's Leaderboard Positions"), "Previous Ranking: 5"));

        List<String> top = playUntil(shows("Page 1"), "/lb top Ally");
        assertShows(top, "Ally's Leaderboard Positions", "FOUND 3 RECORDS", "HOVER TO VIEW DETAILS");
        List<String> hovers = hovers("Ally's Leaderboard Positions");
        assertTrue(anyHover(hovers, "Name: Ally", "Score: 1425", "Previous Ranking: 4"), String.join("\n", hovers));
    }

    @Test
    void leaderboardFavouritesAreKeptInConfig() {
        try {
            List<String> added = playUntil(shows("Page 1"), "/lb favourite add fishingLevel");
            assertTrue(NonFeatureConfig.lbTypeFavoriteList.get().contains("fishingLevel"));
            assertTrue(added.stream().filter(l -> l.startsWith("[CHAT] ⭐")).count() == 10, String.join("\n", added));
            List<String> hovers = hovers("Wynncraft Leaderboards");
            assertTrue(hovers.stream().filter(h -> h.contains("Object Identifier:")).findFirst().orElseThrow().contains("fishingLevel"));
            assertTrue(hovers.contains("Click to remove from favorite"), String.join("\n", hovers));

            assertShows(playUntil(shows("Invalid"), "/lb favourite add fishingLevel"), "Invalid object identifier!");
            assertShows(playUntil(shows("Invalid"), "/lb favourite add noSuchBoard"), "Invalid object identifier!");
            playUntil(shows("Page 1"), "/lb favourite remove fishingLevel");
            assertFalse(NonFeatureConfig.lbTypeFavoriteList.get().contains("fishingLevel"));
            assertShows(playUntil(shows("favourite list"), "/lb favourite remove fishingLevel"), "Not in your favourite list!");
        } finally {
            NonFeatureConfig.lbTypeFavoriteList.remove("fishingLevel");
        }
    }
}
