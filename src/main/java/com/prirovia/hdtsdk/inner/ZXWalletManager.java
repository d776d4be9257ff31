/*
 * Makes wallets from a random seed, a base58 secret or twelve words, and signs transactions with
 * the seed's key pair. Every wallet goes through walletOf, which fills secret, public key and
 * address from one Seed; the word methods add the words, turning seed bytes into list indexes and
 * back with the same 11-bit layout in opposite directions. The word list is read from the app's
 * assets on first use and cached, so the word methods need a Context. signTransaction relies on
 * canonical producing byte-identical text each time, because both the signature and the hash are
 * taken over that text.
 */
package com.prirovia.hdtsdk.inner;

import android.content.Context;

import com.prirovia.base.config.Config;
import com.prirovia.base.crypto.ecdsa.IKeyPair;
import com.prirovia.base.crypto.ecdsa.Seed;
import com.prirovia.base.utils.HashUtils;
import com.prirovia.chainsql.util.Util;
import com.prirovia.hdtsdk.api.WalletInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallets, mnemonic words and transaction signing.
 *
 * Words: the 16 seed bytes (128 bits) plus the first 4 bits of their SHA-256 make 132 bits, read
 * as twelve 11-bit indexes into the 2048-word list of the asset WORDS_ASSET. The words therefore
 * hold the seed itself, and the same words always give the same secret.
 *
 * Signing: the transaction is written as canonical JSON (keys sorted, no spaces), signed over
 * halfSha512("STX\0" + that text) with SigningPubKey already in it, then written again with
 * TxnSignature; the hex of that text is the blob, and halfSha512("TXN\0" + text) is its hash.
 */
public class ZXWalletManager {
    /**
     * Must hold exactly 2048 non-blank lines, or words() throws.
     */
    public static final String WORDS_ASSET = "hdt_words.txt";
    /**
     * Prefixes the signed bytes, while PREFIX_TX_ID prefixes the hashed bytes, so the two inputs
     * differ even for the same text.
     */
    private static final byte[] PREFIX_TX_SIGN = {0x53, 0x54, 0x58, 0x00};
    private static final byte[] PREFIX_TX_ID = {0x54, 0x58, 0x4E, 0x00};
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The issuer's fee settings as last read from the node.
     */
    public AccountInfoModel.AccountDataBean accountDataBean;

    /**
     * Null until words() first loads the asset; after that the same list serves every caller.
     */
    private List<String> wordList;

    private ZXWalletManager() {
    }

    /**
     * The holder class is initialised on first use, and class initialisation runs only once, so
     * only one instance is ever made.
     */
    public static ZXWalletManager getInstance() {
        return Single.sInstance;
    }

    private static class Single {
        private static final ZXWalletManager sInstance = new ZXWalletManager();
    }

    public WalletInfo generateWallet() {
        return walletOf(Seed.randomSeed());
    }

