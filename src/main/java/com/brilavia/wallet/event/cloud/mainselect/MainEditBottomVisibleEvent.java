/*
 * Holds one public visibility flag, set once by the constructor.
 */
package com.brilavia.wallet.event.cloud.mainselect;

public class MainEditBottomVisibleEvent {

    public boolean isVisible;

    public MainEditBottomVisibleEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
