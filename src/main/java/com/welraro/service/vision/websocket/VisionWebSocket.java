/*
 * Keeps one client WebSocket connection to the Vision player endpoint. After an optional delay it
 * logs in, opens the socket with the login token as a header, and reports the result through
 * overridable hooks. Text frames are buffered until a message is complete, parsed as a JSON array
 * of primitive packets, and dispatched one by one. Outgoing text is chained on one future so sends
 * leave in call order. The closed flag, checked under the instance lock, ties connect and
 * disconnect together so a late socket is aborted and onDisconnect fires at most once.
 */
package com.welraro.service.vision.websocket;

import com.welraro.service.vision.InvalidTokenException;
import com.welraro.service.vision.VisionAuth;
import com.welraro.service.vision.VisionAuthTokens;
import com.welraro.service.vision.VisionFunction;
import com.welraro.service.vision.VisionService;
import com.welraro.service.vision.api.utils.ErrorResponse;
import com.welraro.service.vision.websocket.packet.ClientPacketDispatcher;
import com.welraro.service.vision.websocket.packet.ServerPacketHandler;
import com.welraro.service.vision.websocket.packet.packets.PrimitivePacket;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.net.http.WebSocketHandshakeException;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

import tools.jackson.core.JacksonException;
import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

public class VisionWebSocket {

    private static final Logger LOGGER = LogUtils.getLogger(VisionWebSocket.class);
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Completed by the chain built in connect; whether it is done is what isConnecting reports.
     */
    private final CompletableFuture<WebSocket> connectionFuture;
    /**
     * Assigned only when the connect chain succeeds and closed is still false, and cleared by
     * disconnect.
     */
    private WebSocket ws;

    private final ServerPacketHandler packetHandler = new ServerPacketHandler();
    public final ClientPacketDispatcher packetDispatcher = new ClientPacketDispatcher(this);

    /**
     * True means no ping is outstanding, so it starts true to allow the first ping; ping sets it
     * false, and a pong or resetPingPong sets it back.
     */
    private final AtomicBoolean pingPongCompleted = new AtomicBoolean(true);
    private Instant lastPing = Instant.MIN;
    private Instant lastPong = Instant.MIN;

    /**
     * Once true, a socket that finishes opening later is aborted, and disconnect does not run
     * onDisconnect again.
     */
    private boolean closed = false;

    /**
     * Tail of the send chain; it starts completed so the first send goes out at once.
     */
    private CompletableFuture<?> pendingSend = CompletableFuture.completedFuture(null);

    public VisionWebSocket(VisionService vision, VisionAuth auth, HttpClient client, long delay) {
        this.connectionFuture = connect(vision, auth, client, delay);
    }

    private CompletableFuture<WebSocket> connect(VisionService vision, VisionAuth auth, HttpClient client, long delay) {
        // The delay is in milliseconds before login starts, e.g. 5000 waits five seconds; the
        // supplied null is discarded.
        CompletableFuture<WebSocket> future = CompletableFuture.supplyAsync(() -> null, CompletableFuture.delayedExecutor(delay, TimeUnit.MILLISECONDS))
            .thenCompose(d -> auth.login())
            .thenCompose(opt -> {
                // An empty login result fails the connection with a plain RuntimeException instead
                // of opening a socket.
                if (opt.isPresent()) {
                    return client.newWebSocketBuilder()
                        .header(VisionAuthTokens.HEADER, opt.get())
                        .buildAsync(vision.uri(VisionFunction.PLAYER_WEBSOCKET), new Listener())
                        .exceptionally(t -> {
                            // Unwrapped so a handshake failure can be recognised by its type.
                            if (t instanceof CompletionException) t = t.getCause();
                            if (t instanceof WebSocketHandshakeException e) {
                                HttpResponse<?> resp = e.getResponse();
                                if (resp != null) {
                                    ErrorResponse.parseError(resp).ifPresent(er -> {
                                        // Only an error body of exactly "Invalid token" becomes an
                                        // InvalidTokenException; throwing inside ifPresent skips
                                        // the generic rethrow below, and any other failure is
                                        // rethrown wrapped.
                                        if ("Invalid token".equals(er.error())) {
                                            throw new CompletionException(new InvalidTokenException());
                                        }
                                    });
                                }
                            }
                            throw new CompletionException(t);
                        });
                } else {
                    CompletableFuture<WebSocket> failed = new CompletableFuture<>();
                    failed.completeExceptionally(new RuntimeException("Not logged in to Vision!"));
                    return failed;
                }
            })
            // a stage that cancelling the connection future cannot skip: a socket opened after disconnect is aborted
            .thenApply(ws -> {
                // Shares the lock with disconnect, so a disconnect cannot slip between the closed
                // check and storing the socket.
                synchronized (this) {
                    if (closed) ws.abort();
                    else this.ws = ws;
                }
                return ws;
            })
            .whenComplete((ws, t) -> {
                // Failure or cancellation skips onConnected.
                if (t == null) {
                    this.onConnected();
                }
            });
        // reported once the future is done: the reconnect it asks for must not find this connection still connecting
        future.exceptionally(t -> {
            // A cancel from disconnect arrives here as an unwrapped CancellationException, so
            // onFailedConnection also runs after a disconnect during connecting.
            Throwable cause = t instanceof CompletionException c ? c.getCause() : t;
            CompletableFuture.runAsync(() -> onFailedConnection(cause));
            return null;
        });
        return future;
    }

    protected void onConnected() {
    }

    public void onFailedConnection(Throwable t) {
    }

    public boolean isConnected() {
        return ws != null;
    }

    public boolean isConnecting() {
        // Stays true through the initial delay and login, not just the handshake.
        return !connectionFuture.isDone();
    }

