/*
 * Carries the full LocalFileInfo list, a separate selection list and the current item; all three
 * are kept as the caller's references, so later changes to those lists show through.
 */
package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.LocalFileInfo;

import java.util.List;

public class ToLocalBroswerEvent {
    public List<LocalFileInfo> data;
    public List<LocalFileInfo> selectData;
    public LocalFileInfo currItem;


    public ToLocalBroswerEvent(List<LocalFileInfo> data,List<LocalFileInfo> selectData,LocalFileInfo localFileInfo) {
        this.data = data;
        this.selectData = selectData;
        this.currItem = localFileInfo;
    }
}
