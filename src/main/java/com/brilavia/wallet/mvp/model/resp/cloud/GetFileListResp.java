/*
 * Response wrapping a list of ListFileItem entries shaped like the sample keys. getList returns
 * the stored list itself, or null if setList was never called.
 */
package com.brilavia.wallet.mvp.model.resp.cloud;

import com.brilavia.wallet.mvp.model.db.ListFileItem;

import java.util.List;

public class GetFileListResp {
    /**
     *     {"list":[{"fileName":"03.jpg",
     *     "filePath":"/image",
     *     "fileSize":8627,
     *     "fileType":"image/jpeg"}]}
     */

    private List<ListFileItem> list;

    public List<ListFileItem> getList() {
        return list;
    }

    public void setList(List<ListFileItem> list) {
        this.list = list;
    }
}
