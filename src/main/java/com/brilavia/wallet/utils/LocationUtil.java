/*
 * Reads location state through the system LocationManager. It reports whether GPS or network
 * location is switched on, and, once location permission is held, it returns the most accurate
 * cached fix across all providers. reportLaction looks up that fix only for a logged-in user who
 * has a custom nickname.
 */
package com.brilavia.wallet.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.brilavia.wallet.mvp.model.db.UserModel;
import com.aldalio.global.WorkApp;

import java.util.List;

public class LocationUtil {

    /**
     * 获取定位权限管理是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); //gps定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//网络定位
        return gps || network;
    }

    /**
     * 获取最后保存的定位信息
     *
     * @return
     */
    public static Location getLastKnownLocation(Context context) {
        // Either fine or coarse permission is enough; with neither, the method returns null
        // without touching the LocationManager.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取位置管理服务
        List<String> providers = locationManager.getAllProviders();
        Location bestLocation = null;
        // Every provider is queried, including disabled ones, and the fix with the smallest
        // accuracy radius wins. For example, a 12 m network fix replaces a 30 m GPS fix.
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);

            if (l == null) {
                continue;
            }
            if (bestLocation == null
                    || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * 上报用户位置
     */
    public static void reportLaction(Context context) {
        UserModel userMe = WorkApp.getUserMe();
        // getUserMe must return a user whenever the login flag is true, because the result is
        // dereferenced here.
        if (WorkApp.getShare().getBoolean("isLogin", false) && !TextUtils.isEmpty(userMe.getCustomNickname())) {
            // 用户已登录，获取最后的定位信息
            Location location = getLastKnownLocation(context);
        }


    }


}
