/*
 * Holds one msg string, set by the constructor but public and mutable.
 */
package com.brilavia.wallet.event;

public class ToastEvent {
    public String msg;

    public ToastEvent(String msg) {
        this.msg = msg;
    }
}
