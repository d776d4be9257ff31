/*
 * Holds one page of NodeModel entries and a separate count. The count is not tied to the list
 * size, and a list that is never set stays null.
 */
package com.brilavia.wallet.mvp.model.resp.node;

import java.util.List;

public class NodeListModel {

    private int count;
    private List<NodeModel> list;

    public List<NodeModel> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public void setList(List<NodeModel> list) {
        this.list = list;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
