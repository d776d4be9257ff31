/*
 * Observer told through change whether a connection is currently present.
 */
package com.brilavia.wallet.manager.hdtsdk;

public interface ConnectObserver {
    void change(boolean hasConnect);
}
