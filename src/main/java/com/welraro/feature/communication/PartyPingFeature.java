/*
 * Shows world positions shared by party members as on-screen markers, and sends your own. Pings
 * reach pingWorld from two places: party chat lines parsed by onChat, and communication events
 * handled by the inner Communication class, which also rewrites their chat text into a hover
 * summary. Each accepted ping goes into the shared pingList, is drawn every HUD frame by
 * onRenderMainHud, and is removed by a scheduled task after the configured duration. Pressing the
 * keybind takes the looked-at point, checks it against recent own pings, and sends it to party
 * chat as a command.
 */
package com.welraro.feature.communication;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.config.setting.IntegerSettingBuilder;
import com.welraro.service.Services;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;
import com.welraro.service.welraro.CommunicationService;
import com.welraro.service.welraro.event.WelraroChatCommEvent;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.PingRenderer;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;

import org.slf4j.Logger;

public class PartyPingFeature extends Feature {
    private final class_2960 PING_TEXTURE = class_2960.method_60655("", "textures/misc/ping.png");

    private final Logger LOGGER = LogUtils.getLogger("Party Ping");
    public final CooldownKeyBinding pingWorldKeyBinding = new CooldownKeyBinding(500, "Ping World");
    /**
     * Entries are added by the chat handlers and removed by scheduled tasks, so the list is
     * synchronized, and the render handler copies it under its lock before iterating.
     */
    private final List<Pair<class_243, String>> pingList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds your own outgoing ping positions for 10 seconds, so onPress can reject a new ping too
     * close to one sent recently.
     */
    private final Set<class_243> recentPings = ConcurrentHashMap.newKeySet();

    /**
     * Example: "Steve: Pinged 12.5, 64, -3" gives name Steve, x 12.5, y 64, z -3; the name must be
     * 1 to 16 word characters, and numbers allow a sign and an optional fraction but no exponent.
     */
    private static final Pattern PING_PATTERN = Pattern.compile("(?<name>\\w{1,16}): Pinged (?<x>-?\\d+(?:\\.\\d+)?), (?<y>-?\\d+(?:\\.\\d+)?), (?<z>-?\\d+(?:\\.\\d+)?)");

    /**
     * Matched with lookingAt, so any leading color codes are skipped but the marker itself must
     * start the message.
     */
    private static final Pattern PARTY_PREFIX_PATTERN = Pattern.compile("(?:§.)*(?:\\uDAFF\\uDFFC\\uE005\\uDAFF\\uDFFF\\uE002\\uDAFF\\uDFFE|\\uDAFF\\uDFFC\\uE001\\uDB00\\uDC06)");

