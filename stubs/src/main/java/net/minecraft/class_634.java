// Stand-in for Minecraft's ClientPacketListener (intermediary class_634): the connection to a server.
// Host: `new class_634(new class_642(name, ip))`, then class_310.setConnection(...); addPlayer/removePlayer fill the tab
// list. Commands: method_45730 first offers the command to `commandHandler` (the host sets it to the client command
// dispatcher; it returns true when the client handled it; it may be called from any thread and re-entered), else
// reports "[TO SERVER] /<command>" and tells serverCommandListeners (the host's server replies); chat messages are
// reported "[TO SERVER] <message>". Packets sent are reported "[TO SERVER] ..." (clicks: "click slot <n> <button>",
// then told to clickListeners, the host's menu replies).
// The handle methods apply a server packet to the client state as the game does; the host posts the events the mixins
// would around them.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class class_634 {
    /** Host hook: tries a command on the client; true when handled there. */
    public static volatile Predicate<String> commandHandler;

    private final class_642 serverData;
    private final Map<UUID, class_640> players = new ConcurrentHashMap<>();

    public class_634(class_642 serverData) {
        this.serverData = serverData;
    }

    /** getServerData() */
    public class_642 method_45734() {
        return serverData;
    }

    public class_640 addPlayer(GameProfile profile) {
        return players.computeIfAbsent(profile.id(), id -> new class_640(profile));
    }

    public void removePlayer(UUID id) {
        players.remove(id);
    }

    /** getOnlinePlayers(): the tab list */
    public Collection<class_640> method_2880() {
        return List.copyOf(players.values());
    }

    /** Host: what the server stand-ins do with the commands that reach the server (each is told every command). */
    public static final List<java.util.function.Consumer<String>> serverCommandListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** sendCommand(command without "/") */
    public void method_45730(String command) {
        Predicate<String> handler = commandHandler;
        if (handler == null || !handler.test(command)) {
            host.HostOutput.print("[TO SERVER]", "/" + command);
            for (java.util.function.Consumer<String> listener : serverCommandListeners) listener.accept(command);
        }
    }

    /** sendChat(message) */
    public void method_45729(String message) {
        host.HostOutput.print("[TO SERVER]", message);
    }

    /** Host: what the server stand-ins do with the container clicks that reach the server. */
    public static final List<java.util.function.Consumer<class_2813>> clickListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** send(packet) */
    public void method_52787(class_2596<?> packet) {
        if (packet instanceof class_2813 click) {
            host.HostOutput.print("[TO SERVER]", "click slot " + click.slotNum() + " " + click.buttonNum());
            for (java.util.function.Consumer<class_2813> listener : clickListeners) listener.accept(click);
        } else {
            host.HostOutput.print("[TO SERVER]", String.valueOf(packet));
        }
    }

    /** the component hasher container clicks use */
    public ToIntFunction<Object> method_68823() {
        return Object::hashCode;
    }

    private static class_310 mc() {
        return class_310.method_1551();
    }

    /** handleContainerSetSlot */
    public void method_11109(class_2653 packet) {
        class_746 player = mc().field_1724;
        if (player == null) return;
        class_1703 menu = player.field_7512;
        if (packet.method_11452() == -1) {
            menu.setCarried(packet.method_11449());
        } else if (packet.method_11452() == menu.field_7763 && packet.method_11450() >= 0
                && packet.method_11450() < menu.field_7761.size()) {
            menu.setItem(packet.method_11450(), packet.method_37439(), packet.method_11449());
        }
    }

    /** handleContainerContent */
    public void method_11153(class_2649 packet) {
        class_746 player = mc().field_1724;
        if (player != null && packet.comp_3837() == player.field_7512.field_7763) {
            player.field_7512.initializeContents(packet.comp_3838(), packet.comp_3839(), packet.comp_3840());
        }
    }

    /** handleSetEntityData: a text display takes the text it is sent, an item display its item */
    public void method_11093(class_2739 packet) {
        class_638 level = mc().field_1687;
        if (level == null) return;
        class_1297 entity = level.method_8469(packet.comp_1127());
        if (entity instanceof class_8113.class_8123 display) {
            for (class_2945.class_7834<?> value : packet.comp_1128()) {
                if (value.comp_1117() instanceof class_2561 text) display.setText(text);
            }
        }
        if (entity instanceof class_8113.class_8122 display) {
            for (class_2945.class_7834<?> value : packet.comp_1128()) {
                if (value.comp_1117() instanceof class_1799 stack) display.setItemStack(stack);
            }
        }
    }

    /** handleRemoveEntities */
    public void method_11095(class_2716 packet) {
        class_638 level = mc().field_1687;
        if (level == null) return;
        for (int id : packet.method_36548()) level.removeEntity(id);
    }

    /** handlePlayerInfoUpdate */
    public void method_11113(class_2703 packet) {
        for (class_2703.class_2705 entry : packet.method_46329()) {
            if (packet.method_46327().contains(class_2703.class_5893.field_29136) && entry.comp_1107() != null) {
                addPlayer(entry.comp_1107());
            }
            class_640 info = players.get(entry.comp_1106());
            if (info != null && packet.method_46327().contains(class_2703.class_5893.field_29139)) {
                info.setTabListDisplayName(entry.comp_1111());
            }
        }
    }

    /** handleSetScore */
    public void method_11118(class_2757 packet) {
        class_638 level = mc().field_1687;
        if (level != null) level.method_8428().setScore(packet.comp_2122(), packet.comp_2123(), packet.comp_2124());
    }

    /** handleResetScore */
    public void method_55450(class_9006 packet) {
        class_638 level = mc().field_1687;
        if (level != null) level.method_8428().resetScore(packet.comp_2120(), packet.comp_2121());
    }

    /** handleAddObjective (method 0 add, 1 remove, 2 change) */
    public void method_11144(class_2751 packet) {
        class_638 level = mc().field_1687;
        if (level == null) return;
        class_269 scoreboard = level.method_8428();
        switch (packet.method_11837()) {
            case 0 -> scoreboard.addObjective(packet.method_11835(), packet.method_11836());
            case 1 -> scoreboard.removeObjective(packet.method_11835());
            case 2 -> {
                class_266 objective = scoreboard.getObjective(packet.method_11835());
                if (objective != null) objective.setDisplayName(packet.method_11836());
            }
            default -> {
            }
        }
    }
}
