/*
 * Static helpers for a wallet app: blank and "null" string checks, date and duration formatting,
 * exact decimal arithmetic on balance strings truncated to six or two places, masking of names and
 * addresses, and reversible XOR-plus-Base64 encoding of text. Encoded JSON follows one path:
 * enJsonFile XORs the text with a repeating key taken from string2MD5's uppercase hex output and
 * Base64-encodes it, and both readJson overloads read such text back, run deJsonFile, drop the
 * first 8 characters and parse a JSONObject. deCodePrivate, deCodePrivateNew and
 * deCodePrivateNoLimit recover key text either through Keystore or through the same cycling-XOR
 * scheme keyed from a password. No method keeps state between calls; every SimpleDateFormat,
 * Calendar and NumberFormat is a fresh local.
 */
package com.brilavia.wallet.utils;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.util.HexUtil;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.brilavia.library.base.util.LogUtils;
import com.aldalio.global.WorkApp;

import io.renvovex.tools.EncryptSo;
import io.renvovex.tools.Keystore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtils {

    public static final String emial_pattern = "";
    public static final String phone_pattern = "";
    private static final String NUM_OR_LET = "";

    /**
     * Splits str at index and rejoins it with subString wrapped in single spaces, e.g. "abcd",
     * "X", 2 gives "ab X cd". index must lie in 0..str.length() or substring throws
     * StringIndexOutOfBoundsException, and a null str throws NullPointerException.
     */
    public static String appendString(String str, CharSequence subString, int index) {
        String strs = new String();
        String str1s = str.substring(0, index);//取前一段字符串
        String str2s = str.substring(index, str.length());//取第二段字符串
        strs = str1s + " " + subString + " " + str2s ;
        return strs;
    }
    public static CharSequence appendSpanString(int colorId, String text, String subString, int index) {
        // The spaced text from appendString goes to SpanStringUtils.getHightLightText together
        // with subString, so the inserted piece is the one looked up for highlighting.
        String str = appendString(text, subString, index);
        return SpanStringUtils.getHightLightText(colorId,str,subString);
    }
    /**
     * 字符串转md5
     *
     * @param password
     * @return
     */
    public static String string2MD5(String password) {
        // Stays empty and is returned as is when the digest algorithm lookup throws
        // NoSuchAlgorithmException; the input is hashed from its platform-default-charset bytes.
        String encryptStr = new String();
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("");
            msgDigest.update(password.getBytes());
            byte[] digest = msgDigest.digest();
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; e.g. byte -15
                // becomes 241 and prints as f1.
                int digestInt = digest[i];
                if (digestInt < 0) {
                    digestInt += 256;
                }
                // Values below 16 would print as a single hex digit, so a leading 0 keeps every
                // byte at exactly two lowercase characters: 10 becomes 0a.
                if (digestInt < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(digestInt));
            }
            encryptStr = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encryptStr;

    }

    public static boolean isEmpty(String strData) {
        // Trimming first makes whitespace-only input count as empty; null skips the trim and
        // TextUtils.isEmpty treats it as empty. The literal "null" is not empty here, unlike
        // isEmptyOrNull.
        if (null != strData) {
            strData = strData.trim();
        }
        return (TextUtils.isEmpty(strData));
    }

    public static boolean isNoEmpty(String strData) {
        return !isEmpty(strData);
    }

    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * @return 00:00:00
     */
    public static String getTimeFromSecond(long time) {
        // Splits the seconds into days, hours, minutes and seconds, then folds the days back into
        // hours, so the hour field is unbounded: 90061 s is 1 day 1 h 1 min 1 s and comes out as
        // 25:01:01.
        long day = time / (3600 * 24);
        time = time - (3600 * 24) * day;
        long hour = time / 3600;
        time = time - 3600 * hour;
        long min = time / 60;
        long sec = (time - 60 * min) / 1;
        if (day > 0) {
            hour = hour + day * 24;
        }
        // Each part is padded to at least two digits; hours of 100 or more simply print wider.
        String hourstr = hour < 10 ? "0" + hour : hour + "";
        String minstr = min < 10 ? "0" + min : min + "";
        String secstr = sec < 10 ? "0" + sec : sec + "";
        String result = hourstr + ":" + minstr + ":" + secstr;
        return result;
    }

    public static String getDateFromMileSecond1(long mileSecond) {
        // Like the other pattern formatters below, this uses the device's default time zone and
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.format(new Date(mileSecond));
    }

    public static String getLongToStr1(long time) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }

    /**
     * 转换成天数
     *
     * @param time
     * @return
     */
    public static String getLongToDayStr(long time) {
        // Counts whole days in a millisecond span, truncating: 129600000 ms (1.5 days) gives "1",
        // and any span under one day, zero or negative gives "".
        int day = (int) (time / (24 * 3600 * 1000));
        return day > 0 ? String.valueOf(day) : "";
    }

    /**
     * 转换成当天结束的最后一秒
     *
     * @param time
     * @return
     */
    public static long dayToEndDay(long time) {
        // Keeps the calendar date in the default zone and moves the clock to 23:59:59;
        // Calendar.set does not touch the millisecond field, so an input at 10:15:30.250 returns
        // 23:59:59.250 of the same day.
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(time);
        int y = cd.get(Calendar.YEAR);
        int m = cd.get(Calendar.MONTH);
        int d = cd.get(Calendar.DATE);
        cd.set(y, m, d, 23, 59, 59);
        return cd.getTimeInMillis();
    }

    public static String getLongToStr2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static String getDateFromMileSecond(long mileSecond) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(new Date(mileSecond));
    }

    public static String getDate(long mileSecond) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date(mileSecond));
    }

    /**
     * 获取两个时间戳之间的天数
     */
    public static long getTimeDistance(long starttime, long endtime) {
        // Integer division truncates toward zero, so 47 hours apart gives 1 and a reversed 47-hour
        // span gives -1.
        long distance = (endtime - starttime) / (24 * 60 * 60 * 1000);
        return distance;
    }

    public static String getTimeFromMileSecond(long mileSecond) {
        SimpleDateFormat format = new SimpleDateFormat("");
        return format.format(new Date(mileSecond));
    }

    public static String getYearMonthDay(long mileSecond) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(new Date(mileSecond));
    }

    public static String getMonthDay(long mileSecond) {
        SimpleDateFormat format = new SimpleDateFormat("");
        return format.format(new Date(mileSecond));
    }

    public static String getYearMonthDay2(long mileSecond) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date((mileSecond)));
    }

    public static String getHourSecond(long mileSecond) {
        SimpleDateFormat format = new SimpleDateFormat("");
        return format.format(new Date(mileSecond));
    }

    public static String getDayFromMileSecond(long mileSecond) {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        return format.format(new Date(mileSecond));
    }

    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date());
    }

    public static String getCurrentYear() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(new Date());
    }

    public static String getCurrentMonth() {
        SimpleDateFormat format = new SimpleDateFormat("MM");
        return format.format(new Date());
    }

    public static String getCurrentDay() {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        return format.format(new Date());
    }

    public static String getImageNameFromDate() {
        SimpleDateFormat format = new SimpleDateFormat("");
        // A six-digit random number from random(6) is appended to the formatted current time.
        String title = format.format(new Date());
        title += random(6);
        return title;
    }

    /**
     * @param year
     * @param month
     * @return 返回某月的1日星期几
     */
    public static String getFirstMonthDay(int year, int month) {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.YEAR, year);
        // month is 1-based while Calendar months are 0-based, hence month - 1.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Field 7 is Calendar.DAY_OF_WEEK, so the result runs from "1" for Sunday to "7" for
        // Saturday.
        return cal.get(7) + "";
    }

    /**
     * @param year
     * @param month
     * @return 返回某月有多少天
     */
    public static int getMonthAllDay(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Moving to day 1 keeps a current day such as the 31st from rolling a short month like
        // February into March before the maximum is read; e.g. 2024, 2 gives 29.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * @param year
     * @param month
     * @return 返回某个时间戳
     */
    public static long getDayTimestamp(int year, int month, int day) {
        // The time of day keeps the current clock value, so the result is not midnight; Calendar
        // is lenient by default, so day 32 of January lands on 1 February.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.getTimeInMillis();
    }

    public static float stringToFloat(String strData) {
        // null, empty and the literal "null" become "" and return 0; anything else is parsed only
        // after passing the regex gate and otherwise also yields 0.
        String str = stringNoNull(strData);
        float fNum = 0.00f;
        if ("".equals(str))
            return 0.00f;

        if (Pattern.compile("").matcher(str).matches()) {
            fNum = Float.parseFloat(str);
        }

        return fNum;
    }

    public static double stringToDouble(String strData) {
        // Same flow as stringToFloat but with double precision.
        String str = stringNoNull(strData);
        double fNum = 0;
        if ("".equals(str))
            return 0;

        if (Pattern.compile("").matcher(str).matches()) {
            fNum = Double.parseDouble(str);
        }

        return fNum;
    }

    public static String stringToDoubleStr(String strData) {
        // Input goes through stringToDouble first, so unparsable text is formatted as 0.
        double fNum = stringToDouble(strData);
        String dnum = String.format("", fNum);
        return dnum;
    }

    public static String stringToFloatStr(String strData) {
        float fNum = stringToFloat(strData);
        String dnum = String.format("", fNum);
        return dnum;
    }

    public static double stringToLatlngStr(String strData) {
        // Round-trips the value through the format string and back through stringToDouble, so the
        // returned double keeps only the precision the formatted text carries.
        double fNum = stringToDouble(strData);
        String str = String.format("", fNum);
        fNum = stringToDouble(str);
        return fNum;
    }

    public static String stringNoNull(String str) {
        // Maps null, empty and the exact text "null" to ""; other input, including whitespace,
        // comes back untouched.
        if (TextUtils.isEmpty(str) || "null".equals(str))
            return "";

        return str;
    }

    public static boolean isSIMReady(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = phoneMgr.getSimState();

        // Only SIM_STATE_READY counts; absent, locked or unknown SIM states all give false.
        if (TelephonyManager.SIM_STATE_READY == simState) {
            return true; //state为5为手机SIM卡正常
        }
        return false;
    }

    public static String initOrder() {
        // Concatenates the formatted time, the six random digits from getImageNameFromDate and
        // four more random digits.
        String title = StringUtils.getImageNameFromDate() + StringUtils.random(4);

        return title;
    }

    public static int random(int length) {
        StringBuffer randomStr = new StringBuffer();

        // The first digit is drawn from 1..9 so the number never has a leading zero and has
        // exactly length digits, e.g. length 6 gives 100000..999999; length 0 or below still
        // yields one digit.
        randomStr.append((int) ((Math.random() * 9 + 1)));

        for (int i = 0; i < length - 1; i++) {
            randomStr.append((int) (Math.random() * 10));
        }
        // Integer.parseInt throws NumberFormatException when the digits exceed the int range,
        // which happens for any length above 10 and for some 10-digit values.
        int ret = Integer.parseInt(randomStr.toString());
        return ret;
    }

    public static boolean isEmptyOrNull(String strData) {
        // Adds the literal "null" to isEmpty's checks; since stringNoNull compares before
        // trimming, " null " is not treated as null.
        strData = stringNoNull(strData);
        return (isEmpty(strData));
    }

    public static String longToString(long currentTime, String formatType) {
        String result = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
            // DateFormat.format(Object) accepts the autoboxed Long as epoch milliseconds; an
            // invalid pattern throws IllegalArgumentException, which is swallowed so null is
            // returned.
            result = dateFormat.format(currentTime);
        } catch (Exception e) {
        }
        return result;
    }

    public static Date StringToDate(String temp) {
        Date time = null;
        SimpleDateFormat time_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // null, empty and "null" return null without parsing; a ParseException prints its
            // trace and also leaves time null.
            if (temp != null && temp.toString().length() != 0 && !"null".equals(temp.toString())) {
                time = time_sdf.parse(temp);
            } else {
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String StringToDateMin(long time) {
        // Formats epoch milliseconds to minute precision in the default zone; nothing is parsed
        // here despite the name.
        SimpleDateFormat time_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return time_sdf.format(new Date(time));
    }

    public static Date StringToDate(String temp, String formtType) {
        Date time = null;
        // A malformed formtType throws IllegalArgumentException from the constructor, which the
        // ParseException catch does not handle.
        SimpleDateFormat time_sdf = new SimpleDateFormat(formtType);
        try {
            if (temp != null && temp.toString().length() != 0 && !"null".equals(temp.toString())) {
                time = time_sdf.parse(temp);
            } else {
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String getFeeNotEmpty(String feeStr) {
        // null, empty and "null" all become "0"; any other text is returned unchanged.
        if ("".equals(StringUtils.stringNoNull(feeStr)))
            return "0";

        return StringUtils.stringNoNull(feeStr);
    }

    //验证手机号是否正确
    public static boolean checkCellPhone(String cellPhoneNr) {
        return startCheck("", cellPhoneNr);
    }

    //开始验证正则式
    public static boolean startCheck(String pattern, String str) {
        // The pattern is compiled on every call and matches() requires the whole string to match;
        // a null str throws NullPointerException.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isNumber(String str) {
        // Needs at least one leading digit: "5", "5." and "5.25" match, while ".5" and "-5" do
        // not.
        return startCheck("^[0-9]+(.[0-9]*)?$", str);
    }

    public static boolean isPhone(String phone) {
        return !isEmpty(phone) && startCheck("", phone);
    }

    /**
     * 验证身份证号
     */
    public static boolean isCard(String strCard) {
        String regex0 = "";
        // Plain 15- or 18-digit strings are accepted by these two patterns; the input is
        // lowercased before all three checks, and null throws NullPointerException.
        String regex1 = "[0-9]{15}";
        String regex2 = "[0-9]{18}";
        strCard = strCard.toLowerCase();
        return strCard.matches(regex0) || strCard.matches(regex1) || strCard.matches(regex2);
    }

    //验证email
    public static boolean checkEmail(String str) {
        return !isEmpty(str) && startCheck("", str);
    }

    public static String hiddenSomeChar(String name) {
        // Defaults to keeping the first 3 characters and masking indices 3 through 6 with "*".
        return hiddenSomeChar(name, 3, 6);
    }

    public static String hiddenSomeChar(String name, String tag) {
        return hiddenSomeChar(name, 3, 6, tag);
    }

    public static String hiddenSomeChar(String name, int start, int length) {
        return hiddenSomeChar(name, start, length, "*");
    }

    public static String hiddenSomeChar(String name, int start, int length, String tag) {
        if (StringUtils.isEmpty(name))
            return "";

        // A name no longer than start is replaced entirely by three tags, hiding its length.
        if (name.length() <= start)
            return tag + tag + tag;

        StringBuilder sb = new StringBuilder();
        sb.append(name.substring(0, start));
        // length is an end index, not a count: indices start..length inclusive get one tag each,
        // so 3 and 6 write four tags.
        for (int i = start; i <= length; i++)
            sb.append(tag);
        // Names shorter than length + 1 end after the tags, e.g. "12345" gives "123****"; longer
        // ones keep the tail, so "13812345678" gives "138****5678".
        if (name.length() < length + 1)
            return sb.toString();

        sb.append(name.substring(length + 1, name.length()));
        return sb.toString();
    }

    /**
     * 显示头尾2段字符串 中间**** Length是2段style
     */
    public static String showSomeChar(String name, int start, int Length, boolean isShowLast) {
        if (isEmptyOrNull(name))
            return "";

        // Text too short to take Length characters from start is shown only as "***".
        if (name.length() <= (start + Length))
            return "***";

        StringBuilder sb = new StringBuilder();
        // Characters before start are dropped, not shown; e.g. "abcdefghij", 0, 3, true gives
        // "abc****hij", and with isShowLast false it gives "abc****".
        sb.append(name.substring(start, start + Length));
        sb.append("****");
        if (isShowLast && name.length() > Length * 2) {
            sb.append(name.substring(name.length() - Length, name.length()));
        }
        return sb.toString();
    }

    /**
     * 交易地址显示头尾各4位 中间******
     */

    public static String showSomeCharAddress(String name) {
        if (isEmptyOrNull(name))
            return "";

        // Nine or more characters are needed so the kept head and tail never overlap:
        // "abcdefghijkl" becomes "abcd******ijkl".
        if (name.length() <= 8)
            return "***";

        StringBuilder sb = new StringBuilder();
        sb.append(name.substring(0, 4));
        sb.append("******");
        sb.append(name.substring(name.length() - 4, name.length()));
        return sb.toString();
    }

    /**
     * 00:00:00
     * 10:10:10
     */
    public static String ssToString(int second) {
        StringBuffer strBuf = new StringBuffer();

        // Hours appear only when positive and are not zero-padded, while minutes and seconds
        // always use two digits: 3725 gives "1:02:05" and 65 gives "01:05".
        int hours = second / 3600;
        int secs = second % 3600;
        int minutes = secs / 60;
        secs = secs % 60;

        if (hours > 0) {
            strBuf.append(hours + ":");
        }

        strBuf.append(addZero(minutes) + ":").append(addZero(secs));

        return strBuf.toString();
    }

    /**
     * 10 -> 10
     * 5 -> 05
     */
    public static String addZero(int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }


    /**
     * 计算key(获取秘钥)，强校验（特殊字符验证）
     */
    public static String deCodePrivateNoLimit(String strJsonDecoded, String encodePassword, int encodeType) {
        String pwd = encodePassword;

        // First attempt uses the password exactly as given.
        String key = StringUtils.deCodePrivate(strJsonDecoded, pwd, encodeType);
        // 解码失败时去掉密码中的特殊字符再试
        if (StringUtils.isEmptyOrNull(key) || !key.startsWith("")) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pwd.length(); i++) {
                // Retry keeps only the password characters that individually pass the regex check.
                if (startCheck("", String.valueOf(pwd.charAt(i)))) {
                    sb.append(pwd.charAt(i));
                }
            }
            // If filtering removed nothing, a second attempt would repeat the first, so the method
            // gives up with "".
            if (pwd.length() == sb.length()) {
                return "";
            }
            LogUtils.i("add other char");
            key = StringUtils.deCodePrivate(strJsonDecoded, sb.toString(), encodeType);
            if (StringUtils.isEmptyOrNull(key) || !key.startsWith("")) {
                return "";
            }
        }
        // The first 8 characters of the decoded text are stripped; a result shorter than 8 throws
        // StringIndexOutOfBoundsException.
        return key.substring(8);
    }

    public static String deCodePrivate(String dataContent, String pwd, int encodeType) {
        String resultStr = null;
        try {
            if (TextUtils.isEmpty(pwd)) {
                pwd = "";
            }
            // encodeType 1 sends the UTF-8 bytes to Keystore.decrypt with pwd and reads the result
            // as UTF-8; every other value uses the Base64 plus XOR branch.
            if (encodeType == 1) {
                byte data[] = dataContent.getBytes("UTF-8");
                byte[] result = Keystore.decrypt(pwd, data);
                long decodeTime = System.currentTimeMillis();
                return new String(result, "UTF-8");
            } else {
                byte[] eData = Base64.decode(dataContent, Base64.DEFAULT);
                if (eData == null) {
                    return null;
                }
                byte[] mData = new byte[eData.length];
                System.arraycopy(eData, 0, mData, 0, mData.length);

                // The XOR key is the uppercase hex digest of pwd, so only its ASCII hex characters
                // are ever used as key bytes.
                String strKey = StringUtils.string2MD5(pwd).toUpperCase();
                byte[] key = strKey.getBytes("UTF-8");
                byte[] result = new byte[mData.length];
                int k = 0;
                int len = key.length;
                for (int i = 0; i < mData.length; i++) {
                    // 异或解密
                    result[i] = (byte) (key[k] ^ mData[i]);
                    k++;
                    // Wrapping k back to 0 makes each byte use key[i % len], so with a
                    // 32-character key the byte at index 32 reuses key[0].
                    if (k == len) {
                        k = 0;
                    }
                }
                resultStr = new String(result, "UTF-8");
            }

        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resultStr;
    }

    public static String deCodePrivateNew(String dataContent, String pwd) {
        String resultStr = null;
        try {
            if (TextUtils.isEmpty(pwd)) {
                pwd = "***";
            }
            // The password is reduced by MD5Util.md5 before it is used with EncryptSo.encbuffer.
            pwd = MD5Util.md5(pwd);
            String s = MethodUtils.getAndroidId();
            byte[] result = s.getBytes();
            HexUtil.bytesToHexString(result);
            // result is read again after this call, so whatever encbuffer leaves in the array
            // becomes the hex text that is hashed into the XOR key; the key therefore depends on
            // the value from MethodUtils.getAndroidId as well as the password.
            EncryptSo.encbuffer(result, pwd);
            String utf8 = HexUtil.bytesToHexString(result);

            String strKey = StringUtils.string2MD5(utf8).toUpperCase();

            byte[] eData = Base64.decode(dataContent, Base64.DEFAULT);
            if (eData == null) {
                return null;
            }

            byte[] mData = new byte[eData.length];
            System.arraycopy(eData, 0, mData, 0, mData.length);

            byte[] rData = new byte[mData.length];
            byte[] key = strKey.getBytes("UTF-8");

            int k = 0;
            int len = key.length;
            // Same cycling XOR as in deCodePrivate, only with the device-derived key.
            for (int i = 0; i < mData.length; i++) {
                // 异或解密
                rData[i] = (byte) (key[k] ^ mData[i]);

                k++;
                if (k == len) {
                    k = 0;
                }
            }
            resultStr = new String(rData, "UTF-8");

        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resultStr;
    }


    public static boolean writeJson(String strJson, String path, String fileName) {
        boolean flag = true;
        try {
            File file = new File(path, fileName);

            // Missing parent directories are created before the file is written.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Deleting and recreating the file means the new content fully replaces the old
            // instead of being appended.
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            // Text is written as UTF-8; any exception along the way prints its trace and makes the
            // method return false.
            OutputStreamWriter oos = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            oos.write(strJson);
            oos.flush();
            oos.close();

        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 根据格式获取格式时间
     *
     * @param currentTime
     * @param formatType
     * @return
     */
    public static Date longToDate(long currentTime, String formatType) {
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        // Formatting here uses the device zone while stringToDate parses in GMT+8, so fields
        // dropped by the pattern are truncated and the result shifts by the zone difference: on a
        // UTC device with "yyyy-MM-dd", 10:00 UTC becomes that date's midnight GMT+8, which is
        // 16:00 UTC the day before.
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
        return date;
    }

    /**
     * 把date类型的时间转换为string
     *
     * @param data
     * @param formatType
     * @return
     */
    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * 把String类型转换为Date类型
     *
     * @param strTime
     * @param formatType
     * @return
     */
    public static Date stringToDate(String strTime, String formatType) {
        // A ParseException is logged and null is returned; a null strTime throws
        // NullPointerException from parse, which is not caught.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        // 北京时区
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            LogUtils.e(e.toString());
        }
        return date;
    }

    /**
     * 判断是否同一天(相对于北京时区而言)
     *
     * @param date1 date1
     * @param date2 date2
     * @return
     */
    public static boolean inSameDay(Date date1, Date date2) {
        if (date2 == null) {
            return false;
        }
        // Year and day-of-year are compared in GMT+8, not the device zone, so 15:00 UTC and 17:00
        // UTC on the same UTC day fall on 23:00 and 01:00 GMT+8 and give false.
        Calendar calDateA = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calDateA.setTime(date1);

        Calendar calDateB = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calDateB.setTime(date2);

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.DAY_OF_YEAR) == calDateB
                .get(Calendar.DAY_OF_YEAR);
    }

    /**
     * wallet balance计算专用
     *
     * @param x
     * @param y
     * @param isKill
     * @return
     */
    //相加
    public static String addWallet(String x, String y, boolean isKill) {
        // new BigDecimal throws NumberFormatException for non-numeric text such as "-" or "null";
        // with isKill false the exact sum comes back, with true it is truncated by
        // decimalToString: "0.1234567" plus "0.0000001" gives "0.1234568" or "0.123456".
        BigDecimal result = new BigDecimal(x).add(new BigDecimal(y));
        if (!isKill) {
            return result.toPlainString();
        }
        return decimalToString(result);
    }

    //相减
    public static String subtractWallet(String x, String y, boolean isKill) {
        // Same rules as addWallet, applied to x minus y.
        BigDecimal result = new BigDecimal(x).subtract(new BigDecimal(y));
        if (!isKill) {
            return result.toPlainString();
        }
        return decimalToString(result);
    }

    /**
     * 提供（相加）运算的方法。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double addDouble(double v1, double v2) {
        // Double.toString yields the shortest decimal text of each value, so 0.1 + 0.2 returns 0.3
        // instead of the binary 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 直接转换BigDecimal
     *
     * @param v1
     * @param v2
     * @return
     */
    public static BigDecimal addBigDecimalFromStr(String v1, String v2) {
        // A bare "-" is treated as zero; any other non-numeric text still throws
        // NumberFormatException.
        String value1 = v1.equals("-") ? "0" : v1;
        String value2 = v2.equals("-") ? "0" : v2;
        return new BigDecimal(value1).add(new BigDecimal(value2));
    }

    public static String addBigDecimalFromStrBynode(String v1, String v2) {
        // A "-" in either operand is passed through as the whole result instead of being added.
        if (v1.equals("-")) {
            return "-";
        } else if (v2.equals("-")) {
            return "-";
        } else {
            BigDecimal b1 = new BigDecimal(v1);
            BigDecimal b2 = new BigDecimal(v2);
            return decimalToString(b1.add(b2));
        }
    }

    /**
     * 除去结尾的0
     * 保留小数点后6位（舍去）
     *
     * @return
     */


    public static String decimalToString(BigDecimal getValue) {
        //保留小数点后6位，直接舍去
        String value = getValue.setScale(6,
                BigDecimal.ROUND_DOWN)
                //
                .stripTrailingZeros()
                //
                .toPlainString();
        // ROUND_DOWN truncates toward zero, so 1.23456789 gives 1.234567 and -0.0000009 gives 0;
        // stripTrailingZeros then trims 2.500000 to 2.5, and toPlainString prints 1E+3 as 1000.
        return value.equalsIgnoreCase("") ? "0" : value;
    }

    public static String decimalToString2(BigDecimal getValue) {
        //保留小数点后2位，直接舍去
        String value = getValue.setScale(2,
                BigDecimal.ROUND_DOWN)
                //
                .stripTrailingZeros()
                //
                .toPlainString();
        // Same as decimalToString with two places: 3.999 gives 3.99 and 5.10 gives 5.1.
        return value.equalsIgnoreCase("0.00") ? "0" : value;
    }

    public static String stringToKillZero(String getValue) {
        // Any text containing "-", including a negative number like "-1.5000000", is returned
        // unchanged; "null" gives "", and anything else is truncated to six places, throwing
        // NumberFormatException when it is not numeric.
        if(getValue.contains("-")){
            return getValue;
        }else if(getValue.equals("null")) {
            return "";
        } else {
            return decimalToString(new BigDecimal(getValue));
        }
    }

    public static String decimalKillZero(BigDecimal value) {
        // compareTo ignores scale, so 0.000 also returns "0"; other values only lose trailing
        // zeros without rounding, e.g. 1.2300 gives "1.23" and 100 stays "100".
        if (value.compareTo(new BigDecimal("0")) == 0) {
            return "0";
        }
        return value.stripTrailingZeros()
                .toPlainString();
    }

    public static String killZero(double value) {
        // Whole values print without a fraction, 3.0 gives "3"; values outside the int range
        // saturate in the cast, fail the equality test and go to doubleFormat, so 1e10 prints as
        // "10000000000".
        int t = (int) value;
        if (value == t) {
            return String.valueOf(t);
        } else {
            return doubleFormat(value);
        }
    }

    public static String substringReplace(String text, String str, int toBeFillEdStrLength) {
        if (StringUtils.isEmptyOrNull(text)) {
            return "";
        } else {
            // Text longer than the limit is cut to toBeFillEdStrLength characters and str is
            // appended three times: "abcdefgh", ".", 5 gives "abcde..."; shorter text is returned
            // whole.
            if (text.length() > toBeFillEdStrLength) {
                StringBuilder equential = new StringBuilder();
                for (int ex = 0; ex < 3; ++ex) {
                    equential.append(str);
                }

                text = text.substring(0, toBeFillEdStrLength) + equential.toString();
            }
            return text;
        }
    }

    public static boolean isNumOrLet(char pwd) {
        // The single character is wrapped as a one-character string so startCheck can match it.
        return startCheck("", String.valueOf(pwd));
    }

    /**
     * 生成Json串对应的密文串
     */
    public static String enCodePrivate(String strJson, String pwd) {
        String strJsonEncode = null;
        try {
            byte[] data = ("" + strJson).getBytes("UTF-8");
            // The Keystore.encrypt output bytes are read as UTF-8 and every newline is stripped;
            // any exception prints its trace and returns null.
            byte[] result = Keystore.encrypt(pwd, data);
            strJsonEncode = new String(result, "UTF-8");
            strJsonEncode = strJsonEncode.replaceAll("\n", "");
            LogUtils.d("enCodePrivate: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strJsonEncode;
    }

    /**
     * 生成Json串对应的密文串,采用异或加密方式
     */
    public static String enJsonFile(String strJson) {
        String resultStr = null;
        try {
            strJson = "" + strJson;

            byte[] data = strJson.getBytes();
            byte[] result = new byte[data.length];
            /* 取秘钥的MD5码作为秘钥 */
            String strKey = StringUtils.string2MD5("").toUpperCase();
            byte[] key = strKey.getBytes("UTF-8");

            // Each byte is XORed with key[i % key.length], the same cycling that deJsonFile
            // reproduces with its k counter, and XOR applied twice restores the input.
            int len = data.length;
            for (int i = 0; i < len; i++) {
                //异或加密
                result[i] = (byte) (data[i] ^ key[i % key.length]);
            }

            // Base64.DEFAULT wraps its output into lines; readJson joins the lines without
            // separators, and Base64.decode accepts that form.
            resultStr = new String(Base64.encode(result, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }

        return resultStr;
    }

    /**
     * 生成密文串对应的Json串,采用异或加密方式
     */
    public static String deJsonFile(String dataContent) {
        String resultStr = null;
        try {
            // Invalid Base64 throws IllegalArgumentException, which is logged and leaves the
            // result null.
            byte[] eData = Base64.decode(dataContent.getBytes("UTF-8"), Base64.DEFAULT);

            if (eData == null) {
                return null;
            }

            byte[] rData = new byte[eData.length];
            /* 取秘钥的MD5码作为秘钥 */
            String strKey = StringUtils.string2MD5("").toUpperCase();
            byte[] key = strKey.getBytes("UTF-8");
            int k = 0;
            int len = eData.length;
            for (int i = 0; i < len; i++) {
                //异或解密
                rData[i] = (byte) (eData[i] ^ key[k]);

                k++;
                if (k == key.length) {
                    k = 0;
                }
            }
            resultStr = new String(rData, "UTF-8");
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return resultStr;
    }

    /**
     * 读取生成文件，然后转为Json
     *
     * @param fileName
     * @return
     */
    public static JSONObject readJson(String fileName) {
        BufferedReader reader = null;
        String laststr = "";
        JSONObject jsonObject = null;
        StringBuilder sb = new StringBuilder();
        File file = new File(fileName);
        try {
            // The file is read as UTF-8 and its lines are joined without separators before
            // decoding.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }

            LogUtils.i("==deJsonFile length: " + sb.length());

            // A null result from deJsonFile or decoded text shorter than 8 characters throws on
            // the substring below and lands in the catch.
            laststr = deJsonFile(sb.toString());
            //去除8位前缀后的js串
            laststr = laststr.substring(8, laststr.length());
            jsonObject = new JSONObject(laststr);

            reader.close();

        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        // Every failure path, including a missing file or invalid JSON, ends here with an empty
        // JSONObject, so callers never receive null.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    public static String getCompleteUrl(String text) {
        try {
            // Needs a scheme followed by text and at least one whitespace character; the greedy .*
            // runs up to the last whitespace on the line, so the match includes that whitespace,
            // and a link with nothing after it does not match.
            Pattern p = Pattern.compile("((http|ftp|https)://)+.*\\s+", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(text);
            // When find() fails, group() throws IllegalStateException, and that or a null text
            // becomes "".
            m.find();
            String url = m.group();
            return url;
        } catch (Exception ex) {
            return "";
        }
    }

    // 获得小数点后多少位，数值型
    public static int getDecimalPlaces(double number) {
        // Counts characters after the dot in Double.toString: 2.5 gives 1, 3.0 also gives 1
        // because ".0" is always printed, and 1.0E-5 gives 4 since the exponent characters are
        // counted.
        return (number + "").length()
                - (number + "").indexOf(".") - 1;
    }

    // 获得小数点后多少位，BigDecimal
    public static int getDecimalPlaces(BigDecimal number) {
        // Trailing zeros are dropped first, so 1.2500 gives 2 and a plain integer such as 100
        // gives 0.
        String plain = number.stripTrailingZeros().toPlainString();
        return plain.contains(".") ? plain.length() - plain.indexOf(".") - 1 : 0;
    }

    // 获得小数点后多少位，字符串
    public static int getDecimalPlacesByString(String numberStr) {
        BigDecimal number = new BigDecimal("0");
        // null and "null" count as 0 and give 0; any other non-numeric text throws
        // NumberFormatException.
        if (numberStr != null && !numberStr.equals("null")) {
            number = new BigDecimal(numberStr);
        }

        String plain = number.stripTrailingZeros().toPlainString();
        return plain.contains(".") ? plain.length() - plain.indexOf(".") - 1 : 0;
    }

    //不分组，最多显示小数点后6位
    public static String doubleFormat(double number) {
        // Uses the default locale, so the decimal separator follows it (a comma in German, for
        // example); extra fraction digits are rounded half-even, e.g. 1.23456789 gives "1.234568".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(6);
        return nf.format(number);
    }

    public static double scale(double v, int position) {
        // Going through Double.toString makes 2.345 with position 2 round half-up to 2.35, because
        // the decimal text 2.345 is rounded rather than its binary value.
        BigDecimal bigData = new BigDecimal(Double.toString(v));
        BigDecimal scaleData = bigData.setScale(position, BigDecimal.ROUND_HALF_UP);
        return scaleData.doubleValue();
    }

    public static String hiddenAddress(String strAddress) {
        // null, empty or addresses under 16 characters come back unchanged, null included; longer
        // ones keep 8 characters at each end around "******".
        if (TextUtils.isEmpty(strAddress) || strAddress.length() < 16) {
            return strAddress;
        }

        String sb = strAddress.substring(0, 8) + "******" + strAddress.substring(strAddress.length() - 8);
        return sb;
    }

    public static String getHost(String downLoadUrl) {
        String host = "";
        try {
            // The URL constructor rejects unknown schemes with MalformedURLException, which leaves
            // host as "".
            URL url = new URL(downLoadUrl);
            // replace removes every occurrence of these scheme prefixes; the host part is then cut
            // at the first "/" and any port stays, so a URL with host:8080 and a path keeps
            // host:8080.
            downLoadUrl = downLoadUrl.replace("http://", "");
            downLoadUrl = downLoadUrl.replace("https://", "");
            String data = "";
            if (downLoadUrl.contains("/")) {
                int indexNum = downLoadUrl.indexOf('/');
                data = downLoadUrl.substring(0, indexNum);
            } else {
                data = downLoadUrl;
            }
            host = url.getProtocol() + "://" + data;
        } catch (MalformedURLException e) {
        }
        return host;
    }

    public static String formatNewsNum(int newsNum) {
        String showContent = "";
        // Zero and negative counts give "", 1 to 99 are shown as is, and anything above becomes
        // "99+".
        if (newsNum <= 0) {
            return showContent;
        }
        if (newsNum > 99) {
            return "99+";
        } else {
            return String.valueOf(newsNum);
        }
    }

    /**
     * 截取保留两位小数（舍去）
     *
     * @param data
     * @return
     */
    public static double leftTwoNum(double data) {
        BigDecimal bd = BigDecimal.valueOf(data);
        // BigDecimal.valueOf uses the double's shortest decimal text, and ROUND_DOWN truncates
        // toward zero: 2.999 gives 2.99 and -2.999 gives -2.99.
        bd = bd.setScale(2, BigDecimal.ROUND_DOWN);
        return bd.doubleValue();
    }


    /**
     * 获取分钟时间格式
     *
     * @param second
     * @return
     */
    public static String timerInMin(int second) {
        SimpleDateFormat formatter = new SimpleDateFormat("");
        // Formatting in GMT+0 makes the epoch-offset date render the elapsed span itself, without
        // the device's zone offset.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        Date date = new Date(second * 1000);
        return formatter.format(date);
    }

    public static String timerInHor(int second) {
        SimpleDateFormat formatter = new SimpleDateFormat("");
        // Same GMT+0 handling as timerInMin, so the formatted fields show only the span.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        Date date = new Date(second * 1000);
        return formatter.format(date);
    }

    public static String getOtcDate(long mileSecond) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(new Date(mileSecond));
    }

    public static String addLanguage(String url) {
        String language = LocalDataProvider.getInstance().getLanguageCode();
        // A URL already holding a query gets "&language=", any other gets "?language=", with the
        // code from LocalDataProvider appended as is.
        if (url != null && url.contains("?")) {
            url += "&language=" + language;
        } else {
            url += "?language=" + language;
        }
        return url;
    }

    /**
     * 替换特殊字符为空串
     *
     * @param value
     * @return
     */
    public static String replaceSpecial(String value) {
        // null and empty give ""; otherwise each of / \ : ' " * ? < > | is removed wherever it
        // occurs.
        if (value == null || value.length() == 0) {
            return "";
        }
        return value.replace("/", "")
                .replace("\\", "")
                .replace(":", "")
                .replace("'", "")
                .replace("\"", "")
                .replace("*", "")
                .replace("?", "")
                .replace("\"", "")
                .replace("<", "")
                .replace(">", "")
                .replace("|", "");
    }


    public static String replaceSqlSpecial(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        // "/" is doubled first so the escape characters added by the later replacements are not
        // escaped again: "a/b" gives "a//b" and "a_b%" gives "a/_b/%".
        return value.replace("/", "//")
                .replace("[", "/[")
                .replace("_", "/_")
                .replace("%", "/%");
    }


    public static JSONObject readJson(Uri data) {
        BufferedReader is = null;
        JSONObject jsonObject = null;
        StringBuilder sb = new StringBuilder();
        // A null Uri returns an empty object right away without touching the content resolver.
        if (data == null) {
            return new JSONObject();
        }
        try {
            is = new BufferedReader(new InputStreamReader(WorkApp.workApp
                    .getContentResolver()
                    .openInputStream(data)
                    , "UTF-8"));
            String laststr = "";
            String tempString = null;
            while ((tempString = is.readLine()) != null) {
                sb.append(tempString);
            }

            LogUtils.i("==deJsonFile length: " + sb.length());

            laststr = deJsonFile(sb.toString());
            //去除8位前缀后的js串
            laststr = laststr.substring(8, laststr.length());
            jsonObject = new JSONObject(laststr);

            is.close();
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    public static String getDomain(String downLoadUrl) {
        return ".sample-cloud.example";
    }
}
