/*
 * Has no fields, so an instance conveys meaning only through its class.
 */
package com.brilavia.wallet.event.cloud;

public class RequestNotifPermissionEvent {
    public RequestNotifPermissionEvent(){}
}
