/*
 * Sends a chat command, waits for a chat message that matches a given pattern, and completes a
 * future with the match. getResponse registers the pending request. onChat checks each incoming
 * chat message against every pending pattern. A five second timeout removes requests that no
 * message matched. getPartyList builds on this: it runs the party list command and parses the
 * member names into PartyData.
 */
package com.welraro.service.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Service;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

/**
 * Sends commands and captures the matching chat responses
 */
public class ChatFetchService extends Service {

    private final Logger LOGGER = LogUtils.getLogger("Chat Fetch Service");
    /**
     * Keys compare by Pattern identity and flag, so a second request with the same Pattern object
     * and flag, made while one is pending, replaces the first one's map entry.
     */
    private record ChatRequest(Pattern pattern, boolean cancelChat) {}
    private final Map<ChatRequest, CompletableFuture<Matcher>> pendingResponses = new ConcurrentHashMap<>();

    private CompletableFuture<Matcher> getResponse(String command, Pattern pattern, boolean cancelChat) {
        McUtils.sendCommand(command);
        ChatRequest request = new ChatRequest(pattern, cancelChat);
        CompletableFuture<Matcher> future = new CompletableFuture<>();
        pendingResponses.put(request, future);
        // orTimeout fails the returned future with a TimeoutException after five seconds; the
        // exceptionally stage only drops the stale map entry, and its null result goes nowhere.
        future.orTimeout(5, TimeUnit.SECONDS)
                .exceptionally(ex -> {
                    pendingResponses.remove(request);
                    return null;
                });
        return future;
    }
    
    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        String msg = event.getText().getString();
        for (var entry : pendingResponses.entrySet()) {
            ChatRequest key = entry.getKey();
            CompletableFuture<Matcher> value = entry.getValue();
            Matcher matcher = key.pattern.matcher(msg);
            if (matcher.find()) {
                LOGGER.info("Matched: {}", msg);
                value.complete(matcher);
                pendingResponses.remove(key);
                if (key.cancelChat) {
                    event.cancel();
                }
                // Stopping at the first match means one message completes at most one request.
                break;
            }
        }
    }

    /**
     * DOTALL lets the member group span line breaks; group 1 is null when the not-in-party
     * alternative matched.
     */
    private final Pattern PARTY_PATTERN = Pattern.compile(
                    "(?:%s|%s) (?:Party members:(.*)|You must be in a party to use this\\.)"
                            .formatted(Pattern.quote(""),Pattern.quote("")),
            Pattern.DOTALL);
    public CompletableFuture<PartyData> getPartyList() {
        var future = getResponse(
                "party list",
                PARTY_PATTERN,
                true
        );
        // Any failure, whether the timeout or an exception while parsing, is turned into a
        // TIMED_OUT result by the final exceptionally.
        return future.thenApply(matcher -> {
                    if (matcher.group(1)==null) return new PartyData(PartyData.Status.NOT_IN_PARTY, List.of());
                    // Example: "Alice, Bob and Carol" becomes "Alice, Bob Carol", then "Alice  Bob
                    // Carol", and splitting on whitespace gives [Alice, Bob, Carol].
                    List<String> members = Arrays.stream(
                            GeneralUtils.removeColorPrefix(matcher.group(1))
                            .replace("", "")
                            .replace("", "")
                            .replace("Party members:","")
                            .trim()
                            .replaceAll("\\s+and\\s+", " ")
                            .replaceAll(","," ").split("\\s+"))
                            .toList();
                    return new PartyData(PartyData.Status.VALID, members);
                }).exceptionally(ex -> new PartyData(PartyData.Status.TIMED_OUT, List.of()));
    }
}
