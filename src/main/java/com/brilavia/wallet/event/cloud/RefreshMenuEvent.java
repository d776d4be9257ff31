/*
 * Has no fields; an instance conveys meaning only through its class type.
 */
package com.brilavia.wallet.event.cloud;

public class RefreshMenuEvent {
    public RefreshMenuEvent(){}
}
