/*
 * Opens or previews local files with other apps through a view intent, and checks whether another
 * app is installed at a minimum version before it is launched. previewFile validates existence and
 * MIME type, showing a toast on each failure, then hands off to openFile. checkOpenApp returns
 * null when the target app can be used and otherwise a localized error message.
 */
package com.brilavia.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.brilavia.library.base.util.LogUtils;
import com.aldalio.global.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class CMSystemMethodUtils {

    /**
     * Opening the file according to android to provide the open file api
     */
    public static void openFile(Context context, File file, String type) {
        Intent intent = new Intent();
        // The new-task flag lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the intent of the action property
        intent.setAction(Intent.ACTION_VIEW);
        // Allow file:// uris to be passed to other apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        intent.setDataAndType(Uri.fromFile(file), type);// 根据文件的文件名和类型的
        // Throws if no installed activity handles the data and type; previewFile catches this and
        // shows the not-exist toast.
        context.startActivity(intent);
        Intent.createChooser(intent, "请选择应用打开文件");
    }

    public static void previewFile(Context context, File file) {
        try {
            if (!FileUtils.isFileExists(file)) {
                MethodUtils.showToast(context, MethodUtils.getString(R.string.file_not_exist));
                return;
            }
            String mimeType = MethodUtils.getMimeType(file);
            LogUtils.d("预览本地其他文件!!!" + file.getAbsolutePath() + ":" + mimeType);
            // Empty types and types rejected by the helper stop here with a cannot-preview toast
            // instead of launching.
            if (TextUtils.isEmpty(mimeType) || !MethodUtils.isCanPreview(mimeType)) {
                MethodUtils.showToast(context, MethodUtils.getString(R.string._cannot_preview_file));
                return;
            }
            openFile(context, file, mimeType);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
            MethodUtils.showToast(context, MethodUtils.getString(R.string.file_not_exist));
        }
    }

    /**
     * 检查是否可打开其他app
     */
    public static String checkOpenApp(Activity context, String appPackageName,
                                      String className, String appName, int minVersionCode) {
        // Returns null on success. An empty package or class name, or any unexpected exception,
        // gives the no-name message; className is only checked for emptiness.
        try {
            String errorMsg = null;
            if (!TextUtils.isEmpty(appPackageName) && !TextUtils.isEmpty(className)) {
                boolean appInstalled = false;
                PackageManager pm = context.getPackageManager();
                try {
                    // A NameNotFoundException here means the package is absent, which returns the
                    // not-installed message at once.
                    pm.getApplicationInfo(appPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return MethodUtils.getString(R.string.open_other_no_install, appName);
                }
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                // Scans the installed list to find the package's versionCode; with minVersionCode
                // 120 and an installed versionCode of 110 the result is the version message.
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    Log.i("appInfo", "packageName:" + packageInfo.packageName + " versionCode:" + packageInfo.versionCode + " versionName:" + packageInfo.versionName + " appName:" + packageInfo.applicationInfo.loadLabel(pm).toString());
                    if (appPackageName.equals(packageInfo.packageName)) {
                        appInstalled = true;
                        if (packageInfo.versionCode < minVersionCode) {
                            errorMsg = MethodUtils.getString(R.string.open_other_version_last, appName);
                        }
                        break;
                    }
                }
                // Reached when the package passed the lookup above but was not in the installed
                // list.
                if (!appInstalled) {
                    errorMsg = MethodUtils.getString(R.string.open_other_no_install, appName);
                }
            } else {
                errorMsg = MethodUtils.getString(R.string.open_other_no_name);
            }
            return errorMsg;
        } catch (Exception e) {
            e.printStackTrace();
            return MethodUtils.getString(R.string.open_other_no_name);
        }
    }

}
