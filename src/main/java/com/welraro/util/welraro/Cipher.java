package com.welraro.util.welraro;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Light obfuscation for mod-to-mod messages sent through chat: the text is XOR-ed with a repeating key and
 * written in URL-safe Base64 without padding, so the result only holds {@code A-Z a-z 0-9 - _}
 * (no spaces, '!', '\'', '%' or '§' that chat or the message framing would mangle).
 */
public final class Cipher {

    private static final Base64.Encoder ENCODER = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder DECODER = Base64.getUrlDecoder();

    private Cipher() {
    }

    /**
     * @param plain the text to hide
     * @param key   a non-empty key, the same one is needed to {@link #decrypt(String, String)}
     * @return the chat-safe encrypted text
     */
    public static String encrypt(String plain, String key) {
        return ENCODER.encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8), key));
    }

    /**
     * @param encrypted text made by {@link #encrypt(String, String)}
     * @param key       the key it was encrypted with
     * @return the original text
     * @throws IllegalArgumentException if the text is not valid encrypted text
     */
    public static String decrypt(String encrypted, String key) {
        return new String(xor(DECODER.decode(encrypted), key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
