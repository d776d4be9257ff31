/*
 * Response pairing a list of PledgeCashModel rows with an int count. count is set independently of
 * rows, so it need not equal rows.size(), and rows stays null until setRows is called.
 */
package com.brilavia.wallet.mvp.model.resp.me;

import com.brilavia.wallet.mvp.model.PledgeCashModel;

import java.util.List;

public class PledgeCashRecordResponse {
    private int count;
    private List<PledgeCashModel> rows;

    public void setCount(int count) {
        this.count = count;
    }

    public void setRows(List<PledgeCashModel> rows) {
        this.rows = rows;
    }

    public int getCount() {
        return count;
    }

    public List<PledgeCashModel> getRows() {
        return rows;
    }
}
