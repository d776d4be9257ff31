/* Stand-in for WindVane's HexUtil (android.taobao.windvane.util): bytes to lower-case hex text. */
package android.taobao.windvane.util;

public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String bytesToHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
