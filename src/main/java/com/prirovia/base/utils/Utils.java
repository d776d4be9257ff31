package com.prirovia.base.utils;

import java.math.BigInteger;

public class Utils {

    /**
     * Reads the bytes as an unsigned big-endian number, so a leading byte with its high bit set
     * does not make the value negative.
     */
    public static BigInteger uBigInt(byte[] bytes) {
        return new BigInteger(1, bytes);
    }
}
