/*
 * Tracks whether the client is connected to a Wynncraft server by matching the joined server
 * address, and posts Wynncraft Join and Disconnect events when that state changes. onJoin sets the
 * flag and a beta flag from the address. onDisconnect and a redirect away from Wynncraft both go
 * through disconnected, which posts only while the flag is set.
 */
package com.welraro.service.connection;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.MultiplayerConnectionEvents;
import com.welraro.service.Service;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.util.general.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_642;

import org.slf4j.Logger;

public class MultiplayerConnectionService extends Service {
    /**
     * Matches for example beta.wynncraft.com:25565 with subdomain beta, and WYNNCRAFT.net with no
     * subdomain; hosts outside wynncraft.com, .net or .org fail.
     */
    private static final Pattern WYNNCRAFT_IP_ADDRESS = Pattern.compile(
            "^(?:(?<subdomain>.+)\\.)?wynncraft\\.(?<tld>com|net|org)(?::\\d+)?(?:/.*)?$",
            Pattern.CASE_INSENSITIVE);

    private static final Logger LOGGER = LogUtils.getLogger("Multiplayer Connection Service");

    private boolean inWynncraft = false;
    private boolean lastJoinedBeta = false;

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onJoin(MultiplayerConnectionEvents.Join event) {
        class_642 serverInfo = event.getHandler().method_45734();
        if (serverInfo != null) {
            String ip = serverInfo.field_3761;
            Matcher matcher = WYNNCRAFT_IP_ADDRESS.matcher(ip);
            boolean connectedWynn = matcher.matches();
            // The && keeps group from running on a failed match; a missing subdomain is null,
            // which equalsIgnoreCase treats as not beta.
            lastJoinedBeta = connectedWynn && "beta".equalsIgnoreCase(matcher.group("subdomain"));

            // While already on Wynncraft, a join to another Wynncraft address posts nothing, and a
            // join to a different host counts as leaving.
            if (inWynncraft) {
                if (!connectedWynn) {
                    LOGGER.info("Redirected to {} from Wynncraft.", ip);
                    disconnected();
                }
                return;
            }

            inWynncraft = connectedWynn;
            LOGGER.info("Connected to {}. {}", ip, connectedWynn ? "Welcome to Wynncraft, enjoy welraro features" : "Not Wynncraft");
            if (connectedWynn) {
                Welraro.postEvent(new WynncraftConnectionEvents.Join());
            }
        } else {
            inWynncraft = false;
        }
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onDisconnect(MultiplayerConnectionEvents.Disconnect event) {
        disconnected();
    }

    private void disconnected() {
        if (inWynncraft) {
            inWynncraft = false;
            Welraro.postEvent(new WynncraftConnectionEvents.Disconnect());
        }
    }

    public boolean isInWynncraft() {
        return inWynncraft;
    }

    public boolean isLastJoinedBeta() {
        return lastJoinedBeta;
    }
}
