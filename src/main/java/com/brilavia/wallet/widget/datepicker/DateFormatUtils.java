/*
 * Formats a millisecond timestamp as date text in the device's default time zone and locale.
 */
package com.brilavia.wallet.widget.datepicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Millisecond time as "yyyy-MM-dd HH:mm" with showTime, else "yyyy-MM-dd".
     */
    public static String long2Str(long timestamp, boolean showTime) {
        String pattern = showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        // A fresh formatter is made for each call because SimpleDateFormat holds mutable state.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }
}
