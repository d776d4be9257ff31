package com.brilavia.wallet.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * Scores device traits to decide whether the app is running on an emulator.
 */
public class EnumUtil {
    /**
     * Each check that finds a trait missing adds one point, and two or more of the four points
     * return true. A "vbox" value in ro.build.flavor or ro.hardware returns true regardless of the
     * score.
     */
    public static boolean checkEnum(Context context) {
        // 检测逻辑，当总分大于等于2的时候就认为是模拟器
        boolean result = false;
        int switchCount = 0;

        //1.检测是否有拨打电话的功能
        Intent dialIntent = new Intent();
        // Any tel: number works here. Only whether some activity resolves ACTION_DIAL matters.
        dialIntent.setData(Uri.parse("tel:123456"));
        dialIntent.setAction(Intent.ACTION_DIAL);
        ComponentName cn = dialIntent.resolveActivity(context.getPackageManager());
        if (!(cn != null)) {//没有获取到拨号的Activity
            switchCount++;
        }
        // 2。检测baseband.version
        String baseBandVersion = EnumUtil.getProperty("gsm.version.baseband");
        // The literal text "null" counts as missing, just like null and empty.
        if (baseBandVersion == null || baseBandVersion.equals("null") || "".equals(baseBandVersion)) {
            // baseband 为 null
            switchCount++;
        }

        // 3。检测CPU对应用操作的系统类型
        if (checkCpuisIntelOrAmd()) {
            switchCount++;
        }
        // 光线传感器
        if (!hasLightSensorManager(context)) {
            switchCount++;
        }
        if (switchCount >= 2) {//当总分大于等于2的时候就认为是模拟器
            result = true;
        }
        String buildFlavor = EnumUtil.getProperty("ro.build.flavor");
        String hardWare = EnumUtil.getProperty("ro.hardware");
        // getProperty already turns empty values into null, so these null checks cover both cases.
        if ((buildFlavor != null && buildFlavor.contains("vbox")) || (hardWare != null && hardWare.contains("vbox"))) {


            result = true;
        }

        return result;

    }

    /**
     * CPU参数
     */
    public static boolean checkCpuisIntelOrAmd() {
        // /system/bin/cat /proc/cpuinfo
        String a = EnumUtil.readCpuInfo();
        // An empty or unreadable cpuinfo counts as an Intel/AMD CPU, so a failed read adds a
        // point. readCpuInfo lowercases its output, so lowercase matching is enough.
        if (StringUtils.isEmptyOrNull(a)) {
            return true;
        }

        if (a.contains("intel") || a.contains("amd")) {
            return true;
        }
        return false;

    }

    /**
     * Builds a "key===value;" dump of the detection properties plus cpuinfo. Missing properties
     * print as "null".
     */
    public static String getHardWareInfo() {
        StringBuilder info = new StringBuilder();
        String baseBandVersion = EnumUtil.getProperty("gsm.version.baseband");
        String buildFlavor = EnumUtil.getProperty("ro.build.flavor");
        String productBoard = EnumUtil.getProperty("ro.product.board");
        String boardPlatform = EnumUtil.getProperty("ro.board.platform");
        String hardWare = EnumUtil.getProperty("ro.hardware");

        info.append("baseBandVersion===").append(baseBandVersion).append(";");
        info.append("buildFlavor===").append(buildFlavor).append(";");
        info.append("hardWare===").append(hardWare).append(";");
        info.append("productBoard===").append(productBoard).append(";");
        info.append("boardPlatform===").append(boardPlatform).append(";");
        info.append("cpuinfo===").append(EnumUtil.readCpuInfo());
        return info.toString();
    }

    /**
     * Returns the lowercased cpuinfo with lines joined without separators. Returns "" if the
     * process cannot start or reading fails.
     */
    public static String readCpuInfo() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }

    /**
     * 是否有光线传感器
     */
    public static Boolean hasLightSensorManager(Context context) {
        SensorManager sensor = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null == sensor.getDefaultSensor(Sensor.TYPE_LIGHT)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 通过反射调用SystemProperties的get方法获取系统属性，空值返回null
     *
     * @param property 属性名，如 ro.product.manufacturer 、 ro.product.model
     */
    private static String getProperty(String property) {
        // Empty values become null, so callers need only a null check.
        String property2 = getPropertyText(property);
        return TextUtils.isEmpty(property2) ? null : property2;
    }
    /**
     * Calls the hidden SystemProperties.get(String) through reflection. Any failure, including a
     * missing class or method, yields null.
     */
    private static String getPropertyText(String property) {
        String ret = null;

        try {
            @SuppressLint("PrivateApi") Class SystemProperties = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("rawtypes") Class[] typeArgs = new Class<?>[1];
            typeArgs[0] = String.class;
            Method method = SystemProperties.getMethod("get", typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = property;
            Object retObj = method.invoke(null, valueArgs);
            if (retObj != null) {
                ret = (String) retObj;
            }
        } catch (Throwable t) {
        }
        return ret;
    }
    private static String exec(String command) {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedOutputStream.write(command.getBytes());
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            process.waitFor();
            return getStrFromBufferInputSteam(bufferedInputStream);
        } catch (Exception e) {
        } finally {
            if (null != bufferedOutputStream) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bufferedInputStream) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != process) {
                process.destroy();
            }

        }
        return null;
    }

    //将输入流转化为String 型
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                if (read < BUFFER_SIZE) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

}
