/*
 * Holds a msg string and an isShow flag that stays true unless the two-argument constructor passes
 * false.
 */
package com.brilavia.wallet.event.cloud;

public class MainToastEvent {
    public String msg;
    public boolean isShow=true;

    public MainToastEvent(String msg) {
        this.msg = msg;
    }

    public MainToastEvent(String msg,boolean isShow) {
        this.msg = msg;
        this.isShow=isShow;
    }
}
