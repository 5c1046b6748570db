/*
 * After every tick, compares the client's current session with the cached one using equals. On a
 * change it caches the new UUID and name and posts a NewSessionEvent carrying both the old and the
 * new values. The getters read this cache and refuse to answer until the first tick has stored a
 * session.
 */
package com.welraro.service.session;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.Service;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.slf4j.Logger;

public class SessionService extends Service {

    private final Logger LOGGER = LogUtils.getLogger("Session Service");
    private class_320 currentSession;
    private UUID playerUuid;
    private String playerName;

    public SessionService() {}

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onTick(TickEvent tick){
        class_310 client = McUtils.getMinecraft();
        class_320 session = client.method_1548();
        // On the first tick the cache is still null, so the event goes out with a null previous
        // session, UUID and name. This matches the nullable fields of NewSessionEvent.
        if(!session.equals(this.currentSession)){
            class_320 prevSession = this.currentSession;
            UUID prevUuid = this.playerUuid;
            String prevPlayerName = this.playerName;
            this.currentSession = session;
            this.playerUuid = session.method_44717();
            this.playerName = session.method_1676();
            LOGGER.info("New session detected, prev=[{}-{}] new=[{}-{}]", prevUuid, prevPlayerName, this.playerUuid, this.playerName);
            Welraro.postEvent(new NewSessionEvent(prevSession, session, prevUuid, playerUuid, prevPlayerName, playerName));
        }
    }

    public String getPlayerName(){
        checkInit();
        return this.playerName;
    }

    public UUID getPlayerUuid(){
        checkInit();
        return this.playerUuid;
    }

    public String getPlayerUuidAsString(){
        checkInit();
        return this.playerUuid.toString();
    }

    private void checkInit(){
        // currentSession is only assigned in onTick, so any getter called before the first tick
        // throws here rather than returning null.
        if(this.currentSession == null) throw new UnsupportedOperationException("Cannot access before session initialization!");
    }
}
