// Host verbs the gathering and bomb jobs need: `tab <slot> <text>` sets the tab-list entry <slot> (a fake profile, as
// Wynncraft fills its tab grid) to show <text>, e.g. `tab 1 Global [NA1]` puts the player on world NA1. It is a
// ClientboundPlayerInfoUpdatePacket (add player, if new, and update display name) handled by the connection, after
// which ClientPacketListenerMixin posts PlayerInfoEvents.AddPlayer (if new) and UpdateName.
package host;

import com.mojang.authlib.GameProfile;
import com.welraro.core.event.EventBus;
import com.welraro.mixin.events.PlayerInfoEvents;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2561;
import net.minecraft.class_2703;

final class GatheringVerbs {
    private GatheringVerbs() {
    }

    static void register(Host host) {
        host.verb("tab", args -> {
            String[] p = args.trim().split("\\s+", 2);
            UUID id = UUID.nameUUIDFromBytes(("tab:" + p[0]).getBytes(StandardCharsets.UTF_8));
            GameProfile profile = new GameProfile(id, String.format("!tab%03d", Integer.parseInt(p[0])));
            class_2561 name = Host.text(p.length > 1 ? p[1] : "");
            boolean known = host.mc.method_1562().method_2880().stream().anyMatch(info -> info.getProfile().id().equals(id));
            EnumSet<class_2703.class_5893> actions = known ? EnumSet.of(class_2703.class_5893.field_29139) : EnumSet.allOf(class_2703.class_5893.class);
            host.mc.method_1562().method_11113(new class_2703(actions, List.of(new class_2703.class_2705(id, profile, name))));
            if (!known) {
                EventBus.postEvent(new PlayerInfoEvents.AddPlayer(profile));
            }
            EventBus.postEvent(new PlayerInfoEvents.UpdateName(id, name));
        });
    }
}
