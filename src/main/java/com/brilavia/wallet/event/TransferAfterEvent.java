/*
 * Has no fields; the class type alone is what an instance conveys.
 */
package com.brilavia.wallet.event;

public class TransferAfterEvent {
    public TransferAfterEvent() {

    }
}
