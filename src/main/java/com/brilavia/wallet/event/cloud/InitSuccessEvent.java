/*
 * Stateless marker class; an instance carries nothing beyond its type.
 */
package com.brilavia.wallet.event.cloud;

public class InitSuccessEvent {
    public InitSuccessEvent(){}
}
