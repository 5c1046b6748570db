// The host example (not the mod): does what Minecraft and Fabric do for the mod here. It makes the Minecraft stand-in
// (game directory = the working directory), starts the local stand-in server when given a data folder, loads the
// `client` entrypoint named in fabric.mod.json, posts the start events, joins a Wynncraft address (Fabric JOIN, then
// client command registration), then plays the line protocol of the README on standard input and prints what a player
// would notice. Where the game would run one of the mod's mixins, it posts the event that mixin posts, in the same
// phases, and applies the result as the mixin does.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.BossBarEvents;
import com.welraro.mixin.events.ChatComponentAddMessageEvent;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.mixin.events.MainHudSetOverlayMessageEvent;
import com.welraro.mixin.events.MinecraftClientInitEvent;
import com.welraro.mixin.events.RenderHotbarItemEvent;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.mixin.events.SetScreenEvent;
import com.welraro.mixin.events.SetSelectedSlotEvent;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.resource.remote.RemoteResourceService;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2629;
import net.minecraft.class_2653;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2716;
import net.minecraft.class_274;
import net.minecraft.class_2739;
import net.minecraft.class_2751;
import net.minecraft.class_2757;
import net.minecraft.class_2772;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_338;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_345;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_3917;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_6880;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.class_8646;
import net.minecraft.class_9006;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public final class Host {
    public static final String WYNNCRAFT = "play.wynncraft.com";
    private static final String SIDEBAR = "sidebar";

    /** One verb of the line protocol: the rest of the line after the verb. */
    @FunctionalInterface
    public interface Verb {
        void run(String args) throws Exception;
    }

    public final class_310 mc;
    public final LocalServer server;
    public final class_337 bossOverlay = new class_337();
    private final Map<String, Verb> verbs = new LinkedHashMap<>();
    private final Map<String, Integer> textDisplays = new HashMap<>();
    private CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = () -> {
        class_634 connection = class_310.method_1551().method_1562();
        return connection == null ? List.of() : connection.method_2880().stream().map(p -> p.getProfile().name()).toList();
    };
    private int nextContainerId = 1;
    private int mouseX = -1;
    private int mouseY = -1;

    private Host(String name, UUID uuid, Path data) throws Exception {
        mc = new class_310(Path.of("").toAbsolutePath(), name, uuid);
        class_638 level = new class_638();
        mc.field_1687 = level;
        mc.field_1724 = new class_746(level, new GameProfile(uuid, name));
        level.addEntity(mc.field_1724);
        MinecraftSessionService sessions = mc.method_73361().comp_837();
        if (data != null) {
            rememberPlayers(sessions, data);
            server = new LocalServer(data, new VisionBackend(data, sessions));
            System.setProperty("welraro.remote", server.baseUrl());
        } else {
            server = null;
        }
        installMixinHooks();
        registerVerbs();
    }

    /** Makes the game, loads the mod and posts the start events */
    public static Host start(String name, UUID uuid, Path data) throws Exception {
        Host host = new Host(name, uuid, data);
        JsonObject mod = FabricLoader.getInstance().getModJson();
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Object entrypoint = Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        EventBus.postEvent(new MinecraftClientInitEvent());
        EventBus.postEvent(new FinishLoadingResourcesEvent(host.mc));
        host.tick();
        // loaded: the mod's start-up remote resources answered or failed, so a join (from the title screen) knows the permit
        try {
            RemoteResourceService.fetchingAll().get(30, TimeUnit.SECONDS);
        } catch (ExecutionException | TimeoutException e) {
            HostOutput.print("[HOST]", "start-up resources not all loaded: " + e);
        }
        return host;
    }

    public static void main(String[] args) throws Exception {
        String name = "Player";
        String uuid = null;
        Path data = null;
        String address = WYNNCRAFT;
        boolean join = true;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--name" -> name = args[++i];
                case "--uuid" -> uuid = args[++i];
                case "--data" -> data = Path.of(args[++i]).toAbsolutePath();
                case "--server" -> address = args[++i];
                case "--no-join" -> join = false;
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        UUID id = uuid != null ? UUID.fromString(uuid) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Host host = start(name, id, data);
        if (join) {
            host.join(address);
        }
        host.play(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        System.exit(0);
    }

    /** The Wynncraft player files of the data folder name the players Mojang's services know. */
    private static void rememberPlayers(MinecraftSessionService sessions, Path data) throws IOException {
        Path players = data.resolve("api.wynncraft.com/v3/player");
        if (!Files.isDirectory(players)) {
            return;
        }
        try (Stream<Path> files = Files.list(players)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                if (json.has("uuid") && json.has("username")) {
                    sessions.remember(new GameProfile(UUID.fromString(json.get("uuid").getAsString()), json.get("username").getAsString()), false);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // The mixins that wrap stand-in methods: post the same event, in the same phases, apply the result.

    private void installMixinHooks() {
        class_338.addMessageHook = message -> {
            ChatComponentAddMessageEvent event = new ChatComponentAddMessageEvent(message);
            EventBus.postEvent(event);
            return event.getMessage();
        };
        class_329.overlayMessageHook = (message, tinted) -> EventBus.postEvent(new MainHudSetOverlayMessageEvent(message, tinted));
        class_310.onSetScreen = screen -> EventBus.postEvent(new SetScreenEvent(screen));
        class_1661.onSelectedSlot = slot -> EventBus.postEvent(new SetSelectedSlotEvent(slot));
        class_1259.onSetName = text -> EventBus.postEvent(new BossBarEvents.SetText(text));
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Connection and commands

    /** Fabric's JOIN for a server address, then the client command registration */
    public void join(String address) {
        class_634 connection = new class_634(new class_642("Server", address));
        mc.setConnection(connection);
        class_634.commandHandler = this::runClientCommand;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() { }, mc);
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { });
        mc.runTasks();
    }

    public void disconnect() {
        class_634 connection = mc.method_1562();
        if (connection != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, mc);
            mc.setConnection(null);
        }
    }

    /** Fabric's client command interception: true when the client dispatcher took the command. */
    private boolean runClientCommand(String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            if (e.isUnknown()) {
                return false;
            }
            showError(e.getMessage());
        } catch (RuntimeException e) {
            showError(String.valueOf(e.getMessage()));
        }
        return true;
    }

    private void showError(String message) {
        mc.field_1705.method_1743().method_1812(class_2561.method_43470(message).method_27692(class_124.field_1061));
    }

    /** The player types a command: the client dispatcher first, else it goes to the server. */
    public void typeCommand(String command) {
        class_634 connection = mc.method_1562();
        if (connection == null) {
            HostOutput.print("[HOST]", "not connected: /" + command);
            return;
        }
        connection.method_45730(command);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Time

    /** One client tick, as MinecraftMixin posts it (TickEvent PRE at the start, a new one POST at the end). */
    public void tick() {
        mc.runTasks();
        EventBus.postEvent(new TickEvent(), Phase.PRE);
        mc.field_1705.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        EventBus.postEvent(new TickEvent(), Phase.POST);
        mc.runTasks();
    }

    /** Lets real time pass at 20 ticks a second. */
    public void waitMillis(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
            tick();
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // The line protocol

    public void play(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            run(line);
        }
    }

    /** Plays one line of the protocol. */
    public void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        try {
            if (line.startsWith("/")) {
                typeCommand(line.substring(1));
            } else {
                int space = line.indexOf(' ');
                String verb = space < 0 ? line : line.substring(0, space);
                String args = space < 0 ? "" : line.substring(space + 1);
                Verb action = verbs.get(verb);
                if (action == null) {
                    HostOutput.print("[HOST]", "unknown verb: " + verb);
                    return;
                }
                action.run(args);
            }
        } catch (Exception e) {
            HostOutput.print("[HOST]", "failed: " + line + " (" + e + ")");
        }
        mc.runTasks();
    }

    /** Adds a verb (areas of the host register theirs). */
    public void verb(String name, Verb action) {
        verbs.put(name, action);
    }

    private void registerVerbs() {
        verb("chat", args -> systemMessage(text(args), false));
        verb("actionbar", args -> systemMessage(text(args), true));
        verb("title", args -> title(text(args)));
        verb("tick", args -> {
            int n = args.isBlank() ? 1 : Integer.parseInt(args.trim());
            for (int i = 0; i < n; i++) {
                tick();
            }
        });
        verb("wait", args -> waitMillis(Long.parseLong(args.trim())));
        verb("hud", args -> hud());
        verb("screen", args -> screen());
        verb("click", this::click);
        verb("type", this::type);
        verb("enter", args -> key(257));
        verb("esc", args -> key(256));
        verb("key", this::pressBinding);
        verb("disconnect", args -> disconnect());
        verb("join", args -> join(args.isBlank() ? WYNNCRAFT : args.trim()));
        verb("sidebar", this::sidebar);
        verb("sidebar-remove", args -> {
            EventBus.postEvent(new S2CPacketEvents.Scoreboard.ResetScore(args, SIDEBAR));
            connection().method_55450(new class_9006(args, SIDEBAR));
        });
        verb("bossbar", this::bossBar);
        verb("bossbar-remove", args -> bossPacket(class_2629.remove(bossId(args.trim()))));
        verb("tabfooter", args -> {
            class_2561 footer = text(args.replace("\\n", "\n"));
            EventBus.postEvent(new S2CPacketEvents.TabListFooter(new class_2772(class_2561.method_43473(), footer).comp_2283()));
        });
        verb("container", this::openContainer);
        verb("slot", args -> setSlot(args, false));
        verb("inv", args -> setSlot(args, true));
        verb("textdisplay", this::textDisplay);
        verb("remove", args -> {
            Integer id = textDisplays.remove(args.trim());
            if (id != null) {
                class_2716 packet = new class_2716(id);
                EventBus.postEvent(new S2CPacketEvents.RemoveEntity(packet));
                connection().method_11095(packet);
            }
        });
        verb("pos", args -> {
            String[] p = args.trim().split("\\s+");
            mc.field_1724.setPos(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]));
        });
        verb("sound", this::sound);
        // area verbs: one line per area file (host/<Area>Verbs.java with `static void register(Host host)`)
        ChatVerbs.register(this);
        LookupVerbs.register(this);
        GatheringVerbs.register(this);
        VisionVerbs.register(this);
        LootrunVerbs.register(this);
        ScreenVerbs.register(this);
        ItemVerbs.register(this);
        RaidVerbs.register(this);
        CombatVerbs.register(this);
        TreeVerbs.register(this);
        StatsScreenVerbs.register(this);
    }

    /** Text as the server sends it: the literal string, § codes kept; a JSON text component when it starts with `{"`. */
    public static class_2561 text(String raw) {
        if (raw.startsWith("{\"")) {
            return net.minecraft.class_8824.field_46597.parse(com.mojang.serialization.JsonOps.INSTANCE, JsonParser.parseString(raw)).getOrThrow();
        }
        return class_2561.method_43470(raw);
    }

    private class_634 connection() {
        class_634 connection = mc.method_1562();
        if (connection == null) {
            throw new IllegalStateException("not connected");
        }
        return connection;
    }

    /** ClientPacketListenerMixin's wrap of ChatListener.handleSystemMessage. */
    public void systemMessage(class_2561 message, boolean overlay) {
        if (overlay) {
            S2CPacketEvents.OverlayMsg event = new S2CPacketEvents.OverlayMsg(message);
            EventBus.postEvent(event, Phase.PRE);
            if (!event.isCancelled()) {
                mc.chatListener().method_44736(event.getText(), true);
                EventBus.postEvent(new S2CPacketEvents.OverlayMsg(event.getText()), Phase.POST);
            }
        } else {
            S2CPacketEvents.ChatMsg event = new S2CPacketEvents.ChatMsg(message);
            EventBus.postEvent(event, Phase.PRE);
            if (!event.isCancelled()) {
                mc.chatListener().method_44736(event.getText(), false);
                EventBus.postEvent(new S2CPacketEvents.ChatMsg(event.getText()), Phase.POST);
            }
        }
    }

    /** ClientPacketListenerMixin's wrap of Gui.setTitle. */
    public void title(class_2561 title) {
        S2CPacketEvents.Title event = new S2CPacketEvents.Title(title);
        EventBus.postEvent(event, Phase.PRE);
        if (!event.isCancelled()) {
            mc.field_1705.method_34004(event.getTitle());
            EventBus.postEvent(new S2CPacketEvents.Title(title), Phase.POST);
        }
    }

    private void sidebar(String args) {
        int cut = args.lastIndexOf(' ');
        String owner = args.substring(0, cut);
        int score = Integer.parseInt(args.substring(cut + 1).trim());
        class_634 connection = connection();
        class_269 scoreboard = mc.field_1687.method_8428();
        if (scoreboard.getObjective(SIDEBAR) == null) {
            class_2751 add = new class_2751(SIDEBAR, text("§6§lPlay Wynncraft"), class_274.class_275.values()[0], Optional.empty(), 0);
            EventBus.postEvent(new S2CPacketEvents.Scoreboard.SetObjective(add.method_11835(), add.method_11836(), add.method_11839(), add.method_55336(), add.method_11837()));
            connection.method_11144(add);
            class_266 objective = scoreboard.getObjective(SIDEBAR);
            scoreboard.setDisplayObjective(class_8646.field_45157, objective);
        }
        class_2757 packet = new class_2757(owner, SIDEBAR, score);
        EventBus.postEvent(new S2CPacketEvents.Scoreboard.UpdateScore(packet.comp_2122(), packet.comp_2123(), packet.comp_2124()));
        connection.method_11118(packet);
    }

    private static UUID bossId(String n) {
        return UUID.nameUUIDFromBytes(("bossbar:" + n).getBytes(StandardCharsets.UTF_8));
    }

    private void bossBar(String args) {
        String[] parts = args.trim().split("\\s+", 3);
        UUID id = bossId(parts[0]);
        float progress = Float.parseFloat(parts[1]);
        class_2561 name = text(parts.length > 2 ? parts[2] : "");
        if (bossOverlay.field_2060.containsKey(id)) {
            bossPacket(class_2629.updateName(id, name));
            bossPacket(class_2629.updateProgress(id, progress));
        } else {
            bossPacket(class_2629.add(id, name, progress, class_1259.class_1260.values()[0], class_1259.class_1261.values()[0]));
        }
    }

    /** ClientPacketListenerMixin posts BossUpdate at the head of handleBossUpdate; the overlay then applies the packet. */
    private void bossPacket(class_2629 packet) {
        EventBus.postEvent(new S2CPacketEvents.BossUpdate(packet));
        packet.method_34091(new class_2629.class_5881() {
            @Override
            public void method_34103(UUID id, class_2561 name, float progress, class_1259.class_1260 color, class_1259.class_1261 overlay,
                                     boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
                bossOverlay.field_2060.put(id, new class_345(id, name, progress, color, overlay));
            }

            @Override
            public void method_34099(UUID id) {
                bossOverlay.field_2060.remove(id);
            }

            @Override
            public void method_34100(UUID id, float progress) {
                Optional.ofNullable(bossOverlay.field_2060.get(id)).ifPresent(bar -> bar.setProgress(progress));
            }

            @Override
            public void method_34102(UUID id, class_2561 name) {
                Optional.ofNullable(bossOverlay.field_2060.get(id)).ifPresent(bar -> bar.method_5413(name));
            }
        });
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Items, containers and entities

    /** An item as `<id>[#<model data>] <name> | <lore> | ...` (model data: numbers or strings, separated by commas). */
    public static class_1799 item(String spec) {
        String[] head = spec.strip().split("\\s+", 2);
        String[] id = head[0].split("#", 2);
        class_2960 key = class_2960.method_60654(id[0].contains(":") ? id[0] : "minecraft:" + id[0]);
        class_1792 type = class_7923.field_41178.method_17966(key).orElse(class_1802.field_8162);
        class_1799 stack = new class_1799(type, 1);
        if (id.length > 1) {
            List<Float> floats = new ArrayList<>();
            List<String> strings = new ArrayList<>();
            for (String value : id[1].split(",")) {
                try {
                    floats.add(Float.parseFloat(value));
                } catch (NumberFormatException e) {
                    strings.add(value);
                }
            }
            stack.method_57379(class_9334.field_49637, new class_9280(floats, List.of(), strings, List.of()));
        }
        if (head.length > 1) {
            String[] parts = head[1].split("\\s*\\|\\s*", -1);
            if (!parts[0].isEmpty()) {
                stack.method_57379(class_9334.field_49631, text(parts[0]));
            }
            if (parts.length > 1) {
                List<class_2561> lore = new ArrayList<>();
                for (int i = 1; i < parts.length; i++) {
                    lore.add(text(parts[i]));
                }
                stack.method_57379(class_9334.field_49632, new class_9290(lore));
            }
        }
        return stack;
    }

    private void openContainer(String args) {
        String[] parts = args.trim().split("\\s+", 2);
        int rows = Integer.parseInt(parts[0]);
        class_2561 title = text(parts.length > 1 ? parts[1] : "");
        int id = nextContainerId++;
        class_3917<class_1703> type = class_3917.forRows(rows);
        S2CPacketEvents.ScreenOpen event = new S2CPacketEvents.ScreenOpen(type, mc, id, title);
        EventBus.postEvent(event, Phase.PRE);
        if (!event.isCancelled()) {
            class_1661 inventory = mc.field_1724.method_31548();
            class_1703 menu = class_1703.chest(id, rows, inventory);
            mc.field_1724.field_7512 = menu;
            mc.method_1507(new ContainerScreen(menu, inventory, title));
            EventBus.postEvent(event, Phase.POST);
        }
    }

    private void setSlot(String args, boolean inventory) {
        String[] parts = args.trim().split("\\s+", 2);
        int index = Integer.parseInt(parts[0]);
        class_1799 stack = item(parts[1]);
        class_746 player = mc.field_1724;
        int containerId;
        int slot;
        if (inventory) {
            containerId = player.field_7512.field_7763;
            slot = inventorySlotIndex(player.field_7512, index);
        } else {
            containerId = player.field_7512.field_7763;
            slot = index;
        }
        class_2653 packet = new class_2653(containerId, player.field_7512.method_37421(), slot, stack);
        postSlotUpdate(packet, Phase.PRE);
        connection().method_11109(packet);
        postSlotUpdate(packet, Phase.POST);
    }

    /** The menu slot that shows inventory index `index` (0-8 hotbar, 9-35 main) in the open menu. */
    private int inventorySlotIndex(class_1703 menu, int index) {
        class_1661 inventory = mc.field_1724.method_31548();
        for (class_1735 slot : menu.field_7761) {
            if (slot.field_7871 == inventory && slot.method_34266() == index) {
                return slot.field_7874;
            }
        }
        throw new IllegalArgumentException("no slot for inventory index " + index);
    }

    /** ClientPacketListenerMixin's SlotUpdate / InventoryUpdate posting around handleContainerSetSlot. */
    private void postSlotUpdate(class_2653 packet, Phase phase) {
        class_746 player = mc.field_1724;
        class_1703 handler = player.field_7512;
        int index = packet.method_11450();
        if (handler.field_7763 == packet.method_11452() && handler.method_40442(index)) {
            class_1735 slot = handler.method_7611(index);
            EventBus.postEvent(new S2CPacketEvents.SlotUpdate(packet.method_11452(), packet.method_37439(), index, packet.method_11449(), slot), phase);
            if (slot.field_7871 == player.method_31548()) {
                EventBus.postEvent(new S2CPacketEvents.InventoryUpdate(packet.method_11452(), packet.method_37439(), index, packet.method_11449(), slot), phase);
            }
            return;
        }
        EventBus.postEvent(new S2CPacketEvents.SlotUpdate(packet.method_11452(), packet.method_37439(), index, packet.method_11449(), null), phase);
    }

    private void textDisplay(String args) {
        String[] parts = args.trim().split("\\s+", 5);
        class_8113.class_8123 display;
        Integer known = textDisplays.get(parts[0]);
        if (known != null && mc.field_1687.method_8469(known) instanceof class_8113.class_8123 existing) {
            display = existing;
        } else {
            display = new class_8113.class_8123(mc.field_1687);
            mc.field_1687.addEntity(display);
            textDisplays.put(parts[0], display.method_5628());
        }
        display.setPos(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
        class_2739 packet = new class_2739(display.method_5628(), List.of(new class_2945.class_7834<>(23, text(parts.length > 4 ? parts[4].replace("\\n", "\n") : ""))));
        EventBus.postEvent(new S2CPacketEvents.SetEntityData(packet, display), Phase.PRE);
        connection().method_11093(packet);
        EventBus.postEvent(new S2CPacketEvents.SetEntityData(packet, display), Phase.POST);
    }

    private void sound(String args) {
        String[] parts = args.trim().split("\\s+");
        class_3414 event = class_3414.method_47908(class_2960.method_60654(parts[0]));
        float pitch = parts.length > 1 ? Float.parseFloat(parts[1]) : 1f;
        class_6880<class_3414> holder = class_6880.direct(event);
        class_746 p = mc.field_1724;
        S2CPacketEvents.PlaySound sound = new S2CPacketEvents.PlaySound(holder, class_3419.field_15250, p.method_23317(), p.method_23318(), p.method_23321(), 1f, pitch, 0L);
        EventBus.postEvent(sound, Phase.PRE);
        if (!sound.isCancelled()) {
            mc.field_1687.method_8465(null, p.method_23317(), p.method_23318(), p.method_23321(), holder, class_3419.field_15250, 1f, pitch, 0L);
            EventBus.postEvent(sound, Phase.POST);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // HUD and screens

    /** Draws the HUD once (GuiMixin: RenderMainHudEvent PRE/POST around the hotbar, RenderHotbarItemEvent per item). */
    public class_332 renderHud() {
        class_332 graphics = new class_332();
        EventBus.postEvent(new RenderMainHudEvent(graphics), Phase.PRE);
        class_1661 inventory = mc.field_1724.method_31548();
        int width = mc.method_22683().method_4486();
        int height = mc.method_22683().method_4502();
        for (int i = 0; i < 9; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) {
                continue;
            }
            int x = width / 2 - 88 + i * 20;
            int y = height - 19;
            EventBus.postEvent(new RenderHotbarItemEvent(graphics, x, y, stack), Phase.PRE);
            graphics.method_51428(stack, x, y, 0);
            EventBus.postEvent(new RenderHotbarItemEvent(graphics, x, y, stack), Phase.POST);
        }
        EventBus.postEvent(new RenderMainHudEvent(graphics), Phase.POST);
        return graphics;
    }

    private void hud() {
        for (class_332.DrawnText text : renderHud().texts()) {
            HostOutput.print("[HUD]", text.text() + " @" + text.x() + "," + text.y());
        }
    }

    /** Renders the open screen once, with the mouse where the last click was. */
    public class_332 renderScreen() {
        class_437 screen = mc.field_1755;
        class_332 graphics = new class_332();
        if (screen != null) {
            screen.method_25394(graphics, mouseX, mouseY, 0f);
        }
        return graphics;
    }

    private void screen() {
        class_437 screen = mc.field_1755;
        if (screen == null) {
            HostOutput.print("[DRAW]", "(no screen)");
            return;
        }
        class_332 graphics = renderScreen();
        HostOutput.print("[DRAW]", "screen " + screen.getClass().getSimpleName() + " \"" + screen.method_25440().getString() + "\"");
        for (class_332.DrawnText text : graphics.texts()) {
            HostOutput.print("[DRAW]", text.text() + " @" + text.x() + "," + text.y());
        }
        for (String tooltip : graphics.tooltips()) {
            HostOutput.print("[DRAW]", "tooltip: " + tooltip);
        }
    }

    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    /** Clicks (the middle of) the first drawn text (or container slot item) whose plain text equals, else contains, the label. */
    private void click(String label) {
        class_437 screen = mc.field_1755;
        if (screen == null) {
            throw new IllegalStateException("no screen");
        }
        String wanted = label.trim();
        int[] at = screen instanceof ContainerScreen container ? container.slotPosition(wanted) : null;
        if (at == null) {
            at = labelPosition(wanted);
        }
        mouseX = at[0];
        mouseY = at[1];
        class_11909 click = new class_11909(mouseX, mouseY, 0);
        screen.method_25402(click, false);
        screen.method_25406(click);
    }

    /** Where the open screen draws the first text whose plain text equals, else contains, the label (its middle). */
    public int[] labelPosition(String label) {
        List<class_332.DrawnText> texts = renderScreen().texts();
        for (int pass = 0; pass < 2; pass++) {
            for (class_332.DrawnText text : texts) {
                String shown = plain(text.text()).trim();
                if (pass == 0 ? shown.equals(label) : shown.contains(label)) {
                    // the middle of the text: a scrolling text may start left of where it shows
                    return new int[]{text.x() + Math.max(1, mc.field_1772.method_1727(plain(text.text())) / 2), text.y() + 1};
                }
            }
        }
        throw new IllegalArgumentException("nothing drawn reads \"" + label + "\"");
    }

    private void type(String text) {
        class_437 screen = mc.field_1755;
        if (screen == null) {
            throw new IllegalStateException("no screen");
        }
        text.codePoints().forEach(c -> screen.method_25400(new class_11905(c)));
    }

    private void key(int code) {
        class_437 screen = mc.field_1755;
        if (screen != null) {
            screen.method_25404(new class_11908(code));
        }
    }

    /** The player presses a key binding of the mod (binding it first to a key of its own, as a player would). */
    private void pressBinding(String name) throws InterruptedException {
        List<class_304> bindings = KeyBindingHelper.registered();
        class_304 binding = bindings.stream()
                .filter(b -> b.method_1431().equalsIgnoreCase(name.trim()) || class_2561.method_43469(b.method_1431()).getString().equalsIgnoreCase(name.trim()))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no key binding " + name));
        if (binding.getBoundKey().method_1444() == -1) {
            binding.setBoundKey(new class_3675.class_306(1000 + bindings.indexOf(binding)));
        }
        int code = binding.getBoundKey().method_1444();
        class_3675.setKeyDown(code, true);
        binding.press();
        tick();
        class_3675.setKeyDown(code, false);
        tick();
    }

    /** The open container screen, posting AbstractContainerScreenMixin's events; slot clicks go to the server. */
    public final class ContainerScreen extends class_465<class_1703> {
        ContainerScreen(class_1703 menu, class_1661 inventory, class_2561 title) {
            super(menu, inventory, title);
        }

        @Override
        protected void method_25426() {
            EventBus.postEvent(new ContainerEvents.Init(this), Phase.PRE);
            super.method_25426();
            EventBus.postEvent(new ContainerEvents.Init(this), Phase.POST);
        }

        @Override
        public void method_25432() {
            EventBus.postEvent(new ContainerEvents.Close(this));
            super.method_25432();
            if (mc.field_1724.field_7512 == field_2797) mc.field_1724.field_7512 = mc.field_1724.inventoryMenu;
        }

        @Override
        public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
            EventBus.postEvent(new ContainerEvents.Render(this, graphics, mouseX, mouseY, delta), Phase.PRE);
            super.method_25394(graphics, mouseX, mouseY, delta);
            EventBus.postEvent(new ContainerEvents.Render(this, graphics, mouseX, mouseY, delta), Phase.POST);
        }

        @Override
        protected void method_64508(class_332 graphics, int mouseX, int mouseY) {
            EventBus.postEvent(new ContainerEvents.DrawSlots(this, graphics));
            super.method_64508(graphics, mouseX, mouseY);
        }

        @Override
        protected void method_2385(class_332 graphics, class_1735 slot, int mouseX, int mouseY) {
            EventBus.postEvent(new ContainerEvents.DrawSlot(this, graphics, slot), Phase.PRE);
            super.method_2385(graphics, slot, mouseX, mouseY);
            EventBus.postEvent(new ContainerEvents.DrawSlot(this, graphics, slot), Phase.POST);
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubleClick) {
            if (super.method_25402(click, doubleClick)) {
                return true;
            }
            for (class_1735 slot : field_2797.field_7761) {
                int x = field_2776 + slot.field_7873;
                int y = field_2800 + slot.field_7872;
                if (click.comp_4798() >= x && click.comp_4799() >= y && click.comp_4798() < x + 16 && click.comp_4799() < y + 16) {
                    mc.field_1761.method_2906(field_2797.field_7763, slot.field_7874, click.method_74245(), class_1713.field_7790, mc.field_1724);
                    return true;
                }
            }
            return false;
        }

        /** The centre of the first slot whose item name reads the label (exactly, else containing it). */
        int[] slotPosition(String label) {
            for (int pass = 0; pass < 2; pass++) {
                for (class_1735 slot : field_2797.field_7761) {
                    class_1799 stack = slot.method_7677();
                    if (stack.method_7960()) {
                        continue;
                    }
                    String name = plain(stack.method_7964().getString()).trim();
                    if (pass == 0 ? name.equals(label) : name.contains(label)) {
                        return new int[]{field_2776 + slot.field_7873 + 8, field_2800 + slot.field_7872 + 8};
                    }
                }
            }
            return null;
        }
    }

    /** Widgets of the open screen, depth first (for tests). */
    public List<class_364> widgets() {
        List<class_364> all = new ArrayList<>();
        if (mc.field_1755 != null) {
            collect(mc.field_1755.method_25396(), all);
        }
        return all;
    }

    private static void collect(Collection<? extends class_364> children, List<class_364> into) {
        for (class_364 child : children) {
            into.add(child);
            if (child instanceof net.minecraft.class_4069 parent) {
                collect(parent.method_25396(), into);
            }
        }
    }
}
