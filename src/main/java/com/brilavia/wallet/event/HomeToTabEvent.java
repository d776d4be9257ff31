package com.brilavia.wallet.event;

/**
 * Asks MainActivity to switch tabs. MainActivity maps index 0 to the cloud tab, 1 to the node tab
 * and 3 to the more tab; every other index, including the default 2, selects the wallet tab.
 */
public class HomeToTabEvent {

    private int index = 2;

    public HomeToTabEvent() {
    }

    public int getIndex() {
        return index;
    }
}
