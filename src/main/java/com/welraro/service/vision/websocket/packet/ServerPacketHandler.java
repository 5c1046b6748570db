/*
 * Handles packets received from the server. Raid streak and setting packets become events posted
 * through Welraro.postEvent. A notification's text gets a gradient "WMD >>" banner prefix and is
 * sent to chat when a player exists, or otherwise to the announcement service.
 */
package com.welraro.service.vision.websocket.packet;

import com.welraro.Welraro;
import com.welraro.service.Services;
import com.welraro.service.announcement.AnnouncementService;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;
import com.welraro.service.vision.event.VisionSettingSyncEvent;
import com.welraro.service.vision.websocket.packet.packets.server.ServerNotificationPacket;
import com.welraro.service.vision.websocket.packet.packets.server.ServerRaidStreakUpdatePacket;
import com.welraro.service.vision.websocket.packet.packets.server.ServerSettingSyncPacket;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;

import net.minecraft.class_2561;

/**
 * The handler methods have no callers within this class, which is why unused warnings are
 * suppressed.
 */
@SuppressWarnings("unused")
public class ServerPacketHandler {

    public void handleRaidStreakUpdate(ServerRaidStreakUpdatePacket packet) {
        Welraro.postEvent(new RaidStreakUpdateEvent(packet.getPrevious(), packet.getUpdated()));
    }

    public void handleSettingSync(ServerSettingSyncPacket packet) {
        Welraro.postEvent(new VisionSettingSyncEvent(packet.getSettings()));
    }

    public void handleNotification(ServerNotificationPacket packet) {
        class_2561 visionPrefix = WynncraftFontTexts.makeWynncraftGradientBanner("WMD >>", 0x12A8C9, 0x133A9C, 0);
        // Builds the message by appending, in order, the banner, a space and the server text after
        // TextUtils.parseCodes, all onto an empty text.
        class_2561 message = class_2561.method_43473().method_10852(visionPrefix).method_27693(" ").method_10852(TextUtils.parseCodes(packet.getMessage()));
        // With no player present, the message is added as a NORMAL announcement instead of being
        // sent to chat.
        if (McUtils.getPlayer() != null) {
            McUtils.sendRaw(message);
        } else {
            Services.announcement.addAnnouncement(message, AnnouncementService.Type.NORMAL);
        }
    }
}
