/*
 * Logs the client in to the Vision service and holds the token it returns. loginInternal fetches
 * an RSA public key and calls joinServer with the session's values and a hash built from that key
 * and a fresh secret key. It then posts the secret, encrypted with the public key, and stores the
 * returned token along with a timer that logs out at expiry. login runs this asynchronously and
 * shares one in-flight attempt between callers. A new session forces a logout and a fresh login.
 */
package com.welraro.service.vision;

import com.welraro.Welraro;
import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.service.vision.event.VisionAuthenticatedEvent;
import com.welraro.service.vision.event.VisionLogoutEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.request.Request;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.SecretKey;

import net.minecraft.class_3515;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public class VisionAuth extends ListenerComponent {

    private final Logger LOGGER = LogUtils.getLogger(this.getClass());
    private final VisionService vision;
    /**
     * loggedIn is set only after token, so a reader that sees true also sees the new token.
     */
    private final AtomicBoolean loggedIn = new AtomicBoolean(false);
    private volatile CompletableFuture<Optional<String>> loginFuture;
    private final String INVALID_TOKEN = "";
    private volatile String token = INVALID_TOKEN;
    private volatile ScheduledFuture<?> expireResetFuture;
    /**
     * Failure limit for login. The fails count is cleared by logout and by joining Wynncraft, so a
     * new session also allows fresh attempts.
     */
    private final int MAX_FAILS = 5;
    private final AtomicInteger fails = new AtomicInteger();

    public VisionAuth(VisionService vision) {
        this.vision = vision;
    }

    @EventHandler(alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        logout();
        login();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        this.fails.set(0);
    }

    /**
     * Also runs when the expiry timer fires. The order of steps means listeners of
     * VisionLogoutEvent already see no token and a logged-out state.
     */
    public void logout() {
        if (loginFuture != null) {
            loginFuture.cancel(true);
        }
        if (expireResetFuture != null) {
            expireResetFuture.cancel(true);
        }
        loginFuture = null;
        token = INVALID_TOKEN;
        loggedIn.set(false);
        fails.set(0);
        Welraro.postEvent(new VisionLogoutEvent());
    }

    public boolean isLoggedIn() {
        return loggedIn.get();
    }

    public Optional<String> getValidToken() {
        // Filters out the INVALID_TOKEN sentinel, so callers get an empty Optional instead of the
        // sentinel while logged out.
        return Optional.of(this.token).filter(t -> !INVALID_TOKEN.equals(t));
    }

    /**
     * synchronized makes the checks and the assignment to loginFuture atomic, so concurrent
     * callers share one attempt. The order matters: a logged-in client gets its token, an attempt
     * in flight is returned as it is, and only after that does the failure limit apply.
     */
    public synchronized CompletableFuture<Optional<String>> login(){
        if (isLoggedIn()) return CompletableFuture.completedFuture(Optional.of(this.token));
        if (isLoggingIn()) return loginFuture;
        if (this.fails.get() >= this.MAX_FAILS) return CompletableFuture.completedFuture(Optional.empty());
        CompletableFuture<Optional<String>> login = CompletableFuture.supplyAsync(() -> {
            try {
                String token = loginInternal();
                LOGGER.info("Successfully login to Vision");
                return Optional.of(token);
            } catch (Exception e) {
                // Any exception counts as one failure, including a rejected token or expiry. The
                // future then completes with empty instead of failing.
                failed();
                LOGGER.warn("Failed to login to Vision", e);
                return Optional.empty();
            }
        });
        this.loginFuture = login;
        return login;
    }

    private void failed() {
        // The fifth failure makes fails 5. From then on, every login call returns empty at once
        // until the count is reset.
        if (this.fails.incrementAndGet() >= this.MAX_FAILS) {
            LOGGER.warn("Failed to login for {} times, will not attempt again until rejoining Wynncraft", fails);
        }
    }

    public boolean isLoggingIn() {
        CompletableFuture<?> loginFuture = this.loginFuture;
        return loginFuture != null && !loginFuture.isDone();
    }

    @NotNull
    private String loginInternal() throws Exception {
        String base64Key = this.vision.request(VisionFunction.AUTH_PUBLIC_KEY).getResponseAsJsonNode().get("publicKey").asString();

        byte[] keyBytes = Base64.getDecoder().decode(base64Key);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = factory.generatePublic(spec);

        SecretKey secretKey = class_3515.method_15239();
        String serverId = generateServerId("", publicKey, secretKey);
        McUtils.getMinecraft().method_73361().comp_837().joinServer(McUtils.getMinecraft().method_1548().method_44717(), McUtils.getMinecraft().method_1548().method_1674(), serverId);
        byte[] encryptedKey = class_3515.method_15238(publicKey, secretKey.getEncoded());
        Map<String, String> payload = Map.of(
                "username", McUtils.getUsername(),
                "key", Base64.getEncoder().encodeToString(encryptedKey),
                "client", Welraro.getClientDetail()
        );
        Request post = this.vision.post(VisionFunction.AUTH_VERIFY, payload);

        JsonNode response = post.getResponseAsJsonNode();
        String token = response.get("token").asString();
        // The token and expiry are checked before any field changes, so a bad response leaves the
        // client logged out.
        if (token.isEmpty()) throw new RuntimeException("Invalid response token!");
        long expireSeconds = response.get("expire").asLong();
        // An expiry of zero is accepted and schedules the logout with no delay.
        if (expireSeconds < 0) throw new RuntimeException("Invalid expiry time!");

        this.token = token;
        expireResetFuture = this.vision.scheduler.schedule(this::logout, expireSeconds, TimeUnit.SECONDS);
        this.loggedIn.set(true);

        Welraro.postEvent(new VisionAuthenticatedEvent(token));

        return token;
    }

    // Server hash in the same form the session server expects for joinServer
    private static String generateServerId(String baseServerId, PublicKey publicKey, SecretKey secretKey) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        messageDigest.update(baseServerId.getBytes("ISO_8859_1"));
        messageDigest.update(secretKey.getEncoded());
        messageDigest.update(publicKey.getEncoded());
        byte[] digestData = messageDigest.digest();
        // BigInteger reads the 20-byte digest as a signed number. A digest whose first byte is
        // 0x80 or above therefore gives a leading minus sign, and leading zeros are dropped from
        // the hex.
        return new BigInteger(digestData).toString(16);
    }

    public String getToken() {
        return this.token;
    }
}
