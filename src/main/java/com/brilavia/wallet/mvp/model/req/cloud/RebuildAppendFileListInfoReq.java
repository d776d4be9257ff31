/*
 * Request that pairs a rebuild version with ListFileItem entries and a lock value.
 */
package com.brilavia.wallet.mvp.model.req.cloud;

import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.aldalio.global.WorkApp;

import java.util.List;

public class RebuildAppendFileListInfoReq {

    private long currRebuildVersion;
    private List<ListFileItem> list;
    /**
     * Read from WorkApp shared storage under the key vspLockValue when each instance is created. A
     * value stored there later does not reach existing instances unless setLockValue is called.
     */
    private String lockValue = WorkApp.getShare().getString("vspLockValue");

    public long getCurrRebuildVersion() {
        return currRebuildVersion;
    }

    public void setCurrRebuildVersion(long currRebuildVersion) {
        this.currRebuildVersion = currRebuildVersion;
    }

    public List<ListFileItem> getList() {
        return list;
    }

    public void setList(List<ListFileItem> list) {
        this.list = list;
    }

    public String getLockValue() {
        return lockValue;
    }

    public void setLockValue(String lockValue) {
        this.lockValue = lockValue;
    }

}
