/*
 * Builds an 8-character ID from a random UUID's bytes in URL-safe Base64, and checks strings for
 * that shape.
 */
package com.welraro.util.general;

import java.util.Base64;
import java.util.UUID;

public class ShortUUID {
    private static final int SHORT_LENGTH = 8;

    public static String shortUUID() {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = asBytes(uuid);
        // The 16 bytes encode to 22 characters, and the first 8 keep only the top 48 bits.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes).substring(0, SHORT_LENGTH);
    }

    private static byte[] asBytes(UUID uuid) {
        byte[] bytes = new byte[16];
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();

        for (int i = 0; i < 8; i++) {
            // Big-endian: i=0 shifts by 56, so each long's top byte comes first.
            bytes[i] = (byte) (msb >>> 8 * (7 - i));
            bytes[8 + i] = (byte) (lsb >>> 8 * (7 - i));
        }

        return bytes;
    }

    public static boolean isShortUuid(String str) {
        // Checks the shape only, not whether the string was generated here.
        return str != null && str.length() == SHORT_LENGTH && str.matches("^[A-Za-z0-9_-]+$");
    }
}
