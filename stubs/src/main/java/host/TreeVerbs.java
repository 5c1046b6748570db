// Host verbs for the ability-tree loadouts and the ability tree screen, what `click` cannot do: ability nodes and aspects are drawn as
// pictures, so `tipclick <text> [right]` clicks the first shown widget whose tooltip starts with (else holds) <text>;
// `dclick <label>` double-clicks a drawn text (a press, then the second press of a pair). As Wynncraft's stand-in for
// its menus, `onclick <slot> <line> [;; <line> ...]` queues what the server does when the player next clicks that
// container slot (the lines run on the game thread, e.g. the slots of the next page or a new container); several
// `onclick` for one slot answer its clicks in turn.
package host;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_7919;

final class TreeVerbs {
    private static final Map<Integer, Queue<String>> REPLIES = new ConcurrentHashMap<>();

    private TreeVerbs() {
    }

    static void register(Host host) {
        class_634.clickListeners.add(click -> {
            Queue<String> replies = REPLIES.get((int) click.slotNum());
            String reply = replies == null ? null : replies.poll();
            if (reply != null) {
                host.mc.execute(() -> {
                    for (String line : reply.split("\\s*;;\\s*")) host.run(line);
                });
            }
        });
        host.verb("onclick", args -> {
            String[] parts = args.strip().split("\\s+", 2);
            REPLIES.computeIfAbsent(Integer.parseInt(parts[0]), slot -> new ConcurrentLinkedQueue<>()).add(parts[1]);
        });
        host.verb("tipclick", args -> {
            boolean right = args.strip().endsWith(" right");
            String wanted = right ? args.strip().substring(0, args.strip().length() - 6).strip() : args.strip();
            class_339 widget = byTooltip(host, wanted);
            click(host, widget.method_46426() + widget.method_25368() / 2, widget.method_46427() + widget.method_25364() / 2, right ? 1 : 0);
        });
        host.verb("dclick", args -> {
            class_437 screen = screen(host);
            int[] at = host.labelPosition(args.strip());
            for (boolean second : new boolean[] {false, true}) {
                screen.method_25402(new class_11909(at[0], at[1], 0), second);
                screen.method_25406(new class_11909(at[0], at[1], 0));
            }
        });
    }

    private static class_437 screen(Host host) {
        if (host.mc.field_1755 == null) throw new IllegalStateException("no screen");
        return host.mc.field_1755;
    }

    private static String plain(String text) {
        return text.replaceAll("§.", "").strip();
    }

    private static class_339 byTooltip(Host host, String wanted) {
        host.renderScreen(); // list rows place their widgets while drawn
        List<class_364> widgets = host.widgets();
        for (int pass = 0; pass < 2; pass++) {
            for (class_364 child : widgets) {
                if (!(child instanceof class_339 widget) || !widget.field_22764) continue;
                class_7919 tooltip = widget.field_41095.method_56137();
                if (tooltip == null) continue;
                String text = plain(tooltip.field_41102.getString());
                if (pass == 0 ? text.split("\n")[0].strip().equals(wanted) : text.contains(wanted)) return widget;
            }
        }
        throw new IllegalArgumentException("no widget shows the tooltip \"" + wanted + "\"");
    }

    private static void click(Host host, int x, int y, int button) {
        class_437 screen = screen(host);
        screen.method_25402(new class_11909(x, y, button), false);
        screen.method_25406(new class_11909(x, y, button));
    }
}
