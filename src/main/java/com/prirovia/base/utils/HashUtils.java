package com.prirovia.base.utils;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

public class HashUtils {

    /**
     * The first 32 bytes of SHA-512. The ledger uses it for signing hashes, transaction ids and key
     * derivation.
     */
    public static byte[] halfSha512(byte[] bytes) {
        SHA512Digest digest = new SHA512Digest();
        digest.update(bytes, 0, bytes.length);
        byte[] full = new byte[64];
        digest.doFinal(full, 0);
        byte[] half = new byte[32];
        System.arraycopy(full, 0, half, 0, 32);
        return half;
    }

    /**
     * RIPEMD-160 of SHA-256: the 20-byte account id of a public key.
     */
    public static byte[] SHA256_RIPEMD160(byte[] bytes) {
        SHA256Digest sha = new SHA256Digest();
        sha.update(bytes, 0, bytes.length);
        byte[] first = new byte[32];
        sha.doFinal(first, 0);
        RIPEMD160Digest ripe = new RIPEMD160Digest();
        ripe.update(first, 0, first.length);
        byte[] out = new byte[20];
        ripe.doFinal(out, 0);
        return out;
    }
}
