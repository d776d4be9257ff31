package com.brilavia.wallet.event;

/**
 * Hides or shows MainActivity's bottom tab bar; shown unless setHide(true).
 */
public class TabhostEvent {

    private boolean hide = false;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
