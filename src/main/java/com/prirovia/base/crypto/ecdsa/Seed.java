package com.prirovia.base.crypto.ecdsa;

import com.prirovia.base.config.Config;
import com.prirovia.base.utils.HashUtils;
import com.prirovia.base.utils.Utils;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * A 16-byte family seed, written in base58 starting with 's'. The account key comes from the
 * seed by the ledger's deterministic derivation: a root private generator from the seed, then the
 * first account key from the root public generator.
 */
public class Seed {
    private final byte[] seedBytes;

    public Seed(byte[] seedBytes) {
        if (seedBytes.length != 16) {
            throw new IllegalArgumentException("a seed has 16 bytes");
        }
        this.seedBytes = seedBytes.clone();
    }

    /**
     * Throws IllegalArgumentException for text that is not a seed.
     */
    public static Seed fromBase58(String b58) {
        return new Seed(Config.getB58IdentiferCodecs().decodeFamilySeed(b58));
    }

    public static Seed randomSeed() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return new Seed(bytes);
    }

    public byte[] bytes() {
        return seedBytes.clone();
    }

    @Override
    public String toString() {
        return Config.getB58IdentiferCodecs().encodeFamilySeed(seedBytes);
    }

    public IKeyPair keyPair() {
        BigInteger order = SECP256K1.order();
        BigInteger privateGen = computeScalar(seedBytes, null);
        byte[] publicGen = SECP256K1.basePointMultiply(privateGen);
        BigInteger accountPriv = computeScalar(publicGen, 0).add(privateGen).mod(order);
        return new K256KeyPair(accountPriv);
    }

    /**
     * halfSha512(bytes [|| discriminator as 4 bytes] || i as 4 bytes) for i = 0, 1, ... until the
     * value is a valid scalar (non-zero and below the order).
     */
    private static BigInteger computeScalar(byte[] bytes, Integer discriminator) {
        for (int i = 0; ; i++) {
            int extra = discriminator == null ? 4 : 8;
            byte[] input = new byte[bytes.length + extra];
            System.arraycopy(bytes, 0, input, 0, bytes.length);
            int pos = bytes.length;
            if (discriminator != null) {
                putUint32(input, pos, discriminator);
                pos += 4;
            }
            putUint32(input, pos, i);
            BigInteger key = Utils.uBigInt(HashUtils.halfSha512(input));
            if (key.signum() > 0 && key.compareTo(SECP256K1.order()) < 0) {
                return key;
            }
        }
    }

    private static void putUint32(byte[] out, int pos, int value) {
        out[pos] = (byte) (value >>> 24);
        out[pos + 1] = (byte) (value >>> 16);
        out[pos + 2] = (byte) (value >>> 8);
        out[pos + 3] = (byte) value;
    }
}
