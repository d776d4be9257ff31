/*
 * Signs messages and checks ECDSA secp256k1 signatures, with keys taken from a Base58 wallet seed.
 * Signing, public-key, private-key and pairing checks each rebuild the key pair from the seed on
 * every call. The two verify overloads decode a DER signature and a public point, then run a
 * BouncyCastle verifier against a half-SHA-512 digest. The byte[] overload expects the caller to
 * hash first, while the String overload hashes itself. Addresses come either from the chain
 * library or locally, by hashing the public key with SHA-256 then RIPEMD-160. main runs these
 * steps end to end and prints each result.
 */
package org.dorvavex.tools;

import com.prirovia.base.config.Config;
import com.prirovia.base.crypto.ecdsa.ECDSASignature;
import com.prirovia.base.crypto.ecdsa.IKeyPair;
import com.prirovia.base.crypto.ecdsa.SECP256K1;
import com.prirovia.base.crypto.ecdsa.Seed;
import com.prirovia.base.utils.HashUtils;
import com.prirovia.base.utils.Utils;
import com.prirovia.chainsql.core.Chainsql;
import com.prirovia.chainsql.util.Util;

import java.math.BigInteger;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.ECPoint;
import org.json.JSONObject;

public class BtrSignAndVerifySign {

    /**
     * 签名
     * @param seed    钱包密钥
     * @param message 需要签名的数据
     * @return 签名后的数据(16进制返回)
     */
    public static String signMessage(String seed, String message) {
        IKeyPair kp = Seed.fromBase58(seed).keyPair();
        // getBytes uses the platform default charset, so the signer and any verifier must encode
        // the message the same way. The signature bytes come back as a hex string.
        return Util.bytesToHex(kp.signMessage(message.getBytes()));
    }

    /**
     * 公钥
     * @param seed  钱包密钥
     * @return 公钥
     */
    public static String getPublicKey(String seed) {
        IKeyPair kp = Seed.fromBase58(seed).keyPair();
        return kp.canonicalPubHex();
    }

    /**
     * 生成钱包地址
     */
    public static JSONObject getGenerateAddress(){
        return Chainsql.c.generateAddress();
    }

    /**
     * 由种子获取私钥
     */
    public static String getPrivateKey(String seed) {
        IKeyPair kp = Seed.fromBase58(seed).keyPair();
        return kp.privHex();
    }

    /**
     * 公钥验证（用于区块链的验签）
     *
     * @param vhash 需要提前做 HashUtils.halfSha512()
     * @param sig   要验证的签名数据
     * @param pub   公钥
     */
    public static boolean verify(byte[] vhash, byte[] sig, BigInteger pub) {
        // A signature that cannot be parsed as DER gives null and is reported as a failed check
        // rather than an exception.
        ECDSASignature signature = ECDSASignature.decodeFromDER(sig);
        if (signature == null) {
            return false;
        } else {
            ECDSASigner signer = new ECDSASigner();
            // The point is rebuilt from the BigInteger's byte form, so pub must hold the encoded
            // public key read as a positive number. An example is a 33-byte compressed key
            // starting 02 or 03, which is how main builds it with Utils.uBigInt.
            ECPoint Q = SECP256K1.curve().decodePoint(pub.toByteArray());
            ECPublicKeyParameters publicKeyParams = new ECPublicKeyParameters(Q, SECP256K1.params());
            // Passing false puts the BouncyCastle signer into verification mode. This needs only
            // the public key parameters.
            signer.init(false, publicKeyParams);
            return signer.verifySignature(vhash, signature.r, signature.s);
        }
    }

    /**
     * 公钥验证（用于区块链的验签）
     *
     * @param vhash 被签名的原始数据（内部做 HashUtils.halfSha512()）
     * @param sig   要验证的签名数据(16进制)
     * @param pub   公钥(16进制)
     */
    public static boolean verify(String vhash, String sig, String pub) {
        ECDSASignature signature = ECDSASignature.decodeFromDER(Util.hexToBytes(sig));
        if (signature == null) {
            return false;
        } else {
            ECDSASigner signer = new ECDSASigner();
            // The hex key goes through an unsigned BigInteger and back to bytes, the same decoding
            // path as the byte[] overload.
            ECPoint Q = SECP256K1.curve().decodePoint(Utils.uBigInt(Util.hexToBytes(pub)).toByteArray());
            ECPublicKeyParameters publicKeyParams = new ECPublicKeyParameters(Q, SECP256K1.params());
            signer.init(false, publicKeyParams);
            // Unlike the byte[] overload, the raw text is hashed here with halfSha512 over its
            // default-charset bytes. Callers must therefore pass the original message and not a
            // digest.
            return signer.verifySignature(HashUtils.halfSha512(vhash.getBytes()), signature.r, signature.s);
        }
    }


