// Stand-in for Minecraft's ChatScreen (intermediary class_408): the chat input screen. Its edit box (field_2382) opens
// with the initial text and is focused; Enter sends the value (a "/" command through the client dispatcher, else a chat
// message) and closes the screen. A left click on a chat line takes the style under the mouse
// (ChatComponent.getClickedComponentStyleAt) and runs its click event as the game does: RunCommand through the client
// dispatcher, OpenUrl reported "[URL] <uri>"; elsewhere the click goes to the widgets.
package net.minecraft;

import java.util.function.BiPredicate;

public class class_408 extends class_437 {
    /**
     * Host hook: where the game runs ChatScreenMixin at the head of mouseClicked (the host posts
     * ChatScreenMouseClickEvent); true = cancelled, the click goes no further. Never cancels by default.
     */
    public static BiPredicate<class_408, class_11909> mouseClickHook = (screen, click) -> false;

    private final String initial;
    protected class_342 field_2382; // input

    public class_408(String initial) {
        super(class_2561.method_43470("Chat"));
        this.initial = initial;
    }

    /** Host-facing: the text the chat line was opened with. */
    public String initialText() {
        return initial;
    }

    @Override
    protected void method_25426() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43470("Chat"));
        field_2382.method_1880(256);
        field_2382.method_1852(initial);
        method_37063(field_2382);
        method_25395(field_2382);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (mouseClickHook.test(this, click)) return true;
        if (click.method_74245() == 0) {
            class_2583 style = field_22787.field_1705.method_1743().method_1816(click.comp_4798(), click.comp_4799());
            if (style != null && style.clickEvent() != null) {
                handleClickEvent(style.clickEvent());
                return true;
            }
        }
        return super.method_25402(click, doubleClick);
    }

    private void handleClickEvent(class_2558 event) {
        if (event instanceof class_2558.class_10609 run) {
            class_634 connection = field_22787.method_1562();
            String command = run.command();
            if (connection != null) connection.method_45730(command.startsWith("/") ? command.substring(1) : command);
        } else if (event instanceof class_2558.class_10608 url) {
            host.HostOutput.print("[URL]", url.uri().toString());
        }
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (event.comp_4795() == 257 || event.comp_4795() == 335) { // Enter
            String message = field_2382.method_1882().strip();
            class_634 connection = field_22787.method_1562();
            field_22787.method_1507(null);
            if (!message.isEmpty() && connection != null) {
                if (message.startsWith("/")) connection.method_45730(message.substring(1));
                else connection.method_45729(message);
            }
            return true;
        }
        return super.method_25404(event);
    }
}
