// Host verbs for the statistics, loot pool, cosmetics and leaderboard screens: what resting the mouse shows.
// `point <label>`: one frame with the mouse resting on the first drawn text reading the label; prints the tooltips it
// brings ("[DRAW] tooltip: <lines joined with " | ">") and the texts it draws beyond a frame without the mouse
// ("[DRAW] hover: <text> @x,y"). `tips [text]`: rests the mouse on each widget of the open screen that shows (not
// scrolled away) in turn and prints the tooltip it brings as "[DRAW] tip @x,y: <lines joined with " | ">" (a focused
// widget's, shown wherever the mouse is, first as "[DRAW] tip (focused): ..."; only those holding <text> if given).
// `graph`: each trend graph of the open screen: its title and whether it is cumulative, the picture drawn into its
// texture (read back from the texture manager stand-in), then for each point plotted in that picture (found by its
// pixels) the tooltip the graph shows with the mouse on it: "[DRAW] graph point: <series> | <value> | <date>".
package host;

import com.welraro.screen.statistic.TrendGraphWidget;
import com.welraro.screen.widget.TextButtonWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4069;
import net.minecraft.class_437;

final class StatsScreenVerbs {
    private static final int GRAPH_BACKGROUND = 0xFF202020;
    private static final int GRAPH_AXIS = 0xFFFFFFFF;

    private StatsScreenVerbs() {
    }

    static void register(Host host) {
        host.verb("point", args -> {
            int[] at = host.labelPosition(args.strip());
            point(host, at[0], at[1]);
        });
        host.verb("tips", args -> tips(host, args.strip()));
        host.verb("graph", args -> graphs(host));
    }

    private static class_437 screen(Host host) {
        if (host.mc.field_1755 == null) throw new IllegalStateException("no screen");
        return host.mc.field_1755;
    }

    private static String plain(String text) {
        return text.replaceAll("§.", "").strip();
    }

    private static String oneLine(String tooltip) {
        return plain(tooltip).replace("\n", " | ");
    }

    private static class_332 frame(Host host, int mouseX, int mouseY) {
        class_332 graphics = new class_332();
        screen(host).method_25394(graphics, mouseX, mouseY, 0f);
        return graphics;
    }

    private static void point(Host host, int x, int y) {
        frame(host, x, y); // list rows and panels place their widgets while drawn
        class_332 away = frame(host, -1000, -1000);
        List<String> before = new ArrayList<>(away.texts().stream().map(t -> t.text() + " @" + t.x() + "," + t.y()).toList());
        class_332 hovered = frame(host, x, y);
        for (class_332.DrawnText text : hovered.texts()) {
            String line = text.text() + " @" + text.x() + "," + text.y();
            if (!before.remove(line)) HostOutput.print("[DRAW]", "hover: " + line);
        }
        List<String> tooltips = new ArrayList<>(hovered.tooltips());
        away.tooltips().forEach(tooltips::remove); // a focused widget's tooltip shows wherever the mouse is
        for (String tooltip : tooltips) HostOutput.print("[DRAW]", "tooltip: " + oneLine(tooltip));
    }

    private static void tips(Host host, String wanted) {
        class_437 screen = screen(host);
        host.renderScreen(); // list rows and panels place their widgets while drawn
        List<String> shown = frame(host, -1000, -1000).tooltips(); // a focused widget shows its tooltip wherever the mouse is
        for (String tooltip : shown) {
            if (wanted.isEmpty() || plain(tooltip).contains(wanted)) HostOutput.print("[DRAW]", "tip (focused): " + oneLine(tooltip));
        }
        tips(host, screen.method_25396(), new int[] {0, 0, screen.field_22789, screen.field_22790}, shown, wanted);
    }

