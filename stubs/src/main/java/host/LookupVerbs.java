// Host verbs for the player look-up commands: `chatwidth <px>` sets the chat width (the chat-width option, 40..320 GUI
// pixels; 320 is the default) that /statistics and /raidinfo fit their blocks into.
package host;

final class LookupVerbs {
    private LookupVerbs() {
    }

    static void register(Host host) {
        host.verb("chatwidth", args -> host.mc.field_1705.method_1743().width = Math.clamp(Integer.parseInt(args.trim()), 40, 320));
    }
}
