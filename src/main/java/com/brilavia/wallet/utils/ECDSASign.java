/*
 * Signs and verifies UTF-8 text with SHA256withECDSA on the secp256k1 curve, with keys and
 * signatures passed as hex strings. createSign builds a private key from a hex scalar through
 * getPrivKeyFromHex and returns the signature bytes as lowercase hex. verifySign builds a public
 * key from a hex point through getPublicKeyFromHex, turns the hex signature back into bytes and
 * checks it against the same text. main runs one sign-then-verify round with fixed keys and prints
 * both results. No state is kept between calls.
 */
package com.brilavia.wallet.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jce.ECPointUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;

public class ECDSASign {
    public static void main(String[] args) throws Exception {
        String msg = "测试签名数据";
        String sign = createSign(msg,
                "8e812436a0e3323166e1f0e8ba79e19e217b2c4a53c970d4cca0cfb1078979df");
        System.out.println("sign:" + sign);

        boolean status = verifySign(msg, sign,
                "04a5bb3b28466f578e6e93fbfd5f75cee1ae86033aa4bbea690e3312c087181eb366f9a1d1d6a437a9bf9fc65ec853b9fd60fa322be3997c47144eb20da658b3d1");
        System.out.println("verify:" + status);
    }

    public static String createSign(String content, String privateKeyHex)
            throws Exception {
        ECPrivateKey priKey = (ECPrivateKey) getPrivKeyFromHex(privateKeyHex);

        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(priKey);
        signature.update(content.getBytes("UTF-8"));

        byte[] signed = signature.sign();
        // Sign 1 makes BigInteger read the bytes as a positive number, so the hex never starts
        // with a minus sign, even when the first byte has its high bit set.
        String sign = new BigInteger(1, signed).toString(16);
        return sign;
    }
    public static boolean verifySign(String content, String sign,
                                     String publicKeyHex) throws Exception {
        PublicKey pub = getPublicKeyFromHex(publicKeyHex);
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initVerify(pub);
        signature.update(content.getBytes("UTF-8"));

        boolean verify = false;
        // Parses the hex text produced by createSign back into the signature bytes that verify
        // expects.
        verify = signature.verify(new BigInteger(sign, 16).toByteArray());
        return verify;
    }

    /**
     * Builds a secp256k1 private key from the hex scalar, using the curve, generator, order,
     * cofactor and seed from the Bouncy Castle named-curve table. If the platform has no EC key
     * factory or rejects the spec, it prints the stack trace and returns null. A string that is
     * not hex throws NumberFormatException from the BigInteger constructor instead.
     */
    public static PrivateKey getPrivKeyFromHex(String privateKeyHex){
        BigInteger s = new BigInteger(privateKeyHex, 16);//privateKey是十六进制的私钥字符串
        KeySpec ks = null;
        X9ECParameters params = ECNamedCurveTable.getByName("secp256k1");
        ECNamedCurveSpec params1 = new ECNamedCurveSpec("secp256k1" , params.getCurve(), params.getG(), params.getN(), params.getH(), params.getSeed());
        ks = new ECPrivateKeySpec(s,  params1);
        KeyFactory kf = null;
        try {
            kf = KeyFactory.getInstance("EC");
            return kf.generatePrivate(ks);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes an encoded curve point, such as the 04-prefixed form that main passes, into a
     * secp256k1 public key. Unlike getPrivKeyFromHex, key factory failures propagate to the
     * caller.
     */
    public static PublicKey getPublicKeyFromHex(String publicKeyHex) throws NoSuchAlgorithmException, InvalidKeySpecException {
        BigInteger s1 = new BigInteger(publicKeyHex, 16);
        // For a 130-digit hex value starting with 04, toByteArray gives exactly 65 bytes, because
        // 0x04 is non-zero and its top bit is clear, so no sign byte is added.
        byte[] publicKeyBytes = s1.toByteArray();
        ECNamedCurveParameterSpec spec = org.bouncycastle.jce.ECNamedCurveTable.getParameterSpec("secp256k1");
        // The provider instance is passed directly, so Bouncy Castle does not have to be
        // registered globally.
        KeyFactory kf = KeyFactory.getInstance("EC", new BouncyCastleProvider());
        ECNamedCurveSpec params = new ECNamedCurveSpec("secp256k1", spec.getCurve(), spec.getG(), spec.getN());
        ECPoint point =  ECPointUtil.decodePoint(params.getCurve(), publicKeyBytes);
        ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(point, params);
        ECPublicKey pk = (ECPublicKey) kf.generatePublic(pubKeySpec);
        return pk;
    }

}
