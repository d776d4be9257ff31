/*
 * Has no fields, so only its type carries meaning to a receiver.
 */
package com.brilavia.wallet.event.select;

public class MenuSelectAllEvent {
}
