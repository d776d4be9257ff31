/*
 * Carries a code, a message and an integer result, all set once through the constructor.
 */
package com.brilavia.wallet.mvp.model.pay;

public class ThirdPayEvent {

    private int code;
    private String msg;
    private int result;

    public ThirdPayEvent(int code, String msg, int result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }
}
