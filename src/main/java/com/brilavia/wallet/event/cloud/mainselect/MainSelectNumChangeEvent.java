/*
 * Carries a selected count and, optionally, a list of ListFileItem entries. The one-argument
 * constructor leaves lists null, so readers must allow for that.
 */
package com.brilavia.wallet.event.cloud.mainselect;

import com.brilavia.wallet.mvp.model.db.ListFileItem;

import java.util.List;

public class MainSelectNumChangeEvent {

    public int selectedNum;

    public List<ListFileItem> lists;

    public MainSelectNumChangeEvent(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    public MainSelectNumChangeEvent(int selectedNum, List<ListFileItem> lists) {
        this.selectedNum = selectedNum;
        this.lists = lists;
    }
}
