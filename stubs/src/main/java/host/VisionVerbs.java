// Host verbs for the Vision backend stand-in (VisionBackend): `vision-notify <message>` sends a notification packet to
// every connected player; `vision-down` takes the backend away (websockets closed, sessions forgotten, 503 until
// `vision-up`); `vision-setting <KEY> <value>` changes the local player's setting on the backend as if changed elsewhere
// (the backend sends setting_sync); `vision-received [type]` prints the packets the backend received since the last
// call (of one type if given) as "[HOST] vision received <type> <payload>". `vision-titles <code>[,<code>...]|none`: the
// local player now owns those titles of titles.json (granted or taken elsewhere; setting_sync sent); `vision-streak
// <name> <total|nog|nol|tcc|tna|twp> <n>`: the highest streak of that player's profile on the backend (made if new).
// `vision-user <name> [<title code>]`: that player uses the mod elsewhere (a profile on the backend), with that title.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;

final class VisionVerbs {
    private VisionVerbs() {
    }

    static void register(Host host) {
        int[] shown = {0};
        host.verb("vision-notify", args -> host.server.vision().notifyAll(args));
        host.verb("vision-down", args -> host.server.vision().down());
        host.verb("vision-up", args -> host.server.vision().up());
        host.verb("vision-setting", args -> {
            String[] p = args.trim().split("\\s+", 2);
            host.server.vision().changeSetting(host.mc.method_1548().method_44717(), p[0], JsonParser.parseString(p[1]));
        });
        host.verb("vision-titles", args -> host.server.vision().ownTitles(host.mc.method_1548().method_44717(),
                args.isBlank() || args.trim().equals("none") ? List.of() : List.of(args.trim().split("\\s*,\\s*"))));
        host.verb("vision-user", args -> {
            String[] p = args.trim().split("\\s+");
            host.server.vision().selectTitle(p[0], p.length > 1 ? p[1] : null);
        });
        host.verb("vision-streak", args -> {
            String[] p = args.trim().split("\\s+");
            host.server.vision().setHighestStreak(p[0], p[1], Integer.parseInt(p[2]));
        });
        host.verb("vision-received", args -> {
            List<JsonObject> received = host.server.vision().received();
            for (JsonObject packet : received.subList(Math.min(shown[0], received.size()), received.size())) {
                if (args.isBlank() || packet.get("type").getAsString().equals(args.trim())) {
                    HostOutput.print("[HOST]", "vision received " + packet.get("type").getAsString() + " " + packet.get("payload"));
                }
            }
            shown[0] = received.size();
        });
    }
}
