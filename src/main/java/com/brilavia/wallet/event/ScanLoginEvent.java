/*
 * Holds one url string, stored exactly as passed to the constructor.
 */
package com.brilavia.wallet.event;

public class ScanLoginEvent {
    public String url;

    public ScanLoginEvent(String url) {
        this.url = url;
    }
}
