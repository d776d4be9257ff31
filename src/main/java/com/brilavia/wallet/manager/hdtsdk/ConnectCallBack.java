/*
 * Callback that receives one boolean saying whether a connection exists.
 */
package com.brilavia.wallet.manager.hdtsdk;

public interface ConnectCallBack {
    void hasConnect(boolean hasConnect);
}
