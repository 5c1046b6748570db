// Stand-in for Minecraft's ChatComponent (intermediary class_338): the chat box. Every shown message is reported as
// "[CHAT] <text>" (one output line per "\n"-separated line, § codes kept) through host.HostOutput and kept.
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

    /** getWidth() in GUI pixels */
    public int method_1811() {
        return 320;
    }

    /** getScale() */
    public double method_1814() {
        return 1.0;
    }

    /** The lines shown so far, oldest first (host-facing). */
    public List<class_303> shownLines() {
        return List.copyOf(shown);
    }
}
