/*
 * Pairs a list of CompleteFileModel entries with a current item; both are stored as the caller's
 * references, not copies.
 */
package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.CompleteFileModel;

import java.util.List;

public class ToCompleteFileBroswerEvent {
    public List<CompleteFileModel> data;
    public CompleteFileModel currItem;

    public ToCompleteFileBroswerEvent(List<CompleteFileModel> data,CompleteFileModel localFileInfo) {
        this.data = data;
        this.currItem = localFileInfo;
    }
}
