// Host verbs for the mod's own screens (config, profiles, overlay editor): what `click`/`type`/`enter`/`esc` cannot
// do. `widgets` lists the widgets of the open screen with their place (toggles and stars with on/off, text fields with
// their value and text colour, "inactive" when greyed out); `clickat <x> <y> [right]` clicks a place; `rclick <label>` right-clicks a drawn text; `press [shift+|ctrl+]<key>`
// presses a key (left, right, up, down, tab, backspace, capslock, lctrl, or a GLFW code) on the open screen with the
// modifier held; `drag <x1> <y1> <x2> <y2>` presses at the first place, drags to the second and releases;
// `wheel <x> <y> <amount>` turns the mouse wheel there (negative: down the list).
package host;

import java.util.List;
import java.util.Map;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_4286;
import net.minecraft.class_437;

final class ScreenVerbs {
    private static final Map<String, Integer> KEYS = Map.of("left", 263, "right", 262, "up", 265, "down", 264,
            "tab", 258, "backspace", 259, "capslock", 280, "lctrl", 341, "home", 268, "end", 269);

    private ScreenVerbs() {
    }

    static void register(Host host) {
        host.verb("widgets", args -> widgets(host));
        host.verb("clickat", args -> {
            String[] p = args.trim().split("\\s+");
            clickAt(host, Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 && p[2].equals("right") ? 1 : 0);
        });
        host.verb("rclick", args -> {
            int[] at = host.labelPosition(args.trim());
            clickAt(host, at[0], at[1], 1);
        });
        host.verb("wheel", args -> {
            String[] p = args.trim().split("\\s+");
            screen(host).method_25401(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 0, Double.parseDouble(p[2]));
        });
        host.verb("press", args -> press(host, args.trim()));
        host.verb("drag", args -> {
            String[] p = args.trim().split("\\s+");
            drag(host, Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
        });
    }

    private static class_437 screen(Host host) {
        class_437 screen = host.mc.field_1755;
        if (screen == null) {
            throw new IllegalStateException("no screen");
        }
        return screen;
    }

    private static void widgets(Host host) {
        host.renderScreen(); // entry rows place their widgets while drawn
        for (class_364 child : host.widgets()) {
            if (!(child instanceof class_339 w) || !w.field_22764) {
                continue;
            }
            Class<?> type = w.getClass();
            while (type.getSimpleName().isEmpty()) {
                type = type.getSuperclass();
            }
            String message = w.method_25369() == null || w instanceof class_342 ? "" : w.method_25369().getString();
            String state = w instanceof class_4286 box ? (box.method_20372() ? " on" : " off")
                    : w instanceof class_342 field ? " \"" + field.method_1882() + "\" colour " + String.format("%06X", field.textColor() & 0xFFFFFF) : "";
            state += w.field_22763 ? "" : " inactive";
            HostOutput.print("[DRAW]", "widget " + type.getSimpleName() + state + (message.isEmpty() ? "" : " \"" + message + "\"")
                    + " @" + w.method_46426() + "," + w.method_46427() + " " + w.method_25368() + "x" + w.method_25364());
        }
    }

    private static void clickAt(Host host, int x, int y, int button) {
        class_437 screen = screen(host);
        host.renderScreen(); // a frame first: list rows place their widgets while drawn
        class_11909 click = new class_11909(x, y, button);
        screen.method_25402(click, false);
        screen.method_25406(click);
    }

    private static void drag(Host host, int x1, int y1, int x2, int y2) {
        class_437 screen = screen(host);
        host.renderScreen();
        screen.method_25402(new class_11909(x1, y1, 0), false);
        screen.method_25403(new class_11909(x2, y2, 0), x2 - x1, y2 - y1);
        screen.method_25406(new class_11909(x2, y2, 0));
    }

    private static void press(Host host, String spec) {
        class_437 screen = screen(host);
        int modifiers = 0;
        int held = -1;
        String key = spec;
        if (spec.startsWith("shift+")) {
            modifiers = 1;
            held = 340;
            key = spec.substring(6);
        } else if (spec.startsWith("ctrl+")) {
            modifiers = 2;
            held = 341;
            key = spec.substring(5);
        }
        int code = KEYS.containsKey(key) ? KEYS.get(key) : Integer.parseInt(key);
        if (held >= 0) {
            class_3675.setKeyDown(held, true);
        }
        try {
            screen.method_25404(new class_11908(code, 0, modifiers));
        } finally {
            if (held >= 0) {
                class_3675.setKeyDown(held, false);
            }
        }
    }
}
