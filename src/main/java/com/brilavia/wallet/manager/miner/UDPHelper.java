package com.brilavia.wallet.manager.miner;

import com.blankj.utilcode.util.NetworkUtils;
import com.brilavia.config.HostConfig;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.miner.DeviceStatus;
import com.brilavia.wallet.mvp.model.miner.FindMinerBean;
import com.brilavia.wallet.mvp.model.miner.UdpReceiveBean;
import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

public class UDPHelper {

    private static final String TAG = "UDPHelper";

    // 服务器端口
    int servicePort = 12999;
    int localPort = 1288;
    // 服务器ip
    String ip = "255.255.255.255";

    boolean isRunning = true;

    // 查找矿机
    public static final int FIND_DEVICE = 1001;
    // 刷新状态
    public static final int REFRESH_STATUS = 1002;

    private static final int RECEIVE_TIME_OUT = 2000;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UDPHelper instance;


    DatagramSocket hostSocket;

    private UDPHelper() {
    }

    public static UDPHelper getInstance() {
        if (null == instance) {
            synchronized (UDPHelper.class) {
                if (null == instance) {
                    instance = new UDPHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Reuses the open socket or binds a new one to an ephemeral local port; it is synchronized
     * with close so the two cannot interleave.
     */
    public synchronized DatagramSocket getUDPSocket() throws SocketException {
        if (hostSocket == null || hostSocket.isClosed()) {
            hostSocket = new DatagramSocket();
        }
        return hostSocket;
    }

    public void send(String sendStr) {
        try {
            // Without Wi-Fi the request is dropped with only a log line.
            if (!NetworkUtils.isWifiConnected()) {
                LogUtils.i(TAG, "networkStatus is not wifi");
                return;
            }
//            服务端的端口号:12999
            DatagramSocket socket = getUDPSocket();
            InetAddress server = InetAddress.getByName(HostConfig.address(ip));
            // Encoded with the platform default charset, the same charset receive decodes with.
            byte[] sendBuf = sendStr.getBytes();
            DatagramPacket datagramPacket = new DatagramPacket(sendBuf, sendBuf.length, server, servicePort);
            socket.send(datagramPacket);
            LogUtils.d(TAG, "send = " + sendStr);
        } catch (Exception e) {
            LogUtils.d(e.toString());
        }
    }

    public void findDevice() {
        Map<String, Object> params = new HashMap<>();
        // Serializes to a JSON object such as {"reqCode":1001}.
        params.put("reqCode", FIND_DEVICE);
        send(new Gson().toJson(params));
    }

    public void refreshStatus(String deviceSn) {
        Map<String, Object> params = new HashMap<>();
        params.put("reqCode", REFRESH_STATUS);
        // The JSON carries reqCode 1002 plus deviceSn, and key order follows the HashMap.
        params.put("deviceSn", deviceSn);
        send(new Gson().toJson(params));
    }


    private FindCallback mFindCallback;


    /**
     * socket.receive blocks until a datagram arrives, so the loop ends when isRunning is cleared
     * and another packet comes, or when an exception such as a closed socket breaks the wait.
     */
    public void receive() {
        try {
            DatagramSocket socket = getUDPSocket();
            isRunning = true;
            while (isRunning) {
                // A datagram longer than 1024 bytes is cut to 1024, so the JSON will likely fail
                // to parse.
                byte[] response = new byte[1024];
                DatagramPacket receivePacket = new DatagramPacket(response, response.length);
                receivePacket.setData(response);
                socket.receive(receivePacket);
                int length = receivePacket.getLength();
                if (length > 0) {
                    String deviceIp = receivePacket.getAddress().getHostAddress();
                    // Decodes only the bytes received, using the packet's offset and length.
                    String content = new String(receivePacket.getData(), receivePacket.getOffset(), receivePacket.getLength());
                    LogUtils.d(TAG, "deviceIp = " + deviceIp + "- response = " + content);
                    // Malformed JSON throws here, which ends the whole loop and closes the socket.
                    UdpReceiveBean receiveBean = new Gson().fromJson(content, UdpReceiveBean.class);
                    if (receiveBean != null && receiveBean.getReqCode() == FIND_DEVICE) {
                        LogUtils.d(TAG, "data = " + receiveBean.getData());
                        FindMinerBean findMinerBean = receiveBean.getData();
                        if (findMinerBean != null) {
                            // The device IP comes from the packet's sender address, not from the
                            // payload.
                            findMinerBean.setIp(deviceIp);
                            DeviceStatus deviceStatus = DeviceStatus.valueOf(findMinerBean.getStatus());
                            // Running devices are skipped, and only devices in other states reach
                            // the callback.
                            if (deviceStatus == DeviceStatus.DEVICE_STATUS_RUNNING) {
//                            矿机运行中
                            } else {
                                // The callback runs on the thread that called receive.
                                if (mFindCallback != null) {
                                    mFindCallback.result(findMinerBean);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(e.toString());
        } finally {
            // Clearing the socket here means the next send or receive opens a new one on a
            // different local port.
            isRunning = false;
            close();
        }
    }

    /**
     * Closing from another thread unblocks a pending socket.receive with an exception, which ends
     * the receive loop.
     */
    public synchronized void close() {
        if (hostSocket != null) {
            hostSocket.close();
            hostSocket = null;
            LogUtils.d(TAG, " hostSocket close()");
        }
    }

    //    -----------------callback
    public void setFindCallback(FindCallback callback) {
        // Only one callback is kept, so a new one replaces the old and null stops delivery.
        mFindCallback = callback;
    }
}
