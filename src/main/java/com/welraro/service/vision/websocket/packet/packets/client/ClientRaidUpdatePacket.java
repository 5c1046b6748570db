/*
 * Reports how a raid ended, sending the raid as its abbreviation string together with the end
 * reason.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.types.WynnRaid;

public class ClientRaidUpdatePacket extends ClientPacket {

    private final String raid;
    private final RaidEndReason reason;

    public ClientRaidUpdatePacket(WynnRaid raid, RaidEndReason reason) {
        // Only the abbreviation is kept, and a null raid throws here.
        this.raid = raid.getAbbreviation();
        this.reason = reason;
    }

    public String getRaid() {
        return raid;
    }

    public RaidEndReason getReason() {
        return reason;
    }

}
