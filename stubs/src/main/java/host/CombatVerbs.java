// Host verbs the combat, mount and name-tag jobs need.
//   hotbar <0-8>             the player selects a hotbar slot (InventoryMixin's SetSelectedSlotEvent)
//   itemdisplay <id> <x> <y> <z> <item>   the server spawns an item display carrying <item> (as Host.item reads it) and
//                            an empty one, its vehicle: the rider's entity data (its item), the rider mounting the vehicle,
//                            then an animation update of the rider (each data packet inside ClientPacketListenerMixin's
//                            SetEntityData PRE/POST)
//   itemdisplay-remove <id>  the server removes both (RemoveEntity)
//   camera <first|back|front>  the camera type (F5)
//   nametags                 one frame of name tags: each player within 64 blocks goes through AvatarRendererMixin
//                            (ShouldShowAvatarNameTagEvent on shouldShowName, then, if shown, RenderEntityNameTagEvent.Player
//                            around the vanilla name-tag submission) and each text display through TextDisplayRendererMixin
//                            (TextDisplaySubmitTextEvent per line, the vanilla submission unless cancelled); what was
//                            submitted is printed "[NAMETAG] <nametag|text> (x, y, z) <text>" (the entity's position plus
//                            the tag's offset; each change of text colour written <#RRGGBB>, the name-tag badges
//                            (font banner/pill) as the letters they show)
package host;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.mixin.events.ShouldShowAvatarNameTagEvent;
import com.welraro.mixin.events.TextDisplaySubmitTextEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.class_1007;
import net.minecraft.class_10055;
import net.minecraft.class_10071;
import net.minecraft.class_11661;
import net.minecraft.class_11719;
import net.minecraft.class_11788;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2716;
import net.minecraft.class_2739;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_5498;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_8113;
import net.minecraft.class_898;

final class CombatVerbs {
    private static final double NAME_TAG_HEIGHT = 0.5;
    private static final Map<String, int[]> itemDisplays = new HashMap<>();
    private static final class_11719 BADGE_FONT = new class_11719.class_11721(class_2960.method_60654("minecraft:banner/pill"));

    private CombatVerbs() {
    }

    static void register(Host host) {
        host.verb("hotbar", args -> host.mc.field_1724.method_31548().method_61496(Integer.parseInt(args.trim())));
        host.verb("itemdisplay", args -> itemDisplay(host, args.trim().split("\\s+", 5)));
        host.verb("itemdisplay-remove", args -> {
            int[] ids = itemDisplays.remove(args.trim());
            if (ids != null) {
                class_2716 packet = new class_2716(ids);
                EventBus.postEvent(new S2CPacketEvents.RemoveEntity(packet));
                host.mc.method_1562().method_11095(packet);
            }
        });
        host.verb("camera", args -> host.mc.field_1690.setCameraType(switch (args.trim()) {
            case "back" -> class_5498.THIRD_PERSON_BACK;
            case "front" -> class_5498.THIRD_PERSON_FRONT;
            default -> class_5498.FIRST_PERSON;
        }));
        host.verb("nametags", args -> nametags(host));
    }

