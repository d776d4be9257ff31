/*
 * Holds one exitLogin flag, false unless the second constructor sets it.
 */
package com.brilavia.wallet.event;

public class LogoutEvent {
    public boolean exitLogin = false;

    public LogoutEvent() {
    }

    public LogoutEvent(boolean exitLogin) {
        this.exitLogin = exitLogin;
    }
}
