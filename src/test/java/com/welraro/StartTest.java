package com.welraro;

import static host.TestHost.has;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import host.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, and help and command list, from the host example. */
class StartTest {
    @TempDir
    Path game;

    @Test
    void startWritesTheConfigAndASecondStartReadsItBack() throws Exception {
        List<String> first = TestHost.runGame(game, List.of(), "/public-party");
        assertTrue(has(first, "welraro initialized, version 1.14.0"), String.join("\n", first));
        assertTrue(has(first, "Your party is now public"), String.join("\n", first));
        assertTrue(Files.isRegularFile(game.resolve("welraro/config/index.json")));
        assertTrue(Files.readString(game.resolve("welraro/config/profiles/default.json")).contains("publicParty"));

        List<String> second = TestHost.runGame(game, List.of(), "/public-party");
        assertTrue(has(second, "Your party is no longer public"), String.join("\n", second));
    }

    @Test
    void gatedCommandsAreNotRegisteredOffWynncraft() throws Exception {
        List<String> out = TestHost.runGame(game, List.of("--server", "mc.example.com"), "/raidinfo", "/wmhelp");
        assertTrue(has(out, "[TO SERVER] /raidinfo"), String.join("\n", out));
        assertTrue(has(out, "/welraro command"), String.join("\n", out));
    }

    @Test
    void helpAndCommandList() {
        List<String> help = TestHost.play("/welraro help");
        assertTrue(has(help, "by ExampleDev") && has(help, "/welraro command"), String.join("\n", help));

        List<String> page2 = TestHost.play("/wmcmd 2");
        assertTrue(has(page2, "Welraro Commands") && has(page2, "/raidinfo") && has(page2, "Page 2"), String.join("\n", page2));

        assertTrue(has(TestHost.play("/welraro command"), "/welraro clear-caches"));
        // an executable subcommand's hover lists each alias with the subcommand
        List<String> hover = TestHost.play("/wmcmd 1", "chathover /welraro discord");
        assertTrue(has(hover, "[HOVER] /welraro discord") && has(hover, "[HOVER] /wm discord"), String.join("\n", hover));
        assertTrue(has(TestHost.play("/nosuchcommand here"), "[TO SERVER] /nosuchcommand here"));
    }

    @Test
    void theModIsOnAfterJoiningWynncraft() {
        TestHost.host();
        assertTrue(com.welraro.util.welraro.WelraroUtils.shouldFunction());
        assertTrue(Files.isRegularFile(Path.of("welraro/config/profiles/default.json")));
        assertTrue(Host.WYNNCRAFT.equals(TestHost.host().mc.method_1562().method_45734().field_3761));
    }
}
