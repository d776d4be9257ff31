/*
 * Tells whether the current process is the app's main process. It looks up the process name among
 * the running app processes and compares it, ignoring case, with PROCESS_NAME. isAppMainProcess
 * leans toward true: an empty name or any exception counts as main, so only a name that is found
 * and differs gives false.
 */
package com.brilavia.wallet.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 判断当前进程是否是应用程序主进程
 */
public class ProcessUtils {
    public static final String PROCESS_NAME = "com.brilavia.wallet";

    public static boolean isAppMainProcess(Context context){
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            // For example, a name of PROCESS_NAME plus ":remote" does not match, so the method
            // returns false.
            String name = getAppNameByPID(context,pid);
            if (TextUtils.isEmpty(name)) {
                return true;
            }
            processName = name;
            boolean isMainProcess = PROCESS_NAME.equalsIgnoreCase(processName);
            if (isMainProcess) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }


    /**
     * Returns the name of the process with this pid, or an empty string when the service is
     * missing, no process matches, or the lookup throws.
     */
    public static String getAppNameByPID(Context context, int pid) {
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager==null){
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取进程的名称
     * @param context 上下文对象
     * @return 进程名称
     */
    public static String getProcessName(Context context) {
        // Unlike getAppNameByPID, this returns null for a null context or when no process matches,
        // and an empty string only when the service is missing. It also does not catch exceptions.
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am==null){
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
