/*
 * Wraps the two ECDSA integers and converts them to and from a two-element DER sequence with
 * Bouncy Castle.
 */
package com.prirovia.base.crypto.ecdsa;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * An (r, s) pair, read from and written to DER: SEQUENCE { INTEGER r, INTEGER s }.
 */
public class ECDSASignature {
    public final BigInteger r, s;

    public ECDSASignature(BigInteger r, BigInteger s) {
        this.r = r;
        this.s = s;
    }

    /**
     * Null when the bytes are not such a sequence.
     */
    public static ECDSASignature decodeFromDER(byte[] bytes) {
        try {
            // A parse error, a non-sequence or a non-integer element falls into the catch below.
            ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(bytes));
            if (seq.size() != 2) {
                return null;
            }
            // getPositiveValue reads the integer bytes as unsigned, so r and s come out
            // non-negative.
            BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getPositiveValue();
            BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getPositiveValue();
            return new ECDSASignature(r, s);
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] encodeToDER() {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(r));
            v.add(new ASN1Integer(s));
            // ASN1Integer writes two's complement and adds a zero byte when a value's top bit is
            // set, so two 32-byte values encode to 70 to 72 bytes.
            return new DERSequence(v).getEncoded();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
