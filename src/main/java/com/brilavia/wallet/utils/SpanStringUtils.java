/*
 * Colours matches of a keyword inside a string by attaching foreground colour spans to a
 * SpannableString copy of the text.
 */
package com.brilavia.wallet.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class SpanStringUtils {

    /**
     * The text with every occurrence of keyword drawn in the colour resource colorId.
     */
    public static CharSequence getHightLightText(int colorId, String text, CharSequence keyword) {
        SpannableString span = new SpannableString(text);
        // An empty keyword must return early, because indexOf of "" is 0 and the step of
        // key.length() would be 0, so the loop below would never end.
        if (TextUtils.isEmpty(keyword)) {
            return span;
        }
        int color = MethodUtils.getColor(colorId);
        String key = keyword.toString();
        int index = text.indexOf(key);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the last match, so matches never overlap: in
            // "aaa" the key "aa" is coloured once, from 0 to 2.
            index = text.indexOf(key, index + key.length());
        }
        return span;
    }
}
