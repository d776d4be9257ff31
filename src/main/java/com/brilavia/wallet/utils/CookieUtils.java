/*
 * Rebuilds cookie data from the private "cookie_share" preferences, where entries are stored as
 * cookie_key1 through cookie_keyN with N held in cookie_size. One method joins all entries into a
 * header-style string; the other pulls a single value from entries containing the key supplied by
 * MinersUtils.
 */
package com.brilavia.wallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavia.wallet.mvp.dao.MinersUtils;
import com.aldalio.global.WorkApp;

public class CookieUtils {
    public String getCookie() {
        SharedPreferences share = WorkApp
                .getContext().getSharedPreferences("cookie_share",Context.MODE_PRIVATE);
        // A missing count reads as 0, so the loop is skipped and the result is "".
        int size = share.getInt("cookie_size",0);
        StringBuilder cookie = new StringBuilder();
        for (int i = 1;i<=size;i++) {
            // Every entry, even a missing one read as "", is followed by ";", so entries "a=1" and
            // "b=2" give "a=1;b=2;".
            cookie.append(share.getString("cookie_key" + i, "")).append(";");
        }
        return cookie.toString();
    }

    public String getCookieOneCatPre() {
        SharedPreferences share = WorkApp
                .getContext().getSharedPreferences("cookie_share",Context.MODE_PRIVATE);
        int size = share.getInt("cookie_size",0);
        StringBuilder cookie = new StringBuilder();
        String cookieKey = MinersUtils.getCookieKey();
        for (int i = 1;i<=size;i++) {
            String shareCookieAll = share.getString("cookie_key" + i, "");
            int keyIndex = shareCookieAll.indexOf(cookieKey);
            if (!StringUtils.isEmpty(shareCookieAll) && keyIndex!=-1) {
                // The value runs from the end of the key to the first ".", or to the end of the
                // entry, e.g. key "abc" and entry "abc123.x" give "123".
                String cookieItem = shareCookieAll.substring(keyIndex + cookieKey.length(), shareCookieAll.length());
                int dot = cookieItem.indexOf(".");
                String cookieRes = dot == -1 ? cookieItem : cookieItem.substring(0, dot);
                // The builder is replaced rather than appended to, so when several entries contain
                // the key the last one wins; with no match the result is "".
                cookie = new StringBuilder(cookieRes);
            }
        }
        return cookie.toString();
    }
}
