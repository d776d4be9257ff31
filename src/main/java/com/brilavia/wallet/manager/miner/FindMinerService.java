package com.brilavia.wallet.manager.miner;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brilavia.library.base.util.LogUtils;

/**
 * 查找矿机的Service：在后台线程上接收矿机对UDPHelper广播的回复，回复经FindCallback交给搜索列表
 */
public class FindMinerService extends Service {
    private static final String TAG = "FindMinerService";

    private Thread receiveThread;

    /**
     * receive() blocks until its socket fails or is closed; a start after that listens again on a
     * new socket.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "onStartCommand");
        if (receiveThread == null || !receiveThread.isAlive()) {
            receiveThread = new Thread(() -> UDPHelper.getInstance().receive(), TAG);
            receiveThread.start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Closing the shared socket ends the blocked receive.
     */
    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        UDPHelper.getInstance().close();
        super.onDestroy();
    }
}
