// Host verbs for items (not Minecraft): what hovering and scrolling over an item does in a container screen, and the
// hover of a chat line. `hover [shift+][ctrl+]<label>` rests the mouse on the first slot whose item name reads the
// label, with the modifier keys held, for a few frames (~250 ms). Each frame renders the open container screen and asks
// for that item's tooltip as AbstractContainerScreen.renderTooltip does (hover name and lore), wrapped as
// LowAbstractContainerScreenMixin wraps it (ContainerEvents.DrawItemTooltip PRE, the drawing with the event's lines,
// POST); the last frame's lines are printed as "[TOOLTIP] <line>". `scroll [shift+][ctrl+]<amount> [<x> <y>]` turns the
// mouse wheel at the last hover (or at x, y) (MouseHandlerMixin's MouseEvents.Scroll, then the screen's own scroll unless cancelled).
// `chathover <text>` prints the hover text of the newest chat line part that reads <text> as "[HOVER] <line>".
package host;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.MouseEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_303;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

final class ItemVerbs {
    private static final int SHIFT = 340;
    private static final int CTRL = 341;
    private static int mouseX = -1;
    private static int mouseY = -1;
    private static final int HOVER_FRAMES = 6;

    private ItemVerbs() {
    }

    static void register(Host host) {
        host.verb("hover", args -> withModifiers(args, label -> hover(host, label)));
        host.verb("scroll", args -> withModifiers(args, rest -> {
            String[] p = rest.split("\\s+");
            if (p.length == 3) {
                mouseX = Integer.parseInt(p[1]);
                mouseY = Integer.parseInt(p[2]);
            }
            scroll(host, Double.parseDouble(p[0]));
        }));
        host.verb("chathover", args -> chatHover(host, args.trim()));
    }

    private interface Action {
        void run(String rest) throws Exception;
    }

    /** Holds Shift and/or Ctrl (leading "shift+" / "ctrl+") while the action runs. */
    private static void withModifiers(String args, Action action) throws Exception {
        String rest = args.trim();
        List<Integer> held = new ArrayList<>();
        while (true) {
            String lower = rest.toLowerCase();
            if (lower.startsWith("shift+")) {
                held.add(SHIFT);
                rest = rest.substring(6);
            } else if (lower.startsWith("ctrl+")) {
                held.add(CTRL);
                rest = rest.substring(5);
            } else {
                break;
            }
        }
        held.forEach(key -> class_3675.setKeyDown(key, true));
        try {
            action.run(rest.trim());
        } finally {
            held.forEach(key -> class_3675.setKeyDown(key, false));
        }
    }

    private static Host.ContainerScreen containerScreen(Host host) {
        if (!(host.mc.field_1755 instanceof Host.ContainerScreen screen)) {
            throw new IllegalStateException("no container screen");
        }
        return screen;
    }

    /** The mouse rests on the slot for a moment (frames 50 ms apart); the last frame's tooltip is printed. */
    private static void hover(Host host, String label) throws InterruptedException {
        Host.ContainerScreen screen = containerScreen(host);
        int[] at = screen.slotPosition(label);
        if (at == null) {
            throw new IllegalArgumentException("no slot item reads \"" + label + "\"");
        }
        mouseX = at[0];
        mouseY = at[1];
        List<class_2561> shown = List.of();
        for (int frame = 0; frame < HOVER_FRAMES; frame++) {
            if (frame > 0) {
                host.waitMillis(50);
            }
            shown = renderWithTooltip(host, screen);
        }
        for (class_2561 line : shown) {
            HostOutput.print("[TOOLTIP]", line.getString());
        }
    }

    /** One frame: the screen, then the hovered item's tooltip as renderTooltip asks for it (through the mixin). */
    private static List<class_2561> renderWithTooltip(Host host, Host.ContainerScreen screen) {
        class_332 graphics = new class_332();
        screen.method_25394(graphics, mouseX, mouseY, 0f);
        class_1735 slot = screen.field_2787;
        if (slot == null || slot.method_7677().method_7960()) {
            return List.of();
        }
        class_1799 stack = slot.method_7677();
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        if (lore != null) {
            lines.addAll(lore.comp_2400());
        }
        ContainerEvents.DrawItemTooltip event = new ContainerEvents.DrawItemTooltip(screen, graphics, host.mc.field_1772,
                lines, Optional.empty(), mouseX, mouseY, null, stack);
        EventBus.postEvent(event, Phase.PRE);
        if (event.isCancelled()) {
            return List.of();
        }
        graphics.method_51437(host.mc.field_1772, event.getText(), Optional.empty(), mouseX, mouseY, null);
        EventBus.postEvent(event, Phase.POST);
        return event.getText();
    }

    private static void scroll(Host host, double amount) {
        class_437 screen = host.mc.field_1755;
        MouseEvents.Scroll event = new MouseEvents.Scroll(mouseX, mouseY, 0, amount);
        EventBus.postEvent(event);
        if (!event.isCancelled() && screen != null) {
            screen.method_25401(mouseX, mouseY, 0, amount);
        }
    }

    private static void chatHover(Host host, String wanted) {
        List<class_303> shown = host.mc.field_1705.method_1743().shownLines();
        for (int i = shown.size() - 1; i >= 0; i--) {
            for (class_2561 piece : shown.get(i).content().method_44746()) {
                class_2568 hover = piece.method_10866().hoverEvent();
                if (hover instanceof class_2568.class_10613 text && piece.getString().replaceAll("§.", "").contains(wanted)) {
                    for (String line : text.value().getString().split("\n", -1)) {
                        HostOutput.print("[HOVER]", line);
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no chat line part with a hover reads \"" + wanted + "\"");
    }
}
