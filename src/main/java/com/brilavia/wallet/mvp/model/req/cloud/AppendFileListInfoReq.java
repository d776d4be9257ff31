/*
 * Pairs a file-list version number with the ListFileItem entries being added.
 */
package com.brilavia.wallet.mvp.model.req.cloud;

import com.brilavia.wallet.mvp.model.db.ListFileItem;

import java.util.List;

/**
 * 通知 文件信息增加
 */
public class AppendFileListInfoReq {

    private long currVersion;
    /**
     * The setter stores the caller's list reference and the getter returns it as is. Later changes
     * the caller makes to that list show through here.
     */
    private List<ListFileItem> list;

    public long getCurrVersion() {
        return currVersion;
    }

    public void setCurrVersion(long currVersion) {
        this.currVersion = currVersion;
    }

    public List<ListFileItem> getList() {
        return list;
    }

    public void setList(List<ListFileItem> list) {
        this.list = list;
    }


}
