/*
 * Loads the secp256k1 domain parameters once, when the class is first used, and shares them for
 * key derivation, signing and verification.
 */
package com.prirovia.base.crypto.ecdsa;

import java.math.BigInteger;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.FixedPointCombMultiplier;

/**
 * The secp256k1 curve the ledger keys live on.
 */
public class SECP256K1 {
    private static final ECDomainParameters ecParams;

    static {
        X9ECParameters p = CustomNamedCurves.getByName("secp256k1");
        // Keeps the curve, generator, order and cofactor from the named-curve table.
        ecParams = new ECDomainParameters(p.getCurve(), p.getG(), p.getN(), p.getH());
    }

    public static ECDomainParameters params() {
        return ecParams;
    }

    public static ECCurve curve() {
        return ecParams.getCurve();
    }

    public static BigInteger order() {
        return ecParams.getN();
    }

    /**
     * k·G as a 33-byte compressed point (02 or 03, then X).
     */
    public static byte[] basePointMultiply(BigInteger k) {
        // The comb multiplier is built for a fixed base point such as G, and getEncoded(true)
        // selects the compressed form.
        return new FixedPointCombMultiplier().multiply(ecParams.getG(), k).getEncoded(true);
    }
}
