package com.brilavia.wallet.widget;

/**
 * Generic result callback from a dialog or view to its screen; what the object holds depends on
 * the caller (a status code text, a JSON text or a request).
 */
public interface UICallBack {
    void handleCallBack(Object object);
}
