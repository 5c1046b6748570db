/*
 * Carries one chat communication through the event system. The constructor fixes the communication
 * type, the original class_2561, a map of values, the encrypted string and the sender name.
 * Handlers can then flag the message for cancelling or supply a replacement class_2561 through
 * chaining setters.
 */
package com.welraro.service.welraro.event;

import com.welraro.core.event.Event;
import com.welraro.service.welraro.CommunicationService;

import java.util.Map;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class WelraroChatCommEvent extends Event {

    private final CommunicationService.CommunicationType type;
    private final class_2561 originalText;
    private final Map<String, Object> map;
    private final String encryptedString;
    private final String senderName;
    /**
     * Starts false, so the message is kept unless a handler sets it.
     */
    private boolean cancelMessage = false;
    /**
     * Stays null until a handler supplies a replacement; passing null again clears it.
     */
    private @Nullable class_2561 replaceText;

    public WelraroChatCommEvent(CommunicationService.CommunicationType type, class_2561 originalText, Map<String, Object> map, String encryptedString, String senderName) {
        this.type = type;
        this.originalText = originalText;
        this.map = map;
        this.encryptedString = encryptedString;
        this.senderName = senderName;
    }

    public CommunicationService.CommunicationType getType() {
        return type;
    }

    public class_2561 getOriginalText() {
        return originalText;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public String getEncryptedString() {
        return encryptedString;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean isCancelMessage() {
        return cancelMessage;
    }

    public @Nullable class_2561 getReplaceText() {
        return replaceText;
    }

    /**
     * Returns this event so both setters can be chained in one expression.
     */
    public WelraroChatCommEvent setCancelMessage(boolean cancelMessage) {
        this.cancelMessage = cancelMessage;
        return this;
    }

    public WelraroChatCommEvent setReplaceText(@Nullable class_2561 replaceText) {
        this.replaceText = replaceText;
        return this;
    }
}
