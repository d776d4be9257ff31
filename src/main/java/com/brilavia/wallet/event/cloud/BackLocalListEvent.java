/*
 * Carries a list of LocalFileInfo entries in selectData, kept as the same list reference the
 * caller passed.
 */
package com.brilavia.wallet.event.cloud;

import com.brilavia.wallet.mvp.model.db.LocalFileInfo;

import java.util.List;

public class BackLocalListEvent {
    public List<LocalFileInfo> selectData;

    public BackLocalListEvent(List<LocalFileInfo> selectData) {
        this.selectData = selectData;
    }
}
