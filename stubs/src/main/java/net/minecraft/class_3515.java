// Stand-in for Minecraft's Crypt (intermediary class_3515): the session key and its RSA wrapping, with the JDK's crypto.
package net.minecraft;

import java.security.GeneralSecurityException;
import java.security.Key;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class class_3515 {
    /** generateSecretKey(): AES-128 */
    public static SecretKey method_15239() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** encryptUsingKey(key, data): the key's algorithm with its default mode (RSA = RSA/ECB/PKCS1Padding) */
    public static byte[] method_15238(Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(key.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
