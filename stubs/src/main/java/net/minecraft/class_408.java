// Stand-in for Minecraft's ChatScreen (intermediary class_408): the chat input screen (here only its identity and the
// text it was opened with matter).
package net.minecraft;

public class class_408 extends class_437 {
    private final String initial;

    public class_408(String initial) {
        super(class_2561.method_43470("Chat"));
        this.initial = initial;
    }

    /** Host-facing: the text the chat line was opened with. */
    public String initialText() {
        return initial;
    }
}
