package io.renvovex.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * Password encryption of keys and words. The output is Base64 text (as bytes) of
 * salt(16) + nonce(12) + AES-256-GCM ciphertext with its 16-byte tag; the key is
 * PBKDF2-HMAC-SHA256 of the UTF-8 password over the salt, ITERATIONS rounds. A wrong password
 * fails the tag check.
 */
public class Keystore {
    private static final int ITERATIONS = 10000;
    private static final int SALT = 16;
    private static final int NONCE = 12;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] encrypt(String pwd, byte[] data) throws InvalidCipherTextException {
        byte[] head = new byte[SALT + NONCE];
        new SecureRandom().nextBytes(head);
        GCMBlockCipher cipher = cipher(true, pwd, head);
        byte[] out = new byte[head.length + cipher.getOutputSize(data.length)];
        System.arraycopy(head, 0, out, 0, head.length);
        int n = cipher.processBytes(data, 0, data.length, out, head.length);
        cipher.doFinal(out, head.length + n);
        return Base64.encode(out);
    }

    /**
     * data is the text encrypt returned; throws when the password is wrong or the text damaged.
     */
    public static byte[] decrypt(String pwd, byte[] data) throws InvalidCipherTextException {
        byte[] all = Base64.decode(new String(data, UTF8).replaceAll("\\s", ""));
        byte[] head = new byte[SALT + NONCE];
        System.arraycopy(all, 0, head, 0, head.length);
        GCMBlockCipher cipher = cipher(false, pwd, head);
        byte[] out = new byte[cipher.getOutputSize(all.length - head.length)];
        int n = cipher.processBytes(all, head.length, all.length - head.length, out, 0);
        n += cipher.doFinal(out, n);
        byte[] plain = new byte[n];
        System.arraycopy(out, 0, plain, 0, n);
        return plain;
    }

    /**
     * The request marker of the login calls: data encrypted as by encrypt with key as the
     * password, so the Base64 text is safe in a header.
     */
    public static byte[] alice(String key, byte[] data) throws InvalidCipherTextException {
        return encrypt(key, data);
    }

    /**
     * The TRON key text of a wallet secret: the 32 lower-case hex digits of MD5(secret). Its 32
     * ASCII bytes make the 32-byte TRON private key.
     */
    public static String tot(String secret) {
        try {
            return Hex.toHexString(MessageDigest.getInstance("MD5").digest(secret.getBytes(UTF8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static GCMBlockCipher cipher(boolean forEncryption, String pwd, byte[] head) {
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
        byte[] salt = new byte[SALT];
        System.arraycopy(head, 0, salt, 0, SALT);
        byte[] nonce = new byte[NONCE];
        System.arraycopy(head, SALT, nonce, 0, NONCE);
        generator.init(PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(pwd.toCharArray()), salt, ITERATIONS);
        KeyParameter key = (KeyParameter) generator.generateDerivedParameters(256);
        GCMBlockCipher cipher = new GCMBlockCipher(new AESEngine());
        cipher.init(forEncryption, new AEADParameters(key, 128, nonce));
        return cipher;
    }
}
