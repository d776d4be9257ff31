/*
 * Keeps the app process running as a foreground service by showing an ongoing notification each
 * time the service is started. On API 26 and above it first registers a notification channel and
 * shows an icon-only notification. Older versions get a titled notification that reopens whichever
 * activity is currently on top. Binding is rejected, so the service can only be used through
 * startService.
 */
package com.brilavia.wallet.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.AllActivity;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

/**
 * 以前台通知的方式常驻后台的Service
 */
public class WhiteService extends Service {
    private static final String TAG = "WhiteService";

    //保证service常驻后台显示的通知标志
    private static final int FOREGROUND_ID = 1000;
    /**
     * Both branches use this channel id; NotificationCompat ignores it below API 26, where
     * channels do not exist.
     */
    private String CHANNEL_ID_STRING = "RenvoVex";

    /**
     * 系统第一次被请求启动的时候被调用，用于初始化Service，只会被调用一次
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "WhiteService->onCreate");
        super.onCreate();
    }

    /**
     * 系统每次被请求开启的时候回调，startService方法调用一次，本回调方法就会调用一次
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("WhiteService->onStartCommand");
        NotificationManager notification = (NotificationManager) WorkApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel whose id already exists does not create a duplicate, so
            // repeating this on every start is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_STRING, "RenvoVex", NotificationManager.IMPORTANCE_HIGH);
            notification.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING);
            builder.setSmallIcon(R.mipmap.logo);

            Notification notification1 = builder.build();  // 获取构建好的Notification
            // Id 1000 is reused on every start, so the one notification is replaced rather than
            // stacked.
            this.startForeground(FOREGROUND_ID, notification1);//服务设置为前台
        } else {
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this, CHANNEL_ID_STRING);
            notiBuilder.setSmallIcon(R.mipmap.logo);
            notiBuilder.setContentTitle(MethodUtils.getString(org.litepal.R.string.app_name));
            notiBuilder.setContentText(MethodUtils.getString(org.litepal.R.string.app_name) + MethodUtils.getString(R.string.app_is_foregound_run));
            notiBuilder.setContentInfo(MethodUtils.getString(org.litepal.R.string.app_name));
            notiBuilder.setWhen(System.currentTimeMillis());
            // With no top activity there is nothing for the tap intent to open, so startForeground
            // is skipped on this start.
            if (AllActivity.getTopActivity() == null) {
                LogUtils.d("topActivity is null!!!");
            } else {
                Intent innerIntent = new Intent(this, AllActivity.getTopActivity().getClass());
                // Request code 1 with FLAG_UPDATE_CURRENT makes repeated starts update one
                // PendingIntent instead of adding new ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notiBuilder.setContentIntent(pendingIntent);
                this.startForeground(FOREGROUND_ID, notiBuilder.build());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Any bindService call fails here, so clients must start the service rather than bind to
        // it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        LogUtils.d("WhiteService->onDestroy");
        super.onDestroy();
    }
}