    public boolean hasNoConnection() {
        return !isConnecting() && !isConnected();
    }

    /**
     * Called by listener errors and closes, failed pings and callers; a repeat call finds ws null
     * and closed set, so it only closes the dispatcher again.
     */
    public synchronized void disconnect() {
        if (isConnecting()) {
            connectionFuture.cancel(true);
        }
        // isIOClosed is true when ws is null, so a close frame goes only to a socket with at least
        // one open direction.
        if (!isIOClosed()) {
            try {
                ws.sendClose(WebSocket.NORMAL_CLOSURE, "Disconnecting")
                        .exceptionally(t -> {
                            LOGGER.warn("Failed to close connection cleanly", t);
                            return null;
                        })
                        .thenRun(() -> LOGGER.info("Closed connection"));
            } catch (Exception e) {
                LOGGER.error("Error closing connection: ", e);
            }
        }
        ws = null;
        if (!closed) {
            closed = true;
            // Run asynchronously so the hook executes outside this object's lock.
            CompletableFuture.runAsync(this::onDisconnect);
        }
        try {
            // Failures while closing the dispatcher are discarded so disconnect always completes.
            packetDispatcher.close();
        } catch (Exception ignored) {}
    }

    protected void onDisconnect() {
    }

    public boolean isIOClosed() {
        WebSocket ws = this.ws;
        // A half-closed socket, with only input or only output closed, still counts as open.
        return this.ws == null || ws.isInputClosed() && ws.isOutputClosed();
    }

    public synchronized void ping() throws IllegalStateException {
        // Only one ping may be outstanding; callers must wait for the pong or call resetPingPong
        // before pinging again.
        if (!lastPingPongCompleted())
            throw new IllegalStateException("Tried to ping before last sequence was completed!");
        if (!isConnected())
            throw new IllegalStateException("Tried to ping before connection is establish!");

        // Cleared before sending, so a pong arriving before the send future completes still
        // counts.
        pingPongCompleted.set(false);
        ws.sendPing(ByteBuffer.wrap("ping".getBytes()))
            .whenComplete((ws, t) -> {
                if (t != null) {
                    LOGGER.warn("Failed to ping, disconnecting.");
                    // A failed ping send drops the whole connection rather than retrying.
                    disconnect();
                } else {
                    lastPing = Instant.now();
                }
            });
    }

    public boolean lastPingPongCompleted() {
        return pingPongCompleted.get();
    }

    public void resetPingPong() {
        pingPongCompleted.set(true);
    }

    private void handlePayload(String payload) {
        List<PrimitivePacket> primitives;
        try {
            // Anything other than a JSON array of packets, including an object or bad JSON, drops
            // the whole payload with a warning.
            primitives = mapper.readValue(payload, new TypeReference<List<PrimitivePacket>>() {});
        } catch (JacksonException e) {
            LOGGER.warn("Received malformed payload from server! {}", payload);
            return;
        }
        primitives.stream()
                .map(PrimitivePacket::parse)
                .flatMap(Optional::stream)
                .forEach(packet -> {
                    try {
                        // Packets that ask for it are handed to McUtils.execute; the rest are
                        // handled on the listener's callback thread.
                        if (packet.handleOnThread()) {
                            McUtils.execute(() -> packet.handle(packetHandler));
                        } else {
                            packet.handle(packetHandler);
                        }
                    } catch (Throwable t) {
                        // Catching per packet keeps one failure from stopping the rest; it only
                        // sees exceptions thrown synchronously, not those from handlers queued
                        // through McUtils.execute.
                        LOGGER.warn("Uncaught exception handling packet {}", packet, t);
                    }
                });
    }

    public void sendTextMessage(String payload) throws Exception {
        if (!isConnected()) throw new IllegalStateException("Cannot send text message because not connected");
        // Captured once so the queued send targets this socket even if disconnect clears ws before
        // it runs.
        WebSocket socket = ws;
        synchronized (this) {
            // thenCompose waits for the previous send because a WebSocket rejects a new send while
            // one is still pending; exceptionally keeps the chain usable after a failure.
            pendingSend = pendingSend.thenCompose(v -> socket.sendText(payload, true))
                .exceptionally(t -> {
                    LOGGER.warn("Failed to send text message", t);
                    return null;
                });
        }
    }

    private class Listener implements WebSocket.Listener {
        /**
         * Collects the pieces of one text message; pieces arrive with last false until the final
         * one.
         */
        private final StringBuilder textBuffer = new StringBuilder();

        @Override
        public void onOpen(WebSocket webSocket) {
            // The listener receives nothing until demand is requested; each callback requests
            // exactly one more message.
            webSocket.request(1);
            LOGGER.info("Connected to Vision player websocket!");
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            textBuffer.append(data);
            webSocket.request(1);
            if (last) {
                handlePayload(textBuffer.toString());
                // Reset only after the full message is handled so the next message starts empty.
                textBuffer.setLength(0);
            }
            return null;
        }

        @Override
        public CompletionStage<?> onPong(WebSocket webSocket, ByteBuffer message) {
            webSocket.request(1);
            // Pongs that arrive with no ping outstanding leave the flag and lastPong unchanged.
            if (!lastPingPongCompleted()) {
                pingPongCompleted.set(true);
                lastPong = Instant.now();
            }
            return null;
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            LOGGER.warn("Connection error: ", error);
            disconnect();
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            LOGGER.info("Connection closed: code={}, reason={}", statusCode, reason);
            // Both server closes and errors end in disconnect, so hooks and cleanup follow one
            // path.
            disconnect();
            return null;
        }
    }
}
