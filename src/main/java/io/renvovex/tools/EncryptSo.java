package io.renvovex.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Scrambles a buffer in place with a password: each byte is XORed with the key stream
 * SHA-256(password + block counter), 32 bytes per block. The same call undoes it.
 */
public class EncryptSo {

    public static void encbuffer(byte[] buffer, String pwd) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] key = pwd.getBytes(Charset.forName("UTF-8"));
            byte[] stream = null;
            for (int i = 0; i < buffer.length; i++) {
                if (i % 32 == 0) {
                    sha.update(key);
                    int block = i / 32;
                    sha.update(new byte[]{(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
                    stream = sha.digest();
                }
                buffer[i] ^= stream[i % 32];
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
