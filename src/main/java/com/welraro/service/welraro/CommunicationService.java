package com.welraro.service.welraro;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Service;
import com.welraro.service.welraro.event.WelraroChatCommEvent;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.welraro.Cipher;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.slf4j.Logger;

/**
 * Reads the messages welraro users send each other through party chat.
 *
 * <p>A message is {@code wmcom'<header>[!<part>...] wmeoc'} inside a chat line, where {@code <header>} is
 * {@link Cipher#encrypt(String, String)} of a {@code Map.toString()} ({@code {function=..., ...}}) with {@link #KEY}
 * and the optional {@code !} parts are plain data. The {@code function} entry picks the {@link CommunicationType}.
 * The sender is the player name right before the message ({@code <name>: wmcom'...}).
 * Each message is posted as a {@link WelraroChatCommEvent}; its listeners may hide the chat line or replace the
 * encoded part with their own text.
 */
public class CommunicationService extends Service {

    private static final Logger LOGGER = LogUtils.getLogger("Communication");

    /** The key the senders encrypt the header with (see AbilityTree#getShareString) */
    private static final String KEY = "pqkluvdrhbaxmzmiwhrutjal";

    private static final Pattern MESSAGE_PATTERN = Pattern.compile("wmcom'(?<payload>\\S+?) wmeoc'");
    private static final Pattern SENDER_PATTERN = Pattern.compile("(?<name>[A-Za-z0-9_]{1,16}):\\s*$");

    public enum CommunicationType {
        /** A world position, map entry {@code context=x|y|z} */
        PING("ping"),
        /** An ability tree as coordinates ({@code !x,y-x,y...}), map entry {@code class} */
        SHARE_TREE("tree"),
        /** An ability tree as ability ids and aspect ids ({@code !1,2,3!4,5}), map entry {@code class} */
        NEW_SHARE_TREE("tree2");

        private final String function;

        CommunicationType(String function) {
            this.function = function;
        }

        static CommunicationType fromFunction(Object function) {
            for (CommunicationType type : values()) {
                if (type.function.equals(function)) return type;
            }
            return null;
        }
    }

    @EventHandler(phase = Phase.PRE)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        class_2561 text = event.getText();
        String message = text.getString();

        Matcher matcher = MESSAGE_PATTERN.matcher(message);
        if (!matcher.find()) return;

        String encryptedString = matcher.group("payload");
        Map<String, Object> map;
        try {
            map = GeneralUtils.parseStringToHashMap(Cipher.decrypt(encryptedString.split("!", 2)[0], KEY));
        } catch (IllegalArgumentException e) {
            LOGGER.debug("Ignoring malformed welraro message: {}", message, e);
            return;
        }

        CommunicationType type = CommunicationType.fromFunction(map.get("function"));
        if (type == null) {
            LOGGER.debug("Ignoring welraro message with unknown function {}", map.get("function"));
            return;
        }

        String before = GeneralUtils.removeColorPrefix(message.substring(0, matcher.start()));
        Matcher sender = SENDER_PATTERN.matcher(before);
        String senderName = sender.find() ? sender.group("name") : "";

        WelraroChatCommEvent commEvent = new WelraroChatCommEvent(type, text, map, encryptedString, senderName);
        Welraro.postEvent(commEvent);

        if (commEvent.isCancelMessage()) {
            event.cancel();
        } else if (commEvent.getReplaceText() != null) {
            class_5250 replaced = class_2561.method_43473()
                    .method_10852(TextUtils.substringText(text, 0, matcher.start()))
                    .method_10852(commEvent.getReplaceText())
                    .method_10852(TextUtils.substringText(text, matcher.end(), message.length()));
            event.setText(replaced);
        }
    }
}
