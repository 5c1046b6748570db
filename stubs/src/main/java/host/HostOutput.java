// Part of the host example (not Minecraft): where the stand-ins report what a player would notice.
package host;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class HostOutput {
    private static final List<String> LINES = new ArrayList<>();
    private static PrintStream out = System.out;

    private HostOutput() {}

    /** Prints one line such as "[CHAT] Hello" and keeps it for tests. */
    public static synchronized void print(String prefix, String text) {
        String line = prefix + " " + text;
        LINES.add(line);
        out.println(line);
    }

    public static synchronized void setOut(PrintStream stream) {
        out = stream;
    }

    /** The lines printed so far (a copy). */
    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
