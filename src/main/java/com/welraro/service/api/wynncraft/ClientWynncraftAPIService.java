/*
 * Periodically fetches the logged-in player's data from the game API while connected to Wynncraft,
 * stores the latest result and posts a ClientWynncraftAPIRefreshEvent after each success.
 * Scheduling runs through a single requestFuture: a join starts a polling chain unless a request
 * is still pending, and each run schedules the next one itself. A new session cancels the pending
 * task and replaces it with a forced one that returns at once, so the next join sees a finished
 * future and starts a fresh chain.
 */
package com.welraro.service.api.wynncraft;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.service.Service;
import com.welraro.service.api.wynncraft.event.ClientWynncraftAPIRefreshEvent;
import com.welraro.service.connection.MultiplayerConnectionService;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.scheduler.SchedulerService;
import com.welraro.service.session.SessionService;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.LogUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;

import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ClientWynncraftAPIService extends Service {
    private static final Logger LOGGER = LogUtils.getLogger("Client WynnAPI Service");

    private final SessionService sessionService;
    private final SchedulerService schedulerService;
    private final MultiplayerConnectionService multiplayerService;

    /**
     * The latest scheduled request, replaced on every schedule so that cancel and isDone always
     * act on the newest one.
     */
    private ScheduledFuture<Void> requestFuture;

    private @Nullable WynncraftPlayerInfo lastestClientWynnInfo;

    public ClientWynncraftAPIService(SessionService sessionService, SchedulerService schedulerService,
                                     MultiplayerConnectionService multiplayerService) {
        this.sessionService = sessionService;
        this.schedulerService = schedulerService;
        this.multiplayerService = multiplayerService;
    }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        if (requestFuture != null) {
            requestFuture.cancel(false);
        }
        future(0, true);
    }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        // Prevents a second polling chain when a join arrives while a request is still queued.
        if (requestFuture != null && !requestFuture.isDone()) {
            return;
        }

        // nextRefresh is used as a wait in milliseconds before new data is due; when it is null,
        // fetching starts at once.
        Long nextRefresh = WynncraftPlayer.nextRefresh(sessionService.getPlayerUuidAsString());
        future(nextRefresh != null ? nextRefresh : 0);
    }

    private void future(long delayMilli) {
        future(delayMilli, false);
    }

    private void future(long delayMilli, boolean force) {
        requestFuture = schedulerService.schedule(() -> {
            // A forced task, or one that runs after leaving Wynncraft, ends without rescheduling,
            // which stops the polling chain.
            if (force || !multiplayerService.isInWynncraft()) {
                return null;
            }

            try {
                tryUpdateInfo();
            } catch (Throwable t) {
                LOGGER.warn("Failed to update client Wynncraft API", t);
                // Any failure, including missing player info, is retried after 60 seconds.
                future(60_000);
                return null;
            }

            Long nextRefresh = WynncraftPlayer.nextRefresh(sessionService.getPlayerUuidAsString());
            // After a success the next fetch waits for the known refresh time, or 60 seconds when
            // none is known.
            future(nextRefresh != null ? nextRefresh : 60_000);
            return null;
        }, delayMilli, TimeUnit.MILLISECONDS);
    }

    private void tryUpdateInfo() throws Exception {
        MinecraftPlayer player = MinecraftPlayer.of(sessionService.getPlayerName());
        player.check(true);

        // Blocks the scheduler thread until the player's info future completes; an exception from
        // it takes the retry path in future.
        WynncraftPlayerInfo info = player.getWynncraftPlayer().getInfoFuture().get();
        if (info == null) {
            throw new MissingApiDataException("WynncraftPlayerInfo missing!");
        }
        lastestClientWynnInfo = info;
        Welraro.postEvent(new ClientWynncraftAPIRefreshEvent(info));
    }

    /**
     * Null until the first successful fetch has stored player info.
     */
    public @Nullable Map<String, WynncraftPlayerInfo.CharacterData> getCharacters() {
        if (lastestClientWynnInfo != null) {
            return lastestClientWynnInfo.getCharacters();
        }
        return null;
    }

    public @Nullable WynncraftPlayerInfo getLastestClientWynnInfo() {
        return lastestClientWynnInfo;
    }
}
