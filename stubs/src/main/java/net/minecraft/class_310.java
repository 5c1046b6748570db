// Stand-in for Minecraft's Minecraft (intermediary class_310): the client singleton.
// Host: `new class_310(gameDirectory, playerName, playerUuid)` creates the instance method_1551() returns; create it before
// any mod class loads (McUtils keeps it in a static). The creating thread is the render thread: execute(Runnable) runs
// at once on it and queues from other threads; the host drains the queue with runTasks(). The host sets the world with
// the public fields field_1687 (level) and field_1724 (player) and the connection with setConnection(...).
// onSetScreen runs at the start of method_1507 (where MinecraftMixin posts SetScreenEvent).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class class_310 implements Executor {
    private static volatile class_310 instance;

    /** Host hook: runs first in setScreen with the new screen (or null). */
    public static volatile Consumer<class_437> onSetScreen;

    private final Thread renderThread;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Path gameDirectory;
    private final class_320 user;
    private final class_7497 services;
    private final class_1071 skinManager = new class_1071();
    private final class_3300 resourceManager = new class_3300();
    private final class_1041 window = new class_1041();
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_5599 entityModels = new class_5599();
    private final class_7594 chatListener = new class_7594();
    private volatile class_634 connection;

    public volatile class_746 field_1724; // player
    public volatile class_638 field_1687; // level
    public volatile class_437 field_1755; // screen
    public volatile class_636 field_1761; // gameMode (present while connected)
    public final class_327 field_1772 = new class_327(); // font
    public final class_329 field_1705 = new class_329(); // gui
    public final class_315 field_1690 = new class_315(); // options
    public final class_309 field_1774 = new class_309(); // keyboardHandler
    public final class_757 field_1773 = new class_757(); // gameRenderer

    public class_310(Path gameDirectory, String playerName, UUID playerUuid) {
        this.renderThread = Thread.currentThread();
        this.gameDirectory = gameDirectory;
        this.user = new class_320(playerName, playerUuid, UUID.randomUUID().toString().replace("-", ""));
        MinecraftSessionService sessionService = new MinecraftSessionService();
        sessionService.remember(new GameProfile(playerUuid, playerName), true);
        this.services = new class_7497(sessionService, sessionService);
        instance = this;
    }

    /** getInstance() */
    public static class_310 method_1551() {
        return instance;
    }

    public Path gameDirectory() {
        return gameDirectory;
    }

    /** Host: the server connection (null when disconnected); also gives/clears the game mode. */
    public void setConnection(class_634 connection) {
        this.connection = connection;
        this.field_1761 = connection == null ? null : new class_636(connection);
    }

    /** getConnection() */
    public class_634 method_1562() {
        return connection;
    }

    /** getUser() */
    public class_320 method_1548() {
        return user;
    }

    /** services(): authlib session service and profile look-ups */
    public class_7497 method_73361() {
        return services;
    }

    /** getSkinManager() */
    public class_1071 method_1582() {
        return skinManager;
    }

    /** getResourceManager() */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** getWindow() */
    public class_1041 method_22683() {
        return window;
    }

    /** getTextureManager() */
    public class_1060 method_1531() {
        return textureManager;
    }

    /** getSoundManager() */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getEntityModels() */
    public class_5599 method_31974() {
        return entityModels;
    }

    /** The chat listener server chat goes through (ClientPacketListenerMixin wraps its handleSystemMessage). */
    public class_7594 chatListener() {
        return chatListener;
    }

    /** getFps(): a steady 60 here. */
    public int method_47599() {
        return 60;
    }

    /** renderNames(): name tags are drawn (the GUI is never hidden here). */
    public static boolean method_1498() {
        return true;
    }

    /** isSameThread(): on the render thread. */
    public boolean method_18854() {
        return Thread.currentThread() == renderThread;
    }

    @Override
    public void execute(Runnable task) {
        if (method_18854()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Host: runs the tasks other threads queued, in order (call it on the render thread). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** setScreen(): closes the old screen, opens and lays out the new one, and reports it. */
    public void method_1507(class_437 screen) {
        Consumer<class_437> hook = onSetScreen;
        if (hook != null) {
            hook.accept(screen);
        }
        class_437 old = field_1755;
        if (old != null && old != screen) {
            old.method_25432();
        }
        field_1755 = screen;
        if (screen == null) {
            host.HostOutput.print("[SCREEN]", "closed");
            return;
        }
        String name = screen.getClass().getSimpleName();
        host.HostOutput.print("[SCREEN]", "opened " + (name.isEmpty() ? screen.getClass().getName() : name));
        screen.method_25423(window.method_4486(), window.method_4502());
    }

    // Parameter of onGameLoadFinished (MinecraftMixin); carries nothing here.
    public static class class_8764 {
    }
}
