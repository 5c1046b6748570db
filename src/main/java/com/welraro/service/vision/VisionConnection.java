/*
 * Keeps a websocket link to the Vision server open while the player is on Wynncraft. A join sets
 * the want-connected flag, resets the failure count, opens a socket and starts a 30-second ping
 * task. A disconnect clears the flag, stops pinging and schedules a close ten seconds later, which
 * is skipped if a rejoin sets the flag again. Failed connects, drops and unanswered pings all pass
 * through incrementFailsAndReconnect, which counts failures and, at five, stops retrying until the
 * next join or tryConnect.
 */
package com.welraro.service.vision;

import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.vision.websocket.VisionWebSocket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.net.http.HttpClient;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class VisionConnection extends ListenerComponent {

    private final Logger LOGGER = LogUtils.getLogger(this.getClass());
    private final VisionService vision;
    private final VisionAuth auth;
    private final HttpClient client = HttpClient.newHttpClient();
    private volatile VisionWebSocket connection;
    /**
     * Checked by connect and by the socket callbacks before any retry; cleared on leaving
     * Wynncraft or after MAX_FAILS failures.
     */
    private final AtomicBoolean shouldBeConnected = new AtomicBoolean(false);
    private volatile ScheduledFuture<?> pingSchedule;
    private static final long PING_INTERVAL = 30 * 1000;
    /**
     * The pending delayed close; a join cancels it so a quick rejoin keeps the existing socket.
     */
    private volatile ScheduledFuture<?> disconnectCloseFuture;
    private static final int MAX_FAILS = 5;
    /**
     * Consecutive failures since the last join or tryConnect.
     */
    private int fails = 0;
    /**
     * Set when a socket that had connected drops, so the next successful connect tells the player
     * it reconnected; a join clears it.
     */
    private volatile boolean hadDisconnected = false;

    public VisionConnection(VisionService vision, VisionAuth auth) {
        this.vision = vision;
        this.auth = auth;
    }

    @EventHandler(alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        this.hadDisconnected = false;
        if (this.disconnectCloseFuture != null) {
            this.disconnectCloseFuture.cancel(false);
        }
        this.shouldBeConnected.set(true);
        this.fails = 0;
        // connect must run before startPing, because startPing calls resetPingPong on the socket
        // that connect leaves in place.
        connect(0);
        startPing();
    }

    @EventHandler(alwaysInvoke = true)
    public void onDisconnectWynn(WynncraftConnectionEvents.Disconnect event) {
        this.shouldBeConnected.set(false);
        stopPing();
        // Only one delayed close is pending at a time; a repeat disconnect leaves the existing one
        // as is.
        if (this.disconnectCloseFuture == null || this.disconnectCloseFuture.isDone()) {
            this.disconnectCloseFuture = this.vision.scheduler.schedule(() -> {
                // The flag is read again when the task runs, so a join within the 10 seconds keeps
                // the socket even if the cancel came too late.
                if (!this.shouldBeConnected.get()) disconnect();
            }, 10000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Restarts attempts without starting the ping task; connect does nothing if a socket still has
     * a connection.
     */
    public void tryConnect() {
        this.shouldBeConnected.set(true);
        this.fails = 0;
        connect(0);
    }

    public boolean isConnected() {
        return this.connection != null && this.connection.isConnected();
    }

    public <T extends ClientPacket> void sendPacket(T packet) throws NoConnectionException {
        // All three send methods throw NoConnectionException when there is no socket or it reports
        // no connection.
        if (this.connection == null || this.connection.hasNoConnection()) throw new NoConnectionException("");
        this.connection.packetDispatcher.dispatch(packet);
    }

    public <T extends ClientPacket> void sendPacketAndFlush(T packet) throws NoConnectionException {
        if (this.connection == null || this.connection.hasNoConnection()) throw new NoConnectionException("");
        this.connection.packetDispatcher.imminent(packet);
    }

    public void flushPackets() throws NoConnectionException {
        if (this.connection == null || this.connection.hasNoConnection()) throw new NoConnectionException("");
        this.connection.packetDispatcher.flushNow();
    }

    private void stopPing() {
        ScheduledFuture<?> pingSchedule = this.pingSchedule;
        if (pingSchedule != null) pingSchedule.cancel(true);
    }

    private void startPing() {
        stopPing();
        // The pong state is reset so the first check, 30 seconds later, judges only pings sent on
        // this socket.
        this.connection.resetPingPong();
        this.pingSchedule = this.vision.scheduler.scheduleAtFixedRate(
                this::checkAndPing, PING_INTERVAL, PING_INTERVAL, TimeUnit.MILLISECONDS
        );
    }

    private void checkAndPing() {
        // A missing or closed socket, or a ping still unanswered at the next tick, counts as one
        // failure and retries after 1 second.
        if (this.connection == null || !this.connection.isConnected() || !this.connection.lastPingPongCompleted()) {
            LOGGER.info("No connection, reconnecting");
            incrementFailsAndReconnect(1000);
            return;
        }
        if (this.connection.isConnecting()) return;
        try {
            this.connection.ping();
        } catch (Exception e) {
            LOGGER.info("Failed to ping, reconnecting");
            incrementFailsAndReconnect(5000);
        }
    }

    /**
     * Synchronized with disconnect so opening and closing sockets never interleave; returns early
     * when no connection is wanted or the current socket still has one, so repeated calls never
     * open a second socket.
     */
    private synchronized void connect(long delay) {
        if (!this.shouldBeConnected.get() || (this.connection != null && !this.connection.hasNoConnection())) return;
        this.connection = new VisionWebSocket(this.vision, this.auth, this.client, delay) {

            // Only a socket that reached onConnected reports its disconnect to the player.
            private boolean hadConnection = false;
            // Limits each socket instance to one retry, even if both the failure and the
            // disconnect callback fire.
            private boolean reconnecting = false;

            @Override
            protected void onConnected() {
                if (VisionConnection.this.hadDisconnected) {
                    McUtils.sendFeedback("Reconnected to Welraro Server");
                    VisionConnection.this.hadDisconnected = false;
                }
                this.hadConnection = true;
            }

            @Override
            public void onFailedConnection(Throwable throwable) {
                boolean invalidToken = throwable instanceof InvalidTokenException;
                // An invalid token clears the login and retries after 1 second instead of 5.
                if (invalidToken) VisionConnection.this.auth.logout();
                // The else belongs to the inner if, so both branches run only while a connection
                // is wanted.
                if (VisionConnection.this.shouldBeConnected.get()) if (invalidToken) {
                    VisionConnection.this.LOGGER.info("Failed to connect because submitted invalid token, reconnecting after relog");
                    reconnect(1000);
                } else {
                    VisionConnection.this.LOGGER.info("Failed to connect, trying to reconnect", throwable);
                    reconnect(5000);
                }
            }

            @Override
            protected void onDisconnect() {
                if (this.hadConnection) {
                    McUtils.sendError("Disconnected from Welraro Server");
                    VisionConnection.this.hadDisconnected = true;
                }
                if (VisionConnection.this.shouldBeConnected.get()) {
                    VisionConnection.this.LOGGER.info("Disconnected, trying to reconnect");
                    reconnect(5000);
                }
            }

            private synchronized void reconnect(int delay) {
                if (this.reconnecting) return;
                this.reconnecting = true;
                VisionConnection.this.incrementFailsAndReconnect(delay);
            }

        };
    }

    private synchronized void disconnect() {
        if (this.connection != null && !this.connection.hasNoConnection()) {
            this.connection.disconnect();
        }
    }

    private void failed() {
        // With MAX_FAILS at 5, the fifth failure clears the flag, stops pinging and warns the
        // player; incrementFailsAndReconnect then skips connect.
        this.fails += 1;
        if (this.fails >= VisionConnection.MAX_FAILS) {
            LOGGER.warn("Failed to connect for {} times, will not attempt to reconnect until rejoining Wynncraft", fails);
            McUtils.sendError("Connection to Welraro Server failed after multiple attempts, certain features may not work!");
            this.shouldBeConnected.set(false);
            stopPing();
        }
    }

    private void incrementFailsAndReconnect(int delay) {
        // A socket still in its handshake is left alone, and the failure is not counted.
        if (this.connection != null && this.connection.isConnecting()) return;
        failed();
        // The old socket is closed first because connect returns early while it still has a
        // connection.
        disconnect();
        if (this.fails < MAX_FAILS) {
            connect(delay);
        }
    }
}
