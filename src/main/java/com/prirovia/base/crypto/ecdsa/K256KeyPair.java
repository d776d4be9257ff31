/*
 * Holds a secp256k1 private scalar and derives its compressed public key once, at construction.
 * Signing and verifying both hash the message with halfSha512. Signatures are DER-encoded through
 * ECDSASignature, with s moved to the lower half of the order before encoding.
 */
package com.prirovia.base.crypto.ecdsa;

import com.prirovia.base.utils.HashUtils;
import com.prirovia.chainsql.util.Util;

import java.math.BigInteger;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.HMacDSAKCalculator;

/**
 * Signing is deterministic (RFC 6979 nonces), so one key and one message always give the same
 * signature.
 */
public class K256KeyPair implements IKeyPair {
    private final BigInteger priv;
    private final byte[] pubBytes;

    public K256KeyPair(BigInteger priv) {
        this.priv = priv;
        this.pubBytes = SECP256K1.basePointMultiply(priv);
    }

    @Override
    public String privHex() {
        // Pads to 64 hex digits, so a key whose top byte is 0x0A prints with one leading zero
        // instead of as 63 digits.
        String hex = priv.toString(16).toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < 64; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    @Override
    public String canonicalPubHex() {
        return Util.bytesToHex(pubBytes);
    }

    @Override
    public byte[] canonicalPubBytes() {
        // Returns a copy, so callers cannot alter the key this pair verifies with.
        return pubBytes.clone();
    }

    @Override
    public byte[] pub160Hash() {
        return HashUtils.SHA256_RIPEMD160(pubBytes);
    }

    @Override
    public byte[] signMessage(byte[] message) {
        byte[] hash = HashUtils.halfSha512(message);
        ECDSASigner signer = new ECDSASigner(new HMacDSAKCalculator(new SHA256Digest()));
        signer.init(true, new ECPrivateKeyParameters(priv, SECP256K1.params()));
        BigInteger[] rs = signer.generateSignature(hash);
        BigInteger s = rs[1];
        BigInteger n = SECP256K1.order();
        // The ledger accepts only the low form of s; n - s verifies the same way.
        if (s.compareTo(n.shiftRight(1)) > 0) {
            s = n.subtract(s);
        }
        return new ECDSASignature(rs[0], s).encodeToDER();
    }

    @Override
    public boolean verifySignature(byte[] message, byte[] sigBytes) {
        ECDSASignature sig = ECDSASignature.decodeFromDER(sigBytes);
        if (sig == null) {
            // Bytes that are not a DER signature fail verification instead of throwing.
            return false;
        }
        // Verification needs no nonce, so the default signer is enough.
        ECDSASigner signer = new ECDSASigner();
        signer.init(false, new ECPublicKeyParameters(SECP256K1.curve().decodePoint(pubBytes), SECP256K1.params()));
        return signer.verifySignature(HashUtils.halfSha512(message), sig.r, sig.s);
    }
}
