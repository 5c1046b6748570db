package host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The game the tests play: the host example started once per test JVM in the working directory (a fresh
 * target/test-game), with the local stand-in server on stubs/data, joined to play.wynncraft.com.
 */
public final class TestHost {
    public static final String NAME = "Player";
    public static final UUID ID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + NAME).getBytes(StandardCharsets.UTF_8));
    private static Host host;

    private TestHost() {
    }

    public static Path data() {
        return Path.of(System.getProperty("welraro.test.data", "stubs/data")).toAbsolutePath();
    }

    public static synchronized Host host() {
        if (host == null) {
            try {
                deleteTree(Path.of("welraro"));
                HostOutput.setOut(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));
                host = Host.start(NAME, ID, data());
                host.join(Host.WYNNCRAFT);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /** Plays the lines in the shared game and returns what they printed. */
    public static synchronized List<String> play(String... lines) {
        Host game = host();
        int mark = HostOutput.lines().size();
        for (String line : lines) {
            game.run(line);
        }
        List<String> all = HostOutput.lines();
        return new ArrayList<>(all.subList(mark, all.size()));
    }

    /** Every line printed since `mark` (a size of HostOutput.lines()), by any thread. */
    public static List<String> printedSince(int mark) {
        List<String> all = HostOutput.lines();
        return all.subList(mark, all.size());
    }

    /** Whether a printed line, § codes dropped, holds the text. */
    public static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.replaceAll("§.", "").contains(text));
    }

    /**
     * A separate start of the game (its own JVM) in `gameDir`: standard output and error, as one list of lines. Options
     * starting with -D are JVM options, the others host options.
     */
    public static List<String> runGame(Path gameDir, List<String> options, String... lines) throws IOException, InterruptedException {
        Files.createDirectories(gameDir);
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        options.stream().filter(o -> o.startsWith("-D")).forEach(command::add);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "host.Host", "--data", data().toString()));
        options.stream().filter(o -> !o.startsWith("-D")).forEach(command::add);
        Process process = new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        List<String> output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return output;
    }

    public static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        }
    }
}
