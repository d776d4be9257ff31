/*
 * Holds one public visibility flag, set once by the constructor.
 */
package com.brilavia.wallet.event.select;

public class EditToolbarVisibleEvent {

    public boolean isVisible;

    public EditToolbarVisibleEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
