/*
 * Wraps one message string, stored as given in a public field.
 */
package com.brilavia.wallet.event.getimagecode;

public class ExchangeToastEvent {
    public String msg;
    public ExchangeToastEvent(String msg )
    {
        this.msg=msg;
    }
}
