/*
 * Found-miner details: an IP address, an int status, an auth code and a bind code, shaped like the
 * sample above and stored through plain accessors. UdpReceiveBean carries one as its data field.
 */
package com.brilavia.wallet.mvp.model.miner;

public class FindMinerBean {
    /**
     * ip : 192.168.2.20
     * status : 1
     * authCode : 123456
     * bindCode : tuattuww
     */

    private String ip;
    /**
     * Reads 0 when no status was set.
     */
    private int status;
    private String authCode;
    private String bindCode;


    public String getIp() {
        return ip;
    }

    public int getStatus() {
        return status;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }
}
