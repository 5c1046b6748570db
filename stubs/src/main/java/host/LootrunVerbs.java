// Host verbs the lootrun jobs need: `look <yaw> <pitch>` turns the player; the camera follows the player's eyes and a
// frame is rendered (GameRendererMixin's GameRenderEvent), so HUD projections of world points see it. `contents`: the
// server sends the whole content of the open container (the slots set so far with `slot`), as
// ClientboundContainerSetContentPacket, which ClientPacketListenerMixin reports as ContainerUpdate. `displays`: the text
// displays around the player are rendered once; each one's text goes through TextDisplayRendererMixin's
// TextDisplaySubmitTextEvent and is printed "[WORLD] <text>" unless a handler cancelled it.
package host;

import com.welraro.core.event.EventBus;
import com.welraro.mixin.events.GameRenderEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.mixin.events.TextDisplaySubmitTextEvent;
import java.util.List;
import net.minecraft.class_10071;
import net.minecraft.class_11785;
import net.minecraft.class_12075;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2649;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_8113;
import net.minecraft.class_9779;

final class LootrunVerbs {
    private static final double EYE_HEIGHT = 1.62;

    private LootrunVerbs() {
    }

    static void register(Host host) {
        host.verb("look", args -> look(host, args));
        host.verb("contents", args -> contents(host));
        host.verb("displays", args -> displays(host));
    }

    private static void look(Host host, String args) {
        String[] p = args.trim().split("\\s+");
        class_746 player = host.mc.field_1724;
        player.setRotation(Float.parseFloat(p[0]), Float.parseFloat(p[1]));
        class_757 renderer = host.mc.field_1773;
        class_4184 camera = renderer.method_19418();
        camera.setPosition(new class_243(player.method_23317(), player.method_23318() + EYE_HEIGHT, player.method_23321()));
        camera.setRotation(player.method_36454(), player.method_36455());
        EventBus.postEvent(new GameRenderEvent(class_9779.field_51955, true, renderer.field_4019, renderer.field_3999));
    }

    private static void contents(Host host) {
        class_1703 menu = host.mc.field_1724.field_7512;
        List<class_1799> items = menu.field_7761.stream().map(class_1735::method_7677).toList();
        class_2649 packet = new class_2649(menu.field_7763, menu.method_37421(), items, class_1799.field_8037);
        host.mc.method_1562().method_11153(packet);
        EventBus.postEvent(new S2CPacketEvents.ContainerUpdate(packet.comp_3837(), packet.comp_3838(), packet.comp_3839(), packet.comp_3840()));
    }

    private static void displays(Host host) {
        class_746 player = host.mc.field_1724;
        class_238 around = player.method_5829().method_1009(64, 64, 64);
        class_11785 collector = new class_11785() {
            @Override
            public void method_73478(class_4587 pose, float x, float y, class_5481 text, boolean seeThrough,
                                     class_327.class_6415 displayMode, int color, int backgroundColor, int light, int overlay) {
            }

            @Override
            public void method_73482(class_4587 pose, class_243 attachment, int offset, class_2561 text, boolean seeThrough,
                                     int light, double distanceToCameraSq, class_12075 camera) {
            }
        };
        for (class_8113.class_8123 display : host.mc.field_1687.method_8390(class_8113.class_8123.class, around, d -> true)) {
            class_2561 text = display.method_48915();
            class_5481 visual = text.method_30937();
            class_8113.class_8123.class_8125 cached = new class_8113.class_8123.class_8125(List.of(visual), text.getString().length() * 6);
            TextDisplaySubmitTextEvent event = new TextDisplaySubmitTextEvent(display, new class_10071(), cached, collector, new class_4587(),
                    0f, 0f, visual, false, class_327.class_6415.field_33993, 0, -1, 15728880, 0);
            EventBus.postEvent(event);
            if (!event.isCancelled()) {
                HostOutput.print("[WORLD]", text.getString());
            }
        }
    }
}
