/*
 * Turns versioned payloads into Base58Check text and back, using an alphabet the caller supplies.
 * Encoding puts the version byte in front, appends a double SHA-256 checksum and converts the
 * number to base 58. Decoding converts back, then checks length, version and checksum before
 * returning only the payload. The seed is the only value that can be decoded here; addresses can
 * only be encoded.
 */
package com.prirovia.base.encodings.base58;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Base58Check with a version byte in front and the first 4 bytes of a double SHA-256 behind.
 * Version 0 is an account id (20 bytes), version 33 a family seed (16 bytes, text starting with
 * 's').
 */
public class B58IdentiferCodecs {
    public static final int VER_ACCOUNT_ID = 0;
    public static final int VER_FAMILY_SEED = 33;

    private final char[] alphabet;
    /**
     * Maps an ASCII character to its digit; -1 marks characters outside the alphabet, which decode
     * rejects.
     */
    private final int[] indexes = new int[128];

    public B58IdentiferCodecs(String alphabet) {
        this.alphabet = alphabet.toCharArray();
        Arrays.fill(indexes, -1);
        for (int i = 0; i < this.alphabet.length; i++) {
            // Every alphabet character must be below 128 to index this table.
            indexes[this.alphabet[i]] = i;
        }
    }

    public String encodeAddress(byte[] accountId) {
        return encodeVersioned(accountId, VER_ACCOUNT_ID, 20);
    }

    public String encodeFamilySeed(byte[] seed) {
        return encodeVersioned(seed, VER_FAMILY_SEED, 16);
    }

    public byte[] decodeFamilySeed(String text) {
        return decodeVersioned(text, VER_FAMILY_SEED, 16);
    }

    private String encodeVersioned(byte[] payload, int version, int expectedLength) {
        if (payload.length != expectedLength) {
            throw new IllegalArgumentException("payload must be " + expectedLength + " bytes");
        }
        byte[] body = new byte[payload.length + 1];
        body[0] = (byte) version;
        System.arraycopy(payload, 0, body, 1, payload.length);
        byte[] check = doubleSha256(body);
        byte[] all = Arrays.copyOf(body, body.length + 4);
        System.arraycopy(check, 0, all, body.length, 4);
        return encode(all);
    }

    private byte[] decodeVersioned(String text, int version, int expectedLength) {
        byte[] all = decode(text);
        // The length counts the version byte, the payload and 4 checksum bytes, so a seed needs 16
        // + 5 = 21 bytes.
        if (all.length != expectedLength + 5 || (all[0] & 0xFF) != version) {
            throw new IllegalArgumentException("not a base58 value of version " + version);
        }
        byte[] body = Arrays.copyOf(all, all.length - 4);
        byte[] check = doubleSha256(body);
        for (int i = 0; i < 4; i++) {
            if (check[i] != all[body.length + i]) {
                throw new IllegalArgumentException("checksum mismatch");
            }
        }
        // Drops the version byte and leaves only the payload.
        return Arrays.copyOfRange(body, 1, body.length);
    }

    /**
     * Each leading zero byte becomes the alphabet's first character; the rest is the number in
     * base 58.
     */
    private String encode(byte[] input) {
        int zeros = 0;
        while (zeros < input.length && input[zeros] == 0) {
            zeros++;
        }
        StringBuilder sb = new StringBuilder();
        // Signum 1 reads the bytes as unsigned, so a first byte of 0x80 or more does not make the
        // number negative.
        BigInteger value = new BigInteger(1, input);
        BigInteger base = BigInteger.valueOf(58);
        while (value.signum() > 0) {
            BigInteger[] qr = value.divideAndRemainder(base);
            sb.append(alphabet[qr[1].intValue()]);
            value = qr[0];
        }
        for (int i = 0; i < zeros; i++) {
            sb.append(alphabet[0]);
        }
        // Digits were appended least significant first, so reversing puts the zero characters
        // added last at the front.
        return sb.reverse().toString();
    }

    private byte[] decode(String input) {
        BigInteger value = BigInteger.ZERO;
        BigInteger base = BigInteger.valueOf(58);
        int zeros = 0;
        boolean leading = true;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            int digit = c < 128 ? indexes[c] : -1;
            if (digit < 0) {
                throw new IllegalArgumentException("invalid base58 character " + c);
            }
            // Only zero digits before the first non-zero digit count as leading zero bytes.
            if (leading && digit == 0) {
                zeros++;
            } else {
                leading = false;
            }
            value = value.multiply(base).add(BigInteger.valueOf(digit));
        }
        byte[] raw = value.signum() == 0 ? new byte[0] : value.toByteArray();
        // toByteArray adds a zero sign byte when the top bit is set, so 200 gives 00 C8; that byte
        // is stripped here.
        int start = raw.length > 0 && raw[0] == 0 ? 1 : 0;
        // The first zeros bytes stay 0, which restores the leading zero bytes the number lost.
        byte[] out = new byte[zeros + raw.length - start];
        System.arraycopy(raw, start, out, zeros, raw.length - start);
        return out;
    }

    private static byte[] doubleSha256(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The inner digest call resets the MessageDigest, so the same instance can compute the
            // outer hash.
            return md.digest(md.digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
