/* Stand-in for com.carlt.networklibs.NetworkManager: listens to CONNECTIVITY_ACTION broadcasts and
 * calls the @NetWork methods of registered observers with the current NetType (an AUTO method gets
 * every change, another one its own kind and NONE). */
package com.carlt.networklibs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.carlt.networklibs.annotation.NetWork;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetworkManager {

    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    private Application application;
    private final Map<Object, List<Method>> observers = new LinkedHashMap<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                post(getNetType());
            }
        }
    };

    public void init(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private NetType getNetType() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        String extra = info.getExtraInfo();
        return extra != null && extra.toLowerCase().contains("cmwap") ? NetType.CMWAP : NetType.CMNET;
    }

    public synchronized void registerObserver(Object observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                NetWork netWork = method.getAnnotation(NetWork.class);
                if (netWork != null && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0] == NetType.class) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        observers.put(observer, methods);
    }

    public synchronized void unRegisterObserver(Object observer) {
        observers.remove(observer);
    }

    private void post(NetType netType) {
        List<Map.Entry<Object, List<Method>>> entries;
        synchronized (this) {
            entries = new ArrayList<>(observers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : entries) {
            for (Method method : entry.getValue()) {
                NetType wanted = method.getAnnotation(NetWork.class).netType();
                if (wanted == NetType.AUTO || wanted == netType || netType == NetType.NONE) {
                    try {
                        method.invoke(entry.getKey(), netType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
