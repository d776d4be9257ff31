/*
 * Returns one fixed string literal, the same on every call, for callers building a cookie key.
 */
package com.brilavia.wallet.mvp.dao;

public class MinersUtils {
    public static String getCookieKey() { return "btdwallet.sid=s%3A";}
};
