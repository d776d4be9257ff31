package com.prirovia.base.crypto.ecdsa;

/**
 * A secp256k1 key pair. Messages are signed and verified over halfSha512 of their bytes.
 */
public interface IKeyPair {
    String privHex();

    String canonicalPubHex();

    byte[] canonicalPubBytes();

    /**
     * RIPEMD-160 of SHA-256 of the compressed public key: the account id.
     */
    byte[] pub160Hash();

    /**
     * DER signature, with s in the lower half of the order.
     */
    byte[] signMessage(byte[] message);

    boolean verifySignature(byte[] message, byte[] sigBytes);
}
