/*
 * Stateless marker class; only the type of an instance carries meaning.
 */
package com.brilavia.wallet.event;

public class ToCloudEvent {
    public ToCloudEvent(){}
}
