package com.prirovia.base.config;

import com.prirovia.base.encodings.base58.B58IdentiferCodecs;

/**
 * The chain's base58 alphabet is the Ripple one with 'r' and 'z' swapped, so account ids
 * (version 0, a leading zero byte) start with 'z' while family seeds still start with 's'.
 */
public class Config {
    public static final String DEFAULT_ALPHABET = "zpshnaf39wBUDNEGHJKLM4PQRST7VWXYZ2bcdeCg65jkm8oFqi1tuvAxyr";

    private static final B58IdentiferCodecs b58IdentiferCodecs = new B58IdentiferCodecs(DEFAULT_ALPHABET);

    public static B58IdentiferCodecs getB58IdentiferCodecs() {
        return b58IdentiferCodecs;
    }
}