    /** The widgets whose middle shows inside `clip` (the screen, narrowed by each enclosing panel), depth first. */
    private static void tips(Host host, List<? extends class_364> children, int[] clip, List<String> shown, String wanted) {
        for (class_364 child : children) {
            if (!(child instanceof class_339 w) || !w.field_22764) continue;
            if (child instanceof class_4069 parent) {
                tips(host, parent.method_25396(), new int[] {Math.max(clip[0], w.method_46426()), Math.max(clip[1], w.method_46427()),
                        Math.min(clip[2], w.method_46426() + w.method_25368()), Math.min(clip[3], w.method_46427() + w.method_25364())}, shown, wanted);
                continue;
            }
            int x = w.method_46426() + w.method_25368() / 2;
            int y = w.method_46427() + w.method_25364() / 2;
            if (x < clip[0] || y < clip[1] || x >= clip[2] || y >= clip[3]) continue;
            List<String> tooltips = new ArrayList<>(frame(host, x, y).tooltips());
            shown.forEach(tooltips::remove);
            for (String tooltip : tooltips) {
                if (wanted.isEmpty() || plain(tooltip).contains(wanted)) {
                    HostOutput.print("[DRAW]", "tip @" + w.method_46426() + "," + w.method_46427() + ": " + oneLine(tooltip));
                }
            }
        }
    }

    private static void graphs(Host host) {
        host.renderScreen();
        boolean any = false;
        for (class_364 child : host.widgets()) {
            if (child instanceof TrendGraphWidget graph && graph.field_22764) {
                graph(host, graph);
                any = true;
            }
        }
        if (!any) HostOutput.print("[DRAW]", "graph: none shown");
    }

    private static void graph(Host host, TrendGraphWidget graph) {
        class_332 drawn = new class_332();
        graph.method_25394(drawn, -1000, -1000, 0f);
        class_1011 image = drawn.shapes().stream().filter(s -> s.startsWith("blit welraro:trend_graph_"))
                .map(s -> host.mc.method_1531().get(class_2960.method_60654(s.substring(5, s.indexOf(' ', 5)))))
                .filter(t -> t != null).map(class_1043::method_4525).findFirst().orElse(null);
        boolean cumulative = graph.method_25396().getFirst() instanceof TextButtonWidget toggle && toggle.isSelected();
        String title = plain(graph.method_25369().getString());
        if (image == null) {
            HostOutput.print("[DRAW]", "graph \"" + title + "\": no picture");
            return;
        }
        List<int[]> dots = dots(image);
        HostOutput.print("[DRAW]", "graph \"" + title + "\"" + (cumulative ? " cumulative" : "") + ": picture " + image.method_4307()
                + "x" + image.method_4323() + ", " + dots.size() + " points");
        Set<String> points = new LinkedHashSet<>();
        for (int[] dot : dots) {
            class_332 hovered = new class_332();
            graph.method_25394(hovered, graph.method_46426() + dot[0], graph.method_46427() + dot[1], 0f);
            for (String tooltip : hovered.tooltips()) {
                for (String block : plain(tooltip).split("\n\\s*\n")) {
                    if (block.strip().split("\n").length == 3) points.add(block.strip().replace("\n", " | ")); // series, value, date
                }
            }
        }
        for (String point : points) HostOutput.print("[DRAW]", "graph point: " + point);
    }

    /** Centres of the 3x3 dots the graph draws for its points (a colour other than background and axes filling most of a 3x3 square). */
    private static List<int[]> dots(class_1011 image) {
        List<int[]> dots = new ArrayList<>();
        for (int x = 1; x < image.method_4307() - 1; x++) {
            for (int y = 1; y < image.method_4323() - 1; y++) {
                Map<Integer, Integer> counts = new HashMap<>();
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) counts.merge(image.getPixel(x + dx, y + dy), 1, Integer::sum);
                }
                counts.remove(GRAPH_BACKGROUND);
                counts.remove(GRAPH_AXIS);
                if (counts.values().stream().anyMatch(n -> n >= 7)) dots.add(new int[] {x, y});
            }
        }
        return dots;
    }
}
