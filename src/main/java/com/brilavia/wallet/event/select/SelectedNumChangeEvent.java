/*
 * Carries only a selected count, set once in the constructor.
 */
package com.brilavia.wallet.event.select;

public class SelectedNumChangeEvent {

    public int selectedNum;

    public SelectedNumChangeEvent(int selectedNum) {
        this.selectedNum = selectedNum;
    }

}
