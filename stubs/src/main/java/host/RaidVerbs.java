// Host verbs the raid jobs need. `world`: one frame of the world is rendered: the camera at the player's eyes,
// GameRendererMixin's GameRenderEvent, then Fabric's world-render stages (before entities, the entities, before
// translucent, end of main) with a recording context; each entity other than the player goes through
// EntityRenderDispatcherMixin's EntityDispatcherSubmitEvent around SubmitNodeCollectionMixin's model colour
// (NodeSubmissionEvents.Model). It prints what was drawn: "[WORLD] <stage> <render type> #<argb>: <n> vertices ..."
// in world coordinates (every vertex when few, else their bounds) and "[WORLD] tint <entity> #<argb>" for a model
// drawn in another colour than white. `mob <type> <x> <y> <z>` puts a mob (e.g. zombie) in the world;
// `player <name> <x> <y> <z> [glowing] [team <colour>]` another player (the profile Mojang's services know for the name,
// else an offline one), glowing and on a team of that colour if asked.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.EntityDispatcherSubmitEvent;
import com.welraro.mixin.events.GameRenderEvent;
import com.welraro.mixin.events.NodeSubmissionEvents;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_10017;
import net.minecraft.class_11661;
import net.minecraft.class_12075;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_9779;

final class RaidVerbs {
    private static final double EYE_HEIGHT = 1.62;
    private static final int WHITE = 0xFFFFFFFF;

    private RaidVerbs() {
    }

    static void register(Host host) {
        host.verb("world", args -> world(host));
        host.verb("mob", args -> {
            String[] p = args.trim().split("\\s+");
            class_1297 mob = new class_1297(new class_1299<>("minecraft:" + p[0], p[0]), host.mc.field_1687);
            place(host, mob, p[1], p[2], p[3]);
        });
        host.verb("player", args -> player(host, args.trim().split("\\s+")));
    }

    private static void player(Host host, String[] p) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + p[0]).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = host.mc.method_73361().comp_839().findProfileByName(p[0]).orElse(new GameProfile(id, p[0]));
        class_742 other = new class_742(host.mc.field_1687, profile);
        for (int i = 4; i < p.length; i++) {
            if (p[i].equals("glowing")) {
                other.setGlowing(true);
            } else if (p[i].equals("team")) {
                class_269 scoreboard = host.mc.field_1687.method_8428();
                class_268 team = scoreboard.addPlayerTeam(p[0]);
                team.setColor(class_124.byName(p[++i]));
                scoreboard.addPlayerToTeam(p[0], team);
            }
        }
        place(host, other, p[1], p[2], p[3]);
    }

    private static void place(Host host, class_1297 entity, String x, String y, String z) {
        entity.setPos(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
        host.mc.field_1687.addEntity(entity);
    }

    private static void world(Host host) {
        class_746 player = host.mc.field_1724;
        class_757 renderer = host.mc.field_1773;
        class_4184 camera = renderer.method_19418();
        class_243 eyes = new class_243(player.method_23317(), player.method_23318() + EYE_HEIGHT, player.method_23321());
        camera.setPosition(eyes);
        camera.setRotation(player.method_36454(), player.method_36455());
        // a whole tick since the last frame: positions are the current ones
        EventBus.postEvent(new GameRenderEvent(new class_9779.Fixed(1.0F, 1.0F), true, renderer.field_4019, renderer.field_3999));

        stage(eyes, "before_entities", WorldRenderEvents.BEFORE_ENTITIES);
        entities(host, player);
        stage(eyes, "before_translucent", WorldRenderEvents.BEFORE_TRANSLUCENT);
        stage(eyes, "end_main", WorldRenderEvents.END_MAIN);
    }

    private static void stage(class_243 camera, String name, net.fabricmc.fabric.api.event.Event<WorldRenderEvents.Stage> event) {
        class_4587 pose = new class_4587();
        class_4597.class_4598 buffers = new class_4597.class_4598();
        event.invoker().onStage(new WorldRenderContext() {
            @Override
            public class_4587 matrices() {
                return pose;
            }

            @Override
            public class_4597 consumers() {
                return buffers;
            }
        });
        for (Map.Entry<class_1921, BufferBuilder> buffer : buffers.buffers().entrySet()) {
            Map<Integer, List<BufferBuilder.Vertex>> byColour = new LinkedHashMap<>();
            for (BufferBuilder.Vertex v : buffer.getValue().vertices()) {
                byColour.computeIfAbsent(v.argb, c -> new ArrayList<>()).add(v);
            }
            byColour.forEach((argb, vertices) -> HostOutput.print("[WORLD]",
                    String.format(Locale.ROOT, "%s %s #%08X: %s", name, buffer.getKey(), argb, describe(camera, vertices))));
        }
    }

    /** The vertices in world coordinates (the camera added back): each of them when few, else their bounds. */
    private static String describe(class_243 camera, List<BufferBuilder.Vertex> vertices) {
        if (vertices.size() <= 8) {
            List<String> points = vertices.stream().map(v -> point(camera, v.x, v.y, v.z)).toList();
            return vertices.size() + " vertices " + String.join(" ", points);
        }
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (BufferBuilder.Vertex v : vertices) {
            float[] c = {v.x, v.y, v.z};
            for (int i = 0; i < 3; i++) {
                min[i] = Math.min(min[i], c[i]);
                max[i] = Math.max(max[i], c[i]);
            }
        }
        return vertices.size() + " vertices from " + point(camera, min[0], min[1], min[2]) + " to " + point(camera, max[0], max[1], max[2]);
    }

    private static String point(class_243 camera, float x, float y, float z) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", x + camera.field_1352, y + camera.field_1351, z + camera.field_1350);
    }

    /** Each entity but the player is submitted: the dispatcher's events around its model, whose colour is printed. */
    private static void entities(Host host, class_746 player) {
        class_238 around = player.method_5829().method_1009(64, 64, 64);
        for (class_1297 entity : host.mc.field_1687.method_8390(class_1297.class, around, e -> e != player)) {
            class_10017 state = new class_10017();
            state.wmd$setEntity(entity);
            class_4587 pose = new class_4587();
            class_11661 collector = new class_11661();
            EntityDispatcherSubmitEvent submit = new EntityDispatcherSubmitEvent(entity, state, new class_12075(),
                    entity.method_23317(), entity.method_23318(), entity.method_23321(), pose, collector);
            EventBus.postEvent(submit, Phase.PRE);
            NodeSubmissionEvents.Model model = new NodeSubmissionEvents.Model(WHITE);
            EventBus.postEvent(model);
            Integer colour = model.getReturnColor();
            if (colour != null && colour != WHITE) {
                HostOutput.print("[WORLD]", String.format(Locale.ROOT, "tint %s %s %s #%08X", entity.method_5864(),
                        entity.method_5477().getString(), point(new class_243(0, 0, 0), (float) entity.method_23317(),
                                (float) entity.method_23318(), (float) entity.method_23321()), colour));
            }
            EventBus.postEvent(submit, Phase.POST);
        }
    }
}
