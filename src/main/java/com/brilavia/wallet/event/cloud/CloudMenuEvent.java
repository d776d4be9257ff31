/*
 * Has no fields; the class type alone is what an instance conveys.
 */
package com.brilavia.wallet.event.cloud;

public class CloudMenuEvent {
    public CloudMenuEvent(){}
}
