/*
 * Static helpers wrap the client instance captured at class load. They read the player, network
 * handler and text renderer, convert item stacks to and from NBT and JSON through one codec, build
 * slot-click packets and commands, and post chat, title and sound output. All sendFeedback,
 * sendSuccess, sendError, sendWarning and sendRaw overloads end in addChatMessage, which hands the
 * chat call to execute. The execute overloads run a task inline when method_18854 reports true and
 * otherwise queue it on the client; the Supplier form then blocks the caller until a result or
 * failure arrives, while runOnMain returns a future without waiting.
 */
package com.welraro.util.general;

import com.google.common.primitives.Shorts;
import com.google.common.primitives.SignedBytes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_3675;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

public class McUtils {
    private static final Logger LOGGER = LogUtils.getLogger("McUtils");
    /**
     * Two serializers share one conversion path: PRETTY_GSON is chosen when a caller asks for
     * formatted output, GSON for compact output.
     */
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create(), GSON = new Gson();
    private static final net.minecraft.class_310 MINECRAFT = net.minecraft.class_310.method_1551();

    public static net.minecraft.class_310 getMinecraft() {
        return MINECRAFT;
    }

    public static String getUsername() {
        return getMinecraft().method_1548().method_1676();
    }

    public static net.minecraft.class_634 getNetworkHandler() {
        return getMinecraft().method_1562();
    }

    public static net.minecraft.class_746 getPlayer() {
        return getMinecraft().field_1724;
    }

