package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.ListFileItem;

import java.util.List;

/**
 * Pairs a ListFileItem list with a current item and an int type, all stored as given with no check
 * on the type value.
 */
public class ToFileBroswerEvent {
    public List<ListFileItem> data;
    public ListFileItem currItem;
    public int type;

    public ToFileBroswerEvent(List<ListFileItem> data,ListFileItem localFileInfo, int type) {
        this.data = data;
        this.currItem = localFileInfo;
        this.type = type;
    }
}