    private static void itemDisplay(Host host, String[] p) {
        class_8113.class_8122 vehicle = new class_8113.class_8122(host.mc.field_1687);
        class_8113.class_8122 rider = new class_8113.class_8122(host.mc.field_1687);
        for (class_8113.class_8122 display : List.of(vehicle, rider)) {
            display.setPos(Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
            host.mc.field_1687.addEntity(display);
        }
        itemDisplays.put(p[0], new int[]{vehicle.method_5628(), rider.method_5628()});
        entityData(host, rider, new class_2945.class_7834<>(23, Host.item(p[4])));
        rider.startRiding(vehicle);
        // the server animates the display: an interpolation update
        entityData(host, rider, new class_2945.class_7834<>(8, 0));
    }

    private static void entityData(Host host, class_1297 entity, class_2945.class_7834<?> value) {
        class_2739 packet = new class_2739(entity.method_5628(), List.of(value));
        EventBus.postEvent(new S2CPacketEvents.SetEntityData(packet, entity), Phase.PRE);
        host.mc.method_1562().method_11093(packet);
        EventBus.postEvent(new S2CPacketEvents.SetEntityData(packet, entity), Phase.POST);
    }

    private static void nametags(Host host) {
        class_746 self = host.mc.field_1724;
        class_238 around = self.method_5829().method_1009(64, 64, 64);
        List<String> styled = new ArrayList<>();
        class_11661 collector = new class_11661() {
            @Override
            public void method_73478(class_4587 pose, float x, float y, class_5481 text, boolean seeThrough,
                    class_327.class_6415 displayMode, int color, int backgroundColor, int light, int overlay) {
                super.method_73478(pose, x, y, text, seeThrough, displayMode, color, backgroundColor, light, overlay);
                styled.add(styled(text));
            }

            @Override
            public void method_73482(class_4587 pose, class_243 attachment, int offset, class_2561 text, boolean seeThrough,
                    int light, double distanceToCameraSq, class_12075 camera) {
                super.method_73482(pose, attachment, offset, text, seeThrough, light, distanceToCameraSq, camera);
                styled.add(styled(text.method_30937()));
            }
        };
        class_12075 camera = new class_12075();
        class_1007<class_742> renderer = new class_1007<>(new class_898());
        for (class_742 player : host.mc.field_1687.method_8390(class_742.class, around, e -> true)) {
            double distance = player.method_73189().method_1020(self.method_73189()).method_1027();
            // vanilla shouldShowName: names shown, not the camera's own player, not invisible to it, not carrying a rider
            boolean shown = class_310.method_1498() && player != self && !player.method_5756(self) && !player.method_5782();
            ShouldShowAvatarNameTagEvent show = new ShouldShowAvatarNameTagEvent(player, distance, shown);
            EventBus.postEvent(show);
            if (!show.isShow()) {
                continue;
            }
            class_10055 state = new class_10055();
            state.wmd$setEntity(player);
            state.field_53337 = player.method_5477();
            state.field_53338 = new class_243(0, player.method_5829().field_1325 - player.method_23318() + NAME_TAG_HEIGHT, 0);
            state.field_53332 = distance;
            class_4587 pose = new class_4587();
            pose.method_22904(player.method_23317(), player.method_23318(), player.method_23321());
            pose.method_22903();
            EventBus.postEvent(new RenderEntityNameTagEvent.Player(renderer, player, state, pose, collector, camera));
            renderer.method_4213(state, pose, collector, camera);
            pose.method_22909();
        }
        class_327 font = host.mc.field_1772;
        for (class_8113.class_8123 display : host.mc.field_1687.method_8390(class_8113.class_8123.class, around, e -> true)) {
            class_10071 state = new class_10071();
            state.wmd$setEntity(display);
            List<class_5481> lines = new ArrayList<>();
            int width = 0;
            for (String line : display.method_48915().getString().split("\n")) {
                lines.add(class_2561.method_43470(line).method_30937());
                width = Math.max(width, font.method_1727(line));
            }
            class_8113.class_8123.class_8125 cached = new class_8113.class_8123.class_8125(lines, width);
            class_4587 pose = new class_4587();
            pose.method_22904(display.method_23317(), display.method_23318(), display.method_23321());
            for (int i = 0; i < lines.size(); i++) {
                float x = (width - font.method_30880(lines.get(i))) / 2f;
                float y = i * font.field_2000;
                TextDisplaySubmitTextEvent event = new TextDisplaySubmitTextEvent(display, state, cached, collector, pose,
                        x, y, lines.get(i), false, class_327.class_6415.field_33993, -1, 0x40000000, 15728880, 0);
                EventBus.postEvent(event);
                if (!event.isCancelled()) {
                    collector.method_73478(pose, x, y, lines.get(i), false, class_327.class_6415.field_33993, -1, 0x40000000, 15728880, 0);
                }
            }
        }
        List<class_11788.Submission> submissions = collector.collection().submissions();
        for (int i = 0; i < submissions.size(); i++) {
            class_11788.Submission s = submissions.get(i);
            HostOutput.print("[NAMETAG]", String.format(Locale.ROOT, "%s (%.2f, %.2f, %.2f) %s", s.kind(), s.x(), s.y(), s.z(), styled.get(i)));
        }
    }

    /**
     * The text with each change of colour written as <#RRGGBB>; in the name-tag badge font, the letter and digit glyphs
     * are written as the letters and digits they show, its backgrounds and spaces left out.
     */
    private static String styled(class_5481 text) {
        StringBuilder out = new StringBuilder();
        Integer[] last = {null};
        text.accept((index, style, codePoint) -> {
            int shown = codePoint;
            if (BADGE_FONT.equals(style.method_27708())) {
                shown = codePoint >= 0xE000 && codePoint <= 0xE019 ? 'A' + codePoint - 0xE000
                        : codePoint >= 0xE020 && codePoint <= 0xE029 ? '0' + codePoint - 0xE020 : -1;
            }
            if (shown < 0) {
                return true;
            }
            Integer colour = style.method_10973() == null ? null : style.method_10973().method_27716();
            if (colour != null && !colour.equals(last[0])) {
                out.append(String.format("<#%06X>", colour));
            }
            last[0] = colour;
            out.appendCodePoint(shown);
            return true;
        });
        return out.toString();
    }
}
