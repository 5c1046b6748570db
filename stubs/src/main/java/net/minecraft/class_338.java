// Stand-in for Minecraft's ChatComponent (intermediary class_338): the chat box. Every shown message is reported as
// "[CHAT] <text>" (one output line per "\n"-separated line, § codes kept) through host.HostOutput and kept; the open
// chat tells the style under a click from a fixed layout of those lines. Its width is the chat-width option's (320 px
// by default; the host may narrow it).
package net.minecraft;

import host.HostOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.Nullable;

public class class_338 {
    /**
     * Host hook: where the game applies ChatComponentMixin (the message of addMessage(Component, MessageSignature,
     * GuiMessageTag), before its GuiMessage is made). The host sets it to post ChatComponentAddMessageEvent and return
     * its message. Identity by default.
     */
    public static UnaryOperator<class_2561> addMessageHook = UnaryOperator.identity();

    private static final int MAX_LINES = 100;

    private final class_329 gui;
    private final List<class_303> shown = new ArrayList<>();
    private final List<class_303> all = new ArrayList<>();

    public class_338(class_329 gui) {
        this.gui = gui;
    }

    /** addMessage(component) */
    public void method_1812(class_2561 message) {
        method_44811(message, null, class_7591.method_44751());
    }

    /** addMessage(component, signature, tag) */
    public void method_44811(class_2561 message, @Nullable class_7469 signature, @Nullable class_7591 tag) {
        class_303 line = new class_303(gui != null ? gui.method_1738() : 0, addMessageHook.apply(message), signature, tag);
        method_1815(line);
        method_58744(line);
    }

    /** addMessageToDisplayQueue(line): shows it; each "\n"-separated part is a chat line of its own. */
    public void method_1815(class_303 line) {
        for (String part : line.content().getString().split("\n", -1)) HostOutput.print("[CHAT]", part);
        shown.add(line);
        if (shown.size() > MAX_LINES) shown.removeFirst();
    }

    /** addMessageToQueue(line): keeps it in the history. */
    public void method_58744(class_303 line) {
        all.add(line);
        if (all.size() > MAX_LINES) all.removeFirst();
    }

    /** Host-facing: the chat width in GUI pixels, as the chat-width option sets it (40..320). */
    public int width = 320;

    /** getWidth() in GUI pixels */
    public int method_1811() {
        return width;
    }

    /** getScale() */
    public double method_1814() {
        return 1.0;
    }

    /** The lines shown so far, oldest first (host-facing). */
    public List<class_303> shownLines() {
        return List.copyOf(shown);
    }

    // Layout of the open chat: the shown messages' "\n"-separated lines stacked upwards from the bottom, the newest
    // lowest; line k (0 = newest) spans y in [bottom - 9(k+1), bottom - 9k), bottom = window height - 40; text starts
    // at x = 4 with the Font's fixed advance.
    private static final int LEFT = 4;
    private static final int LINE_HEIGHT = 9;

    private static int bottom() {
        return class_310.method_1551().method_22683().method_4502() - 40;
    }

    /** The display lines, newest first, each as its styled code points. */
    private List<List<Object[]>> displayLines() {
        List<List<Object[]>> lines = new ArrayList<>();
        for (int m = shown.size() - 1; m >= 0; m--) {
            List<List<Object[]>> parts = new ArrayList<>();
            parts.add(new ArrayList<>());
            shown.get(m).content().method_30937().accept((i, style, cp) -> {
                if (cp == '\n') parts.add(new ArrayList<>());
                else parts.getLast().add(new Object[] {cp, style});
                return true;
            });
            for (int p = parts.size() - 1; p >= 0; p--) lines.add(parts.get(p));
        }
        return lines;
    }

    /** getClickedComponentStyleAt(x, y): the style of the character under the mouse, null when none. */
    public @Nullable class_2583 method_1816(double x, double y) {
        int line = (int) Math.floor((bottom() - y) / LINE_HEIGHT);
        int column = (int) Math.floor((x - LEFT) / class_327.CHAR_WIDTH);
        List<List<Object[]>> lines = displayLines();
        if (line < 0 || line >= lines.size() || x < LEFT || column >= lines.get(line).size()) return null;
        return (class_2583) lines.get(line).get(column)[1];
    }

    /**
     * Host-facing: where a click lands on {@code plain} (text without § codes) in the newest shown line holding it,
     * as {x, y}; null when no shown line holds it.
     */
    public int @Nullable [] positionOf(String plain) {
        List<List<Object[]>> lines = displayLines();
        for (int k = 0; k < lines.size(); k++) {
            StringBuilder text = new StringBuilder();
            for (Object[] c : lines.get(k)) text.appendCodePoint((Integer) c[0]);
            int index = text.indexOf(plain);
            if (index >= 0) {
                int column = text.codePointCount(0, index);
                return new int[] {LEFT + column * class_327.CHAR_WIDTH + 1, bottom() - LINE_HEIGHT * k - LINE_HEIGHT / 2};
            }
        }
        return null;
    }
}
