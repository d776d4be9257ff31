/*
 * Checks and requests Android runtime permissions for an Activity and handles the result of the
 * storage request. The array form of checkPermission collects each permission that is not yet
 * granted, requests only those in one call, and returns false until all are granted.
 * stroageCheckPermission and homeCheckPermission pass it the external storage write and read pair.
 * When the system answers, the Activity hands the result to toFileDetailDeal, which acts only on
 * request code 1031. On denial it offers a dialog that asks again with that same code.
 */
package com.brilavia.wallet.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.aldalio.global.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 检测某个权限是否已经被开启
     *
     * @param mActivity
     * @param permission 需要检查的权限
     * @return true权限已开启；false权限被关闭
     */
    public static boolean checkPermission(Activity mActivity, String permission) {
        // A null Activity counts as granted, so the array form requests nothing for it and returns
        // true.
        if (mActivity == null) {
            return true;
        }
        boolean check = false;
        check = ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED ? true : false;
        return check;
    }

    /**
     * 申请权限：(该方法只能在activity中调用该方法)
     *
     * @param mActivity
     * @param permission
     */
    public static void requestPermission(Activity mActivity, String permission, int requestCode) {
        // Returns quietly for a null, finishing or destroyed Activity.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        ActivityCompat.
                requestPermissions(mActivity, new String[]{permission}, requestCode);

    }

    /**
     * 批量请求权限
     *
     * @param mActivity
     * @param permission
     * @param requestCode
     */
    public static void requestPermission(Activity mActivity, String[] permission, int requestCode) {

        // Unlike the single-permission form, this one makes no null or lifecycle check, so callers
        // must pass a live Activity.
        ActivityCompat.
                requestPermissions(mActivity, permission, requestCode);

    }

    /**
     * 存储权限检测
     */
    public static boolean stroageCheckPermission(Activity mActivity, int requestCode) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        return PermissionUtils.checkPermission(mActivity, permissions, requestCode);
    }


    /**
     * 组合权限的申请，会逐步判断权限是否需要申请
     *
     * @param mActivity
     * @param permissions
     * @param requestCode
     * @return true，所有的权限都已经授权成功；false，所有的授权并没有完成
     */
    public static boolean checkPermission(Activity mActivity, String[] permissions, int requestCode) {
        // For example, if write is granted and read is denied, only read is requested and false is
        // returned. The caller learns the outcome later through the request code.
        List<String> permissionsNeed = new ArrayList<>();
        for (String p : permissions) {
            if (!checkPermission(mActivity, p)) {
                permissionsNeed.add(p);
            }
        }
        if (permissionsNeed.size() > 0) {
            String[] s = new String[permissionsNeed.size()];
            permissionsNeed.toArray(s);
            requestPermission(mActivity, s, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 首次进入应用请求的权限
     *
     * @param mActivity
     * @param requestCode
     */
    public static boolean homeCheckPermission(Activity mActivity, int requestCode) {
        return stroageCheckPermission(mActivity, requestCode);
    }

    /**
     * Callback for toFileDetailDeal: agree runs on a grant, and refuse runs when the user cancels
     * the retry dialog.
     */
    public interface PermissionListener {
        void agree();

        void refuse();
    }

    /**
     * 获取权限处理结果
     *
     * @param mActivity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void toFileDetailDeal(final Activity mActivity, int requestCode, String[] permissions, int[] grantResults, final PermissionListener listener) {
        // Other request codes are ignored. Only grantResults[0] is read, so for the two-permission
        // storage request the first result alone decides the outcome.
        if (requestCode == 1031) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (listener != null) {
                    listener.agree();
                }
            } else {
                // On a denial or an empty result, a warning dialog offers to apply again. Cancel
                // calls refuse; confirm runs the storage check again with 1031, and the system's
                // answer comes back through this method.
                new ConfirmDialog(mActivity, MethodUtils.getString(R.string.string_warn), MethodUtils.getString(R.string.download_no_permission), MethodUtils.getString(R.string.continue_apply), MethodUtils.getString(R.string.permission_btn_cancel), new DialogListener() {
                    @Override
                    public void cancel() {
                        if (listener != null) {
                            listener.refuse();
                        }
                    }

                    @Override
                    public void confirm() {
                        PermissionUtils.homeCheckPermission(mActivity, 1031);
                    }
                }).show();
            }
        }
    }
}