    /**
     * Null when the text is not a base58 seed.
     */
    public WalletInfo generateWallet(String secret) {
        // Any failure, including a null secret failing at trim, yields null rather than an
        // exception.
        try {
            return walletOf(Seed.fromBase58(secret.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    public WalletInfo generateWalletByWord(Context context) throws IOException {
        // The words are derived from this seed after it is made, so the secret and the words
        // describe the same key.
        Seed seed = Seed.randomSeed();
        WalletInfo info = walletOf(seed);
        info.setWords(toWords(words(context), seed.bytes()));
        return info;
    }

    /**
     * Null when there are not 12 words, a word is not in the list, or the checksum does not match.
     */
    public WalletInfo importByWord(Context context, List<String> words) throws IOException {
        // The list is loaded before the word count is checked, so a missing or bad asset throws
        // IOException even for input that would be rejected.
        List<String> list = words(context);
        if (words == null || words.size() != 12) {
            return null;
        }
        // 17 bytes hold the 132 bits: 128 bits of seed, then 4 checksum bits in the top of
        // bits[16], whose low 4 bits stay zero.
        byte[] bits = new byte[17];
        List<String> normalized = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Trimmed and lower-cased, so a match needs the list entries to be lower case; indexOf
            // scans the list one entry at a time.
            String word = words.get(i).trim().toLowerCase();
            int index = list.indexOf(word);
            if (index < 0) {
                return null;
            }
            normalized.add(word);
            // Writes the 11 bits of index, most significant first, at positions i*11 to i*11+10
            // counted from the top of bits[0]; for example, word 1 with index 1024 sets only pos
            // 11, which is bit 0x10 of bits[1].
            for (int b = 0; b < 11; b++) {
                if ((index & (1 << (10 - b))) != 0) {
                    int pos = i * 11 + b;
                    bits[pos / 8] |= (byte) (0x80 >>> (pos % 8));
                }
            }
        }
        byte[] entropy = Arrays.copyOf(bits, 16);
        // Only the top 4 bits are compared, so about one list of twelve valid words in 16 passes
        // the checksum.
        if ((bits[16] & 0xF0) != (sha256(entropy)[0] & 0xF0)) {
            return null;
        }
        WalletInfo info = walletOf(new Seed(entropy));
        info.setWords(normalized);
        return info;
    }

    /**
     * Signs txJson in place (adds SigningPubKey and TxnSignature) and returns {blob hex, hash}.
     */
    public String[] signTransaction(String secret, JSONObject txJson) throws JSONException {
        IKeyPair kp = Seed.fromBase58(secret).keyPair();
        txJson.put("SigningPubKey", kp.canonicalPubHex());
        // The signed text must not carry an old signature, or signing an object a second time
        // would sign over the first signature.
        txJson.remove("TxnSignature");
        // SigningPubKey is already in the object, so the signature also covers the public key.
        byte[] signing = canonical(txJson).getBytes(UTF8);
        txJson.put("TxnSignature", Util.bytesToHex(kp.signMessage(concat(PREFIX_TX_SIGN, signing))));
        // Written again after TxnSignature is added, so the blob and its hash include the
        // signature, unlike the signed text.
        byte[] blob = canonical(txJson).getBytes(UTF8);
        String hash = Util.bytesToHex(HashUtils.halfSha512(concat(PREFIX_TX_ID, blob)));
        return new String[]{Util.bytesToHex(blob), hash};
    }

    public static String addressOf(IKeyPair kp) {
        return Config.getB58IdentiferCodecs().encodeAddress(kp.pub160Hash());
    }

    private WalletInfo walletOf(Seed seed) {
        IKeyPair kp = seed.keyPair();
        WalletInfo info = new WalletInfo();
        info.setPrivateKey(seed.toString());
        info.setPublicKey(kp.canonicalPubHex());
        info.setWalletAddr(addressOf(kp));
        return info;
    }

    private static List<String> toWords(List<String> list, byte[] entropy) {
        // The same layout importByWord reads: 16 seed bytes, then a 17th byte with the checksum in
        // its top four bits.
        byte[] bits = Arrays.copyOf(entropy, 17);
        bits[16] = (byte) (sha256(entropy)[0] & 0xF0);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            int index = 0;
            for (int b = 0; b < 11; b++) {
                int pos = i * 11 + b;
                // Takes bit pos from the top of its byte, so word 0 is the top 11 bits of the
                // seed; seed bytes starting 0xFF 0xE0 give index 2047.
                index = (index << 1) | ((bits[pos / 8] >>> (7 - pos % 8)) & 1);
            }
            words.add(list.get(index));
        }
        return words;
    }

    /**
     * synchronized, so two threads arriving on first use cannot both load the file; later calls
     * return the cached list.
     */
    private synchronized List<String> words(Context context) throws IOException {
        if (wordList == null) {
            List<String> list = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(WORDS_ASSET), UTF8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped and each word trimmed, so the count checked below is
                    // of words, not lines.
                    if (line.trim().length() > 0) {
                        list.add(line.trim());
                    }
                }
            } finally {
                // Closed in finally so that a read error doesn't leave the asset stream open;
                // after any exception wordList stays null and the next call tries again.
                reader.close();
            }
            if (list.size() != 2048) {
                throw new IOException(WORDS_ASSET + " holds " + list.size() + " words, not 2048");
            }
            wordList = list;
        }
        return wordList;
    }

    /**
     * Keys sorted, no white space, strings escaped only where JSON requires it (quote, backslash,
     * control characters as a backslash-u escape), integral numbers without a fraction.
     */
    static String canonical(Object value) throws JSONException {
        StringBuilder sb = new StringBuilder();
        writeCanonical(sb, value);
        return sb.toString();
    }

    private static void writeCanonical(StringBuilder sb, Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            // Sorted by String.compareTo, that is by UTF-16 code unit, so "Amount" comes before
            // "account".
            java.util.Collections.sort(keys);
            sb.append('{');
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) sb.append(',');
                writeString(sb, keys.get(i));
                sb.append(':');
                writeCanonical(sb, obj.get(keys.get(i)));
            }
            sb.append('}');
        } else if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            sb.append('[');
            for (int i = 0; i < arr.length(); i++) {
                if (i > 0) sb.append(',');
                writeCanonical(sb, arr.get(i));
            }
            sb.append(']');
        } else if (value instanceof Number) {
            Number n = (Number) value;
            // 10.0 passes and prints as 10, while 10.5 keeps n.toString(); a value beyond the long
            // range fails the test and also goes through toString.
            if (n.doubleValue() == n.longValue()) {
                sb.append(n.longValue());
            } else {
                sb.append(n.toString());
            }
        } else if (value instanceof Boolean) {
            sb.append(value.toString());
        } else if (value == null || value == JSONObject.NULL) {
            sb.append("null");
        } else {
            // Anything else, strings included, is written as its toString text in quotes.
            writeString(sb, value.toString());
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads the new tail with zeros, which the copy of b then overwrites.
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
