package com.aldalio.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilavia.config.HostConfig;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.AuthApi;
import standin.StandInServer;

/**
 * What the start and the tests share: one stand-in server on loopback with the setting pointed at
 * it, and Robolectric's device set up as an ordinary phone.
 */
public final class TestHost {

    private static StandInServer server;

    private TestHost() {
    }

    /** Starts the stand-in server once per JVM and points the app's hosts at it. */
    public static synchronized StandInServer server() {
        if (server != null) {
            System.setProperty(HostConfig.PROPERTY, server.baseUrl());
        } else {
            try {
                server = new StandInServer();
                System.setProperty(HostConfig.PROPERTY, server.start());
                // the ad network tells the app's server of each reward it grants
                RewardedAd.serverSideVerification = (unit, transaction, options, reward) ->
                        AuthApi.rewarded(server, options.getUserId(), options.getCustomData());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Other apps installed, a dialer, a light sensor, a baseband version and Wi-Fi, as an ordinary
     * phone has them, so the clone scan and the emulator check of MainActivity pass.
     */
    public static void ordinaryPhone(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (int i = 0; i < 6; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "org.example.app" + i;
            info.versionName = "9." + i;
            pm.installPackage(info);
            pm.setNameForUid(10100 + i, info.packageName);
        }
        pm.setNameForUid(app.getApplicationInfo().uid, app.getPackageName());
        ComponentName dialer = new ComponentName("org.example.dialer", "org.example.dialer.Dial");
        pm.addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        pm.addIntentFilterForActivity(dialer, filter);
        ShadowSystemProperties.override("gsm.version.baseband", "M8998_41.00");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
