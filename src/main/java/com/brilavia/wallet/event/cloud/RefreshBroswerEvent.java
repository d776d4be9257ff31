/*
 * Wraps a single ListFileItem, set by the constructor and replaceable through setListFileItem; the
 * item is held by reference, not copied.
 */
package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.ListFileItem;

public class RefreshBroswerEvent {
    private ListFileItem listFileItem;

    public RefreshBroswerEvent(ListFileItem item){
        this.listFileItem =item;
    }

    public ListFileItem getListFileItem() {
        return listFileItem;
    }

    public void setListFileItem(ListFileItem listFileItem) {
        this.listFileItem = listFileItem;
    }
}