    // Configs
    private final Config<Integer> maxPing = createConfig("maxPing", 50)
            .modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(10))
            .modify((GenericDataField<Integer> m) -> m.min(1).max(250))
            .setDisplayName("Maximum Ping")
            .setDescription("Maximum of concurrent pings allowed");
    private final ColorConfigImpl pingColor = createColorConfig("pingColor", 0xB21414)
            .setDisplayName("Ping Color")
            .setDescription("Color of the ping");
    public final Config<Boolean> hideChat = createConfig("hideChatMessage", false)
            .setDisplayName("Hide Chat Message")
            .setDescription("Hide ping chat callback");
    /**
     * Read when each ping is added, so changing it does not shorten or extend pings already
     * scheduled for removal.
     */
    private final Config<Integer> pingDuration = createConfig("pingDuration", 10)
            .modify(m -> m.min(1).max(60))
            .setDisplayName("Duration")
            .setDescription("In seconds, duration of a ping");
    private final Config<Integer> maxDistance = createConfig("maxDistance", 100)
            .modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(10))
            .modify((GenericDataField<Integer> m) -> m.min(10).max(300))
            .setDisplayName("Maximum Distance")
            .setDescription("Maximum distance for your output ping");
    private final Config<Boolean> showPinger = createConfig("showPinger", true)
            .setDisplayName("Pinger Indicator")
            .setDescription("Render a text above the ping indicating who it belongs to");
    public final Config<Boolean> distanceIndicator = createConfig("distanceIndicator", true)
            .setDisplayName("Distance Indicator")
            .setDescription("Render a text above the ping indicating its distance from you");
    private final ColorConfigImpl indicatorColor = createColorConfig("indicatorColor", ColorInteger.WHITE)
            .setDisplayName("Distance Indicator Color")
            .setDescription("Color of the distance indicator text");
    public final Config<Boolean> playSound = createConfig("playSound", true)
            .setDisplayName("Sound Cue")
            .setDescription("Play a sound when receiving a ping");

    public PartyPingFeature() {
        super("Party Ping",
                """
                §e🔑 §7Options §8➜ §7Controls §8➜ §7Key Binds §8➜ §7wynnmod §8➜ §7Ping World
                §8 • §7Enable to send or receive pings from other welraro users
                §8 • §7You must be in a party
                §8 • §7Pressing keybind will ping on where you're looking at""",
                true, ConfigCategories.COMMUNICATION);

        addAuthors("Pinecrest42");

        // The inner handler object is registered here, once per feature instance, so its
        // communication and keybind handlers receive events.
        EventBus.getInstance().register(new Communication());
    }
    @EventHandler(phase = Phase.POST)
    public void onRenderMainHud(RenderMainHudEvent event) {
        List<Pair<class_243, String>> copy;
        // Copying under the list's lock keeps rendering out of the lock and avoids iterating while
        // a scheduled removal changes the list.
        synchronized (pingList) {
            copy = new ArrayList<>(pingList);
        }

        for (Pair<class_243, String> ping : copy) {
            PingRenderer.renderIcon(event.getContext(), ping.getLeft(), PING_TEXTURE, pingColor.getColor());
            renderPingText(event.getContext(), ping.getLeft(), ping.getRight());
        }
    }

    @EventHandler(phase = Phase.PRE)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        // Messages without the party prefix at the very start are ignored before any ping parsing
        // happens.
        String message = event.getText().getString();

        if (!PARTY_PREFIX_PATTERN.matcher(message).lookingAt()) return;
        // Color codes are stripped before matching, and find lets the ping text sit anywhere after
        // the prefix.
        Matcher matcher = PING_PATTERN.matcher(message.replaceAll("§.", ""));
        if (!matcher.find()) return;

        String player = matcher.group("name");

        double x, y, z;
        try {
            x = Double.parseDouble(matcher.group("x"));
            y = Double.parseDouble(matcher.group("y"));
            z = Double.parseDouble(matcher.group("z"));
        } catch (NumberFormatException exception) {
            return;
        }

        // The message is hidden as soon as it parses as a ping, even if the checks below then drop
        // the ping.
        if (hideChat.get()) event.setCancelled(true);

        Pair<class_243, String> ping =
                Pair.of(new class_243(x, y, z), player);

        // Duplicate means an equal pair, so the same position from a different player counts as a
        // new ping.
        boolean overLimit = pingList.size() >= maxPing.get();
        boolean duplicated = pingList.contains(ping);

        // shouldFunction is checked here, after parsing, so a disabled feature still hides
        // matching chat when hideChat is on.
        if (!shouldFunction() || overLimit || duplicated) return;
        pingWorld(ping);
    }

    public class Communication {

        @EventHandler(phase = Phase.PRE)
        public void onComm(WelraroChatCommEvent event) {
            // Only PING communication events are handled; other types pass through untouched.
            if (event.getType() != CommunicationService.CommunicationType.PING) return;

            process(event);
        }

        private void process(WelraroChatCommEvent event) {
            // A missing "context" entry or one that is not a String makes the event be ignored
            // with no rewrite.
            if (!event.getMap().containsKey("context")) return;
            String context;
            try {
                context = (String) event.getMap().get("context");
            } catch (Exception e) {
                return;
            }
            String encryptedString = event.getEncryptedString();
            String playerName = event.getSenderName();
            class_243 vec;
            try {
                 // Context is expected as "x|y|z"; a number that does not parse is logged and
                 // skipped, while a wrong number of parts yields the origin position.
                 vec = getVecFromString(context);
            } catch (IllegalArgumentException e) {
                LOGGER.info("Skipping malformatted ping, raw: {}", event.getOriginalText().getString(), e);
                return;
            }

            Pair<class_243, String> ping =
                    Pair.of(vec, playerName);
            boolean overLimit = pingList.size() >= maxPing.get();
            boolean duplicated = pingList.contains(ping);

            // Unlike onChat, the event is still rewritten below when the ping is dropped, so the
            // hover text can show why.
            if (shouldFunction() && !overLimit && !duplicated) {
                pingWorld(ping);
            }

            if (hideChat.get()) event.setCancelMessage(true);

            String finalEncryptedText = encryptedString.replaceAll("", "");

            TextBlock block = new TextBlock()
                .addTitle(class_2561.method_43470("").method_27692(class_124.field_1076))
                .addLine()
                .addLine("§8Pinger - §e" + playerName)
                .addLine("§8Location - §7(§3" + vec.field_1352 + ", " + vec.field_1351 + ", " + vec.field_1350 + ")")
                .addLine("§8Duration - §6" + pingDuration.get())
                .addLine()
                .addLine(class_2561.method_43470("§8Identified - "));

            // The wrap width is the block's width so far, so the wrapped lines never make the
            // hover wider than the header lines.
            int maxLength = block.getWidth();
            List<String> ls = TextUtils.wrapByWidth(McUtils.getTextRenderer(), finalEncryptedText, maxLength);
            for (String s : ls) {
                block.addLine(class_2561.method_43470(s).method_54663(ColorInteger.GRAY));
            }
            block.addLine().centralizeTitle();

            // Over limit is reported before duplicated when both hold, matching the order the
            // flags were computed.
            if (overLimit) {
                block.addLine("§cPing discarded (Over limit)");
            } else if (duplicated) {
                block.addLine("§cPing discarded (Duplicated)");
            } else if (!shouldFunction()) {
                block.addLine("");
            }

            // Colored with the ping color only when the ping was accepted; coordinates are
            // appended only while the feature functions, so a disabled client shows a bare gray
            // "Pinged".
            class_2561 pingNode = class_2561.method_43470("Pinged")
                    .method_54663(shouldFunction() && !overLimit && !duplicated ? pingColor.getColor() : ColorInteger.DARK_GRAY)
                    .method_27693(shouldFunction() ? " " + vec.field_1352 + ", " + vec.field_1351 + ", " + vec.field_1350 + "" : "")
                    .method_27694(style -> style
                            .method_10949(new class_2568.class_10613(block.toText()))
                    );
            event.setReplaceText(pingNode);
        }

        @EventHandler(phase = Phase.POST)
        public void onPress(KeyBindPressedEvent event) {
            // Every key press reaches this handler, so any other binding returns here.
            if (!event.getKeyBinding().equals(pingWorldKeyBinding)) return;

            if (!shouldFunction()) {
                McUtils.sendError("Cannot output ping: §fParty Ping §cis §4disabled§c, you may enable it in config menu §f/wmcfg");
                return;
            }

            class_310 client = class_310.method_1551();
            if (client.field_1724 == null) return;

            // Looks up to maxDistance along the view, and the hit's position becomes the pinged
            // point.
            class_239 hitResult = client.field_1724
                    .method_5745(maxDistance.get(), 0, true);
            class_243 vec = hitResult.method_17784();

            // A point closer than 0.7 to any of your pings from the last 10 seconds is refused,
            // which keeps repeated presses from spamming party chat.
            if (recentPings.stream().anyMatch(p -> p.method_1022(vec) < 0.7)) {
                McUtils.sendError("Already pinged!");
                return;
            }
            recentPings.add(vec);
            // The 10-second window is fixed and independent of pingDuration, so your own marker
            // may outlive or expire before this guard.
            Services.scheduler.schedule(() -> recentPings.remove(vec), 10, TimeUnit.SECONDS);
            // Coordinates are rounded and joined with ", " in the form PING_PATTERN reads, so
            // party chat lines carrying this text can be parsed by onChat.
            String vecString = GeneralUtils.round(vec.field_1352, 1) + ", " + GeneralUtils.round(vec.field_1351, 1) + ", "
                    +GeneralUtils.round(vec.field_1350, 1);
            McUtils.sendCommand("p Pinged " + vecString);
        }
    }

    private void renderPingText(class_332 ctx, class_243 vec, String pinger) {
        final class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        // A null label leaves the distance text out; otherwise the distance to the player is
        // rounded to a whole number, e.g. 12.6 shows as 13.
        String label = distanceIndicator.get()
                ? Math.round(vec.method_1022(client.field_1724.method_73189())) + ""
                : null;
        // An empty pinger name also hides the top label, even with showPinger on.
        String topLabel = (showPinger.get() && !pinger.isEmpty()) ? pinger : null;

        PingRenderer.renderText(ctx, McUtils.getTextRenderer(), vec, label, indicatorColor.getColor(),
                topLabel, ColorUtils.fullAlpha(ColorInteger.YELLOW));
    }

    /**
     * Callers check limit, duplicates and shouldFunction first; this method only adds, plays the
     * cue and schedules removal.
     */
    private void pingWorld(Pair<class_243, String> ping) {
        pingList.add(ping);
        if (playSound.get()) McUtils.playSound(class_3417.field_14627, 1, 1.8f);

        // remove takes out the first equal pair, which is this ping because duplicates are never
        // added while it is present.
        Services.scheduler.schedule(() -> {
            pingList.remove(ping);
        }, pingDuration.get(), TimeUnit.SECONDS);
    }

    /**
     * Splits on the literal "|" character, so "1.5|64|-3" gives (1.5, 64, -3).
     */
    public static class_243 getVecFromString(String vec) throws IllegalArgumentException{
        String[] vecList = vec.split("\\|");
        if (vecList.length != 3) return new class_243(0, 0, 0);
        try {
            double vecX = Double.parseDouble(vecList[0]);
            double vecY = Double.parseDouble(vecList[1]);
            double vecZ = Double.parseDouble(vecList[2]);
            return new class_243(vecX, vecY, vecZ);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Incorrect ping format", e);
        }
    }
}
