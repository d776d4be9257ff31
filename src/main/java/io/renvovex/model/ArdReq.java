/*
 * Request body holding a resource hash, an action and an optional data-center id; the constructor
 * sets only the hash and action, so the data-center id stays null until its setter is called.
 */
package io.renvovex.model;

public class ArdReq {
    private String dataCenterId;
    private String resHash;
    private String action;

    public ArdReq(String resHash, String action) {
        this.resHash = resHash;
        this.action = action;
    }

    public String getResHash() {
        return resHash;
    }

    public void setResHash(String resHash) {
        this.resHash = resHash;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDataCenterId() {
        return dataCenterId;
    }

    public void setDataCenterId(String dataCenterId) {
        this.dataCenterId = dataCenterId;
    }
}
