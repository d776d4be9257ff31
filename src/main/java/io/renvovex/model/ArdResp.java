/*
 * Response payload that wraps the list of ArdModel entries returned by the list call.
 */
package io.renvovex.model;

import com.brilavia.wallet.mvp.model.cloud.ArdModel;

import java.util.List;

public class ArdResp {
    private List<ArdModel> list;

    public List<ArdModel> getList() {
        return list;
    }

    public void setList(List<ArdModel> list) {
        this.list = list;
    }
}