    public static void setClipboard(String content) {
        try {
            net.minecraft.class_310.method_1551().field_1774.method_1455(content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Encoding goes through the codec in field_24671 with the NBT ops in field_11560; getOrThrow
     * throws on an encoding error, and a non-compound result fails the cast, so both cases come
     * back as null instead of propagating.
     */
    public static net.minecraft.class_2487 getItemAsNbtCompound(net.minecraft.class_1799 item) {
        if (item == null) return null;
        try {
            return (net.minecraft.class_2487) net.minecraft.class_1799.field_24671.encodeStart(net.minecraft.class_2509.field_11560, item).getOrThrow();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null for a null item or a failed encoding; with format set, class_5628 renders the
     * compound with a two-space indent, otherwise the compound's own toString gives the compact
     * form.
     */
    public static String getItemAsNbtString(net.minecraft.class_1799 item, boolean format) {
        if (item == null) return null;
        net.minecraft.class_2487 compound = getItemAsNbtCompound(item);
        if (compound == null) return null;
        if (format) {
            return new net.minecraft.class_5628("  ").method_32305(compound).getString();
        } else {
            return compound.toString();
        }
    }

    public static JsonElement getItemAsJsonElement(net.minecraft.class_1799 item) {
        if (item == null) return null;
        net.minecraft.class_2487 compound = getItemAsNbtCompound(item);
        if (compound == null) return null;
        // The compound produced by the codec is converted from the NBT ops into JsonOps.INSTANCE,
        // so the JSON tree mirrors the NBT structure rather than being encoded separately.
        return net.minecraft.class_2509.field_11560.method_29146(JsonOps.INSTANCE, compound);
    }

    /**
     * The format flag only picks the serializer; the JSON tree comes from getItemAsJsonElement in
     * both branches.
     */
    public static String getItemAsJsonString(net.minecraft.class_1799 item, boolean format) {
        if (item == null) return null;
        if (format) {
            return PRETTY_GSON.toJson(getItemAsJsonElement(item));
        } else {
            return GSON.toJson(getItemAsJsonElement(item));
        }
    }

    /**
     * parse yields a DataResult whose result() is empty on a decoding error, so invalid data
     * returns null; a thrown exception is also turned into null, and callers never see either.
     */
    public static net.minecraft.class_1799 getItemFromNbtCompound(net.minecraft.class_2487 compound) {
        if (compound == null) return null;
        try {
            return net.minecraft.class_1799.field_24671.parse(net.minecraft.class_2509.field_11560, compound).result().orElse(null);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * method_67315 parses the SNBT text into a compound; malformed text throws here and is
     * reported as null, the same as a compound that parses but does not decode.
     */
    public static net.minecraft.class_1799 getItemFromNbtString(String snbt) {
        if (snbt == null) return null;
        try {
            return getItemFromNbtCompound(net.minecraft.class_2522.method_67315(snbt));
        } catch (Exception ex) {
            return null;
        }
    }

    public static net.minecraft.class_1799 getItemFromJsonElement(JsonElement json) {
        if (json == null) return null;
        try {
            return net.minecraft.class_1799.field_24671.parse(JsonOps.INSTANCE, json).result().orElse(null);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * JsonParser.parseString throws on malformed JSON; that and any decoding failure both end as
     * null.
     */
    public static net.minecraft.class_1799 getItemFromJsonString(String json) {
        if (json == null) return null;
        try {
            return getItemFromJsonElement(JsonParser.parseString(json));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * When getNetworkHandler returns null the packet is dropped without any error or log.
     */
    public static void sendPacket(net.minecraft.class_2596<?> packet) {
        net.minecraft.class_634 networkHandler = getNetworkHandler();
        if (networkHandler != null) {
            networkHandler.method_52787(packet);
        }
    }

    public static void clickSlot(int slotId) {
        clickSlot(slotId, false);
    }

    public static void rightClickSlot(int slotId) {
        clickSlot(slotId, true);
    }

    /**
     * Builds one click packet for the current menu: the slot's stack and the carried stack are
     * each hashed with method_68853 against the network handler's method_68823, and the slot hash
     * is the only entry in changedSlots. Returns early when there is no player or network handler.
     * Shorts.checkedCast throws IllegalArgumentException for a slotId outside -32768..32767, and
     * the button byte is 1 for right and 0 for left, so clickSlot(5, true) sends slot 5 with
     * button 1.
     */
    public static void clickSlot(int slotId, boolean right) {
        net.minecraft.class_746 player = getPlayer();
        if (player == null) return;
        net.minecraft.class_1703 containerMenu = player.field_7512;
        net.minecraft.class_634 networkHandler = getNetworkHandler();
        if (networkHandler == null) return;
        net.minecraft.class_1799 stack = containerMenu.method_7611(slotId).method_7677();
        net.minecraft.class_10938 hashed = net.minecraft.class_10938.method_68853(stack, networkHandler.method_68823());
        Int2ObjectOpenHashMap<net.minecraft.class_10938> changedSlots = new Int2ObjectOpenHashMap<>();
        changedSlots.put(slotId, hashed);
        net.minecraft.class_10938 carried = net.minecraft.class_10938.method_68853(containerMenu.method_34255(), networkHandler.method_68823());
        net.minecraft.class_2813 packet = new net.minecraft.class_2813(
                containerMenu.field_7763,
                containerMenu.method_37421(),
                Shorts.checkedCast(slotId),
                SignedBytes.checkedCast(right ? 1 : 0),
                net.minecraft.class_1713.field_7790,
                changedSlots,
                carried
        );
        sendPacket(packet);
    }

    /**
     * Does nothing without a player; otherwise the index goes straight to method_61496 on the
     * player's method_31548 with no range check here.
     */
    public static void selectSlot(int slot) {
        net.minecraft.class_746 player = getPlayer();
        if (player == null) return;
        player.method_31548().method_61496(slot);
    }

    public static void addChatMessage(String text) {
        addChatMessage(net.minecraft.class_2561.method_43470(text));
    }

    public static void addChatMessage(TextBlock block) {
        addChatMessage(block.toText());
    }

    public static void addChatMessage(net.minecraft.class_2561 text) {
        addChatMessage(text, false);
    }

    /**
     * Without a player the message is dropped; otherwise method_7353 runs through execute, inline
     * on the render thread or queued from any other thread, and the caller does not wait.
     */
    public static void addChatMessage(net.minecraft.class_2561 text, boolean overlay) {
        net.minecraft.class_746 player = getPlayer();
        if (player != null)
            execute(() -> player.method_7353(text, overlay));
    }

    /**
     * message is a String.format pattern, so sendCommand("say %d", 3) sends "say 3"; a literal
     * percent sign must be written as %%, and arguments that do not match the pattern throw before
     * anything is sent.
     */
    public static void sendCommand(String message, Object... objects) {
        net.minecraft.class_634 networkHandler = getNetworkHandler();
        if (networkHandler != null) {
            networkHandler.method_45730(String.format(message, objects));
        }
    }

    /**
     * Unlike addChatMessage, this runs on the calling thread with no execute wrapper and no null
     * check on the player; the line is built from the current method_1738 value, the text, a null
     * third argument and the indicator from method_44751.
     */
    public static void addMessageWithoutLogging(net.minecraft.class_2561 text) {
        net.minecraft.class_329 inGameHud = getMinecraft().field_1705;
        net.minecraft.class_338 chatHud = inGameHud.method_1743();
        net.minecraft.class_303 chatHudLine = new net.minecraft.class_303(inGameHud.method_1738(), text, null, net.minecraft.class_7591.method_44751());
        // invoke addVisibleMessage, addMessage
        chatHud.method_1815(chatHudLine);
        chatHud.method_58744(chatHudLine);
    }

    /**
     * object must be non-null because its toString supplies the text; every sendRaw overload ends
     * in addChatMessage.
     */
    public static void sendRaw(Object object) {
        sendRaw(object.toString());
    }

    public static void sendRaw(String text) {
        addChatMessage(text);
    }

    public static void sendRaw(net.minecraft.class_2561 text) {
        addChatMessage(text);
    }

    public static void sendRaw(TextBlock block) {
        sendRaw(block.toText());
    }

    /**
     * Each get builds a fresh banner, a gradient from 0x07B8A0 to ColorInteger.WELRARO with a
     * final argument of 0, inside execute, so a call from a thread other than the render thread
     * blocks until that thread has built it.
     */
    private static final Supplier<class_5250> WELRARO_FEEDBACK_PREFIX = () -> McUtils.execute(() -> WynncraftFontTexts.makeWynncraftGradientBanner("WMD >>", 0x07B8A0, ColorInteger.WELRARO, 0))
        ;
    public static void sendFeedback(String feedback) {
        int textColor = ColorInteger.WELRARO;
        sendFeedback(net.minecraft.class_2561.method_43470(feedback).method_54663(textColor));
    }
    /**
     * The prefix gets a style carrying a class_10613 with the text "Feedback from welraro" in the
     * WELRARO color; then a space and the feedback text are appended to it.
     */
    public static void sendFeedback(class_2561 feedback) {
        int textColor = ColorInteger.WELRARO;
        class_5250 prefix = WELRARO_FEEDBACK_PREFIX.get()
                .method_27694(style -> style.method_10949(new net.minecraft.class_2568.class_10613(net.minecraft.class_2561.method_43470("Feedback from welraro"
                ).method_54663(textColor))));
        addChatMessage(prefix.method_27693(" ").method_10852(feedback));
    }

    /**
     * The prefix block is padded with empty lines until it is as tall as the feedback block before
     * being aligned and joined; for a three-line block the one-line prefix gains two empty lines,
     * and a diff of zero or less adds none. The joined text is copied with method_27661 before its
     * style is changed.
     */
    public static void sendFeedback(TextBlock block) {
        int textColor = ColorInteger.WELRARO;
        var prefixBlock = new TextBlock().addLine(WELRARO_FEEDBACK_PREFIX.get().method_27693(" "));
        int diff = block.size() - prefixBlock.size();
        for (int i = 0; i < diff; i++) {
            prefixBlock.addLine();
        }
        prefixBlock.align();
        addChatMessage(prefixBlock.joinAlignLeft(block, class_2561.method_43470(" "), 0).toText().method_27661().method_27694(
                style -> style.method_10949(new net.minecraft.class_2568.class_10613(net.minecraft.class_2561.method_43470("Feedback from welraro"
                ).method_54663(textColor)))
        ));
    }

    /**
     * The SUCCESS glyph and the message in GREEN_2 go through sendFeedback, so the result still
     * carries the feedback banner in front.
     */
    public static void sendSuccess(String success) {
        sendFeedback(
                class_2561
                        .method_43473()
                        .method_10852(Services.font.constants.SUCCESS)
                        .method_10852(class_2561.method_43470(" " + success).method_54663(ColorInteger.GREEN_2))
        );
    }

    /**
     * GREEN_2 is set on the wrapper holding the space and the caller's text, not on a new literal
     * as in the String overload.
     */
    public static void sendSuccess(class_2561 success) {
        sendFeedback(
                class_2561
                        .method_43473()
                        .method_10852(Services.font.constants.SUCCESS)
                        .method_10852(class_2561.method_43470(" ")
                                .method_10852(success)
                                .method_54663(ColorInteger.GREEN_2))
        );
    }

    public static void sendError() {
        sendError("Error");
    }
    public static void sendError(String error) {
        int textColor = ColorInteger.RED;
        sendError(class_2561.method_43470(error).method_54663(textColor));
    }
    /**
     * The error banner runs from 0xAB0000 to ColorInteger.RED with a final argument of 0 and gets
     * a "Error from welraro" class_10613 in its style; like the feedback prefix it is built inside
     * the blocking execute.
     */
    public static void sendError(class_2561 error) {
        int textColor = ColorInteger.RED;
        int backgroundColor1 = 0xAB0000;
        int backgroundColor2 = ColorInteger.RED;
        class_5250 prefix = McUtils.execute(() -> WynncraftFontTexts.makeWynncraftGradientBanner("WMD | ERR >", backgroundColor1, backgroundColor2, 0).method_27694(style -> style.method_10949(new net.minecraft.class_2568.class_10613(net.minecraft.class_2561.method_43470(
                        "Error from welraro"
                ).method_54663(textColor)))));
        addChatMessage(prefix.method_27693(" ").method_10852(error));
    }

    public static void sendWarning(String warning) {
        int textColor = ColorInteger.PURE_RED;
        sendWarning(class_2561.method_43470(warning).method_54663(textColor));
    }

    /**
     * The warning banner differs from the error one only in its colors: it starts at 0x380000 and
     * passes PURE_RED as the final argument instead of 0.
     */
    public static void sendWarning(class_2561 warn) {
        int textColor = ColorInteger.PURE_RED;
        int backgroundColor1 = 0x380000;
        int backgroundColor2 = ColorInteger.PURE_RED;
        class_5250 prefix = McUtils.execute(() -> WynncraftFontTexts.makeWynncraftGradientBanner("WMD | WRN >", backgroundColor1, backgroundColor2, backgroundColor2)
                .method_27694(style -> style.method_10949(new net.minecraft.class_2568.class_10613(net.minecraft.class_2561.method_43470(
                        "Warning from welraro"
                ).method_54663(textColor)))));
        addChatMessage(prefix.method_27693(" ").method_10852(warn));
    }

    public static void playSound(net.minecraft.class_2960 id, float volume, float pitch) {
        playSound(net.minecraft.class_3414.method_47908(id), volume, pitch);
    }

    /**
     * Without a player nothing plays; otherwise method_5783 is handed to the client's own execute
     * rather than McUtils.execute.
     */
    public static void playSound(net.minecraft.class_3414 sound, float volume, float pitch) {
        net.minecraft.class_746 player = getPlayer();
        if (player != null) net.minecraft.class_310.method_1551().execute(() -> player.method_5783(sound, volume, pitch));
    }

    /**
     * Uses zero fade-in and fade-out, so only stayTime controls how long the title shows.
     */
    public static void setTitle(net.minecraft.class_2561 title, int stayTime) {
        setTitle(title, 0, stayTime, 0);
    }

    /**
     * The timings are set with method_34001 before the text is set with method_34004, so the new
     * title uses these values.
     */
    public static void setTitle(net.minecraft.class_2561 title, int fadeInTime, int stayTime, int fadeOutTime) {
        getMinecraft().field_1705.method_34001(fadeInTime, stayTime, fadeOutTime);
        getMinecraft().field_1705.method_34004(title);
    }

    public static void setSubtitle(net.minecraft.class_2561 title, int stayTime) {
        setSubtitle(title, 0, stayTime, 0);
    }

    public static void setSubtitle(net.minecraft.class_2561 title, int fadeInTime, int stayTime, int fadeOutTime) {
        getMinecraft().field_1705.method_34001(fadeInTime, stayTime, fadeOutTime);
        getMinecraft().field_1705.method_34002(title);
    }

    public static net.minecraft.class_327 getTextRenderer() {
        return getMinecraft().field_1772;
    }

    /**
     * The screen change is always handed to the client's execute instead of being applied on the
     * calling thread.
     */
    public static void setScreen(net.minecraft.class_437 screen) {
        getMinecraft().execute(() -> getMinecraft().method_1507(screen));
    }

    /**
     * True when either the left or the right Control key is down on the window handle from
     * method_22683; hasShiftDown applies the same rule to the Shift keys.
     */
    public static boolean hasControlDown() {
        return class_3675.method_15987(net.minecraft.class_310.method_1551().method_22683(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(net.minecraft.class_310.method_1551().method_22683(), GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public static boolean hasShiftDown() {
        return class_3675.method_15987(net.minecraft.class_310.method_1551().method_22683(), GLFW.GLFW_KEY_LEFT_SHIFT)
                || class_3675.method_15987(net.minecraft.class_310.method_1551().method_22683(), GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /**
     * Returns an empty TextBlock when the scoreboard is null or no objective sits in slot
     * field_45157. Entries are sorted by comp_2128 in descending order (b compared with a), so
     * scores 3, 7, 5 become lines in the order 7, 5, 3, each taken from method_55387.
     */
    public static TextBlock getScoreboardTextBlock(net.minecraft.class_269 scoreboard) {
        if (scoreboard == null) return new TextBlock();

        net.minecraft.class_266 objective = scoreboard.method_1189(net.minecraft.class_8646.field_45157);
        if (objective == null) return new TextBlock();

        List<net.minecraft.class_9011> sortedEntries = scoreboard.method_1184(objective)
                .stream()
                .sorted((a, b) -> Integer.compare(b.comp_2128(), a.comp_2128()))
                .toList();

        TextBlock block = new TextBlock();
        for (net.minecraft.class_9011 entry : sortedEntries) {
            block.addLine(entry.method_55387());
        }
        return block;
    }

    /**
     * On the render thread the task runs inline and any exception reaches the caller directly;
     * from other threads it is queued, and a failure is logged and rethrown inside the queued task
     * while the caller has already returned.
     */
    public static void execute(Runnable task) {
        net.minecraft.class_310 mc = getMinecraft();
        if (mc.method_18854()) task.run();
        else getMinecraft().execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                LOGGER.warn("Error while forcing task to render thread!", t);
                throw t;
            }
        });
    }


    /**
     * Failures always reach the caller as a RuntimeException: inline errors are wrapped directly,
     * and queued ones arrive through future.get as an ExecutionException that is wrapped again.
     * Off the render thread, the caller waits until the render thread runs the queued task.
     */
    public static <V> V execute(Supplier<V> task) {
        net.minecraft.class_310 mc = getMinecraft();
        if (mc.method_18854()) {
            try {
                return task.get();
            } catch (Throwable t) {
                LOGGER.warn("Error while forcing task to render thread!", t);
                throw new RuntimeException("Failed to execute task on render thread", t);
            }
        } else {
            // The future carries the supplier's value or exception from the render thread back to
            // the waiting caller.
            CompletableFuture<V> future = new CompletableFuture<>();
            mc.execute(() -> {
                try {
                    future.complete(task.get());
                } catch (Throwable t) {
                    LOGGER.warn("Error while forcing task to render thread!", t);
                    future.completeExceptionally(t);
                }
            });

            try {
                // This blocks the current thread until the result is ready
                return future.get();
            } catch (Exception e) {
                throw new RuntimeException("Failed to execute task on render thread", e);
            }
        }
    }

    /**
     * Always queues through the client's execute and returns at once; a value or an Exception
     * thrown by the callable completes the returned future.
     */
    public static <T> CompletableFuture<T> runOnMain(Callable<T> action) {
        CompletableFuture<T> future = new CompletableFuture<>();
        getMinecraft().execute(() -> {
            try {
                future.complete(action.call());
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    /**
     * Adapts the Runnable to the Callable overload, so the future completes with null after the
     * action runs.
     */
    public static CompletableFuture<Void> runOnMain(Runnable action) {
        return runOnMain(() -> {
            action.run();
            return null;
        });
    }
}
