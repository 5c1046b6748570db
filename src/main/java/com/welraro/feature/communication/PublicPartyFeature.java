package com.welraro.feature.communication;

import com.welraro.constant.Constants;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Public party: while on, players who send a direct message "!pme" or "!p &lt;ign&gt;" get a party invite.
 * Toggled with /public-party.
 */
public class PublicPartyFeature extends Feature {
    /** A direct message as Wynncraft shows it: "&lt;sender&gt; ARROW &lt;receiver&gt;: &lt;message&gt;" */
    private static final Pattern DIRECT_MESSAGE_PATTERN = Pattern.compile(
            "(?<sender>\\w{1,16}) " + Constants.DIRECT_MESSAGE_ARROW + " (?<receiver>\\w{1,16}): (?<message>.*)");
    private static final Pattern REQUEST_PATTERN = Pattern.compile("!p(?:me| (?<ign>\\w{1,16}))");

    public PublicPartyFeature() {
        super("Public Party",
                "Automatically invite players to your party when they send you a direct message \"!pme\" or \"!p <ign>\"\n" +
                "§7Toggle with /public-party, you must be the party leader",
                false, ConfigCategories.COMMUNICATION);
    }

    @EventHandler
    public void onChat(S2CPacketEvents.ChatMsg event) {
        Matcher message = DIRECT_MESSAGE_PATTERN.matcher(GeneralUtils.removeColorPrefix(event.getText().getString()));
        if (!message.find() || !message.group("receiver").equalsIgnoreCase(McUtils.getUsername())) return;

        Matcher request = REQUEST_PATTERN.matcher(message.group("message").strip());
        if (!request.matches()) return;

        String invited = request.group("ign") != null ? request.group("ign") : message.group("sender");
        McUtils.sendCommand("party invite " + invited);
    }
}
