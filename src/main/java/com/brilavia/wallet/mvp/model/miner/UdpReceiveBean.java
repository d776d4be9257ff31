/*
 * Envelope for a UDP reply, shaped like the sample above: an int reqCode and a FindMinerBean data
 * object, which is null until set.
 */
package com.brilavia.wallet.mvp.model.miner;

public class UdpReceiveBean {
    /**
     * data : {"ip":"192.168.2.20","status":1,"authCode":"123456","bindCode":"tuattuww"}
     * reqCode : 9123
     */

    private FindMinerBean data;
    private int reqCode;


    public FindMinerBean getData() {
        return data;
    }

    public void setData(FindMinerBean data) {
        this.data = data;
    }

    public int getReqCode() {
        return reqCode;
    }

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }


}
