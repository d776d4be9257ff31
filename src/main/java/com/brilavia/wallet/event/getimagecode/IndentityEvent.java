/*
 * Carries an outcome flag, a token and a message. Each constructor sets only some of these,
 * leaving the rest false or null.
 */
package com.brilavia.wallet.event.getimagecode;

public class IndentityEvent {

    public boolean isOk;

    public String token;

    public String msg;


    public IndentityEvent(boolean isOk, String token ){
        this.isOk = isOk;
        this.token = token;
    }

    public IndentityEvent(boolean isOk){
        this.isOk = isOk;
    }
    public IndentityEvent(String msg )
    {
        this.msg=msg;
    }
}
