/*
 * Holds one public flag telling whether everything is selected.
 */
package com.brilavia.wallet.event.select;

public class SelectAllEvent {

    public boolean isSelectedAll;

    public SelectAllEvent(boolean isSelectedAll) {
        this.isSelectedAll = isSelectedAll;
    }
}