    /**
     * md5验证
     * @param clientMd5 对方md5加密字符串
     * @param secret    需要md5加密的数据
     * @param checkStr  前置字符串
     */
    public static boolean verifySecret(String clientMd5, String secret, String checkStr) {
        // A null argument fails the check at once rather than raising NullPointerException.
        if (clientMd5 == null || secret == null || checkStr == null) {
            return false;
        }
        try {
            // The expected digest covers checkStr followed by secret, so the order of the two must
            // match the other side.
            String serverMd5 = MD5.md5Str(checkStr + secret);
            // equals is case-sensitive, so clientMd5 must match the exact text md5Str returns. Any
            // exception is printed and treated as a mismatch.
            if (clientMd5.equals(serverMd5)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String generateAddress(String publicKey){
        // publicKey is the hex form, e.g. from getPublicKey. These bytes are what get hashed.
        byte[]  bts = Util.hexToBytes(publicKey);

        //先做sha256，再做RIPEMD160
        SHA256Digest digestSHA256 = new SHA256Digest();
        digestSHA256.update(bts, 0, bts.length);
        byte[] out1Hash = new byte[digestSHA256.getDigestSize()];
        digestSHA256.doFinal(out1Hash, 0);

        RIPEMD160Digest digestRIPEMD160 = new RIPEMD160Digest();
        digestRIPEMD160.update(out1Hash, 0, out1Hash.length);
        byte[] out2Hash = new byte[digestRIPEMD160.getDigestSize()];
        digestRIPEMD160.doFinal(out2Hash, 0);

        // The input is the 20-byte RIPEMD-160 output of the 32-byte SHA-256 digest. It is encoded
        // with the configured Base58 identifier codec.
        return Config.getB58IdentiferCodecs().encodeAddress(out2Hash);
    }
    /*
     **
     *通过种子生成钱包地址。
     *
     * @param seed 产生密钥的种子的值的字符串是Base58编码。
     *
     **/
    public static String generateWallet(String seed){
        try {
            JSONObject jsonObject = Chainsql.c.generateAddress(seed);
            if (jsonObject == null) {
                return null;
            }
            // optString yields an empty string when account_id is absent. Null only comes from a
            // null result or an exception.
            return jsonObject.optString("account_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     *
     * 不同终端的公私钥配对检测
     *
     **/
    public static boolean verifySignature(String seed, String checkStr, String encryptStr){
        IKeyPair kp = Seed.fromBase58(seed).keyPair();
        // encryptStr is the other terminal's signature over checkStr, in signMessage's hex form;
        // it pairs when it verifies with this seed's key.
        return kp.verifySignature(checkStr.getBytes(), Util.hexToBytes(encryptStr));
    }


    /**
     * The seeds and the hex strings are fixed, so the printed signature and check result depend on
     * those exact literals.
     */
    public static void main(String[] args) {

        String publicKey = getPublicKey("YOUR_WALLET_SEED");

        // The address is derived locally from the public key, while the next call asks the chain
        // library for it from the seed. Printing both lets the two routes be compared.
        String address = generateAddress(publicKey);
        System.out.println("公钥："+publicKey);
        System.out.println("钱包地址:"+address);

        String wallet = generateWallet("YOUR_WALLET_SEED");
        System.out.println("钱包地址:"+wallet);

        // The signed text is built character by character, including the trailing comma before the
        // closing brace. Any change alters the bytes and fails verification against the fixed
        // signature.
        StringBuilder needSignStr = new StringBuilder();
        needSignStr.append("{");
        needSignStr.append("RenvoVexVisitorID:").append("9954FBA230FBFF9A6D3E0D3F945108A9").append(",");
        needSignStr.append("FileID:").append("9954FBA230FBFF9A6D3E0D3F945108A9").append(",");
        needSignStr.append("FileListData:").append("[B@4a7bb348").append(",");
        needSignStr.append("NewVersion:").append("1553064432952.1.391").append(",");
        needSignStr.append("OldVersion:").append("1553062101035.0.0").append(",");
        needSignStr.append("}");
        System.out.println("需要签名的字符：" + needSignStr.toString());
        System.out.println("需要签名的字符相检验字符：" + "3045022100DF12DFE476823BCCD4B2A40DBF08E56133C797EED096A5932ED48FC263ADA58D02202A4C9FECA257A780DC60846022E720CCE1C0D0A50F31095DE9353F05B19C1EEB");

        System.out.println(needSignStr.toString() + "对应的签名后字符串：" + "  " + BtrSignAndVerifySign.signMessage("YOUR_SIGNING_SEED", needSignStr.toString()));
        // The byte[] overload is used here, so the message is hashed with halfSha512 before the
        // call. The public key hex is read as an unsigned BigInteger.
        System.out.println("检验结果：" + BtrSignAndVerifySign.verify(HashUtils.halfSha512(needSignStr.toString().getBytes()), Util.hexToBytes("3045022100DF12DFE476823BCCD4B2A40DBF08E56133C797EED096A5932ED48FC263ADA58D02202A4C9FECA257A780DC60846022E720CCE1C0D0A50F31095DE9353F05B19C1EEB"), Utils.uBigInt(Util.hexToBytes("0375A8909792066D360E0D1326C7E4AA454D4EC8FE62E98DFB5815A82BEEDBA4F7"))));

    }
}
