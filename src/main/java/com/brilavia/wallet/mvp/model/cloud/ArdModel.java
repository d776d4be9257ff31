/*
 * Holds the connection details of one network endpoint: user id, host, port, token, public key, a
 * main flag and a data center id, plus a status code and a change flag. Identity comes from
 * userId, ip, port and publicKey only. Because equals and hashCode ignore the token, both flags,
 * the code and the data center id, two entries that differ only in those count as the same.
 */
package com.brilavia.wallet.mvp.model.cloud;

/**
 * ard实体类
 */
public class ArdModel {

    private String userId;

    private String ip;

    private int port;

    private String token;

    /**
     * Not part of equals or hashCode, so main and secondary entries with the same address and key
     * are treated as equal.
     */
    private boolean isMain;
    //数据中心id
    private String dataCenterId;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    private String publicKey;

    /**
     * Starts at 1 on each new instance rather than Java's default 0.
     */
    private int code = 1;

    /**
     * Starts false; equals and hashCode ignore it, so changing it does not move an entry already
     * stored in a hash-based collection.
     */
    private boolean isChange = false;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    public String logTag() {
        return ip + port + " " + isMain;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Leaves out isMain, dataCenterId, code and isChange, so two printed entries may look alike
     * while those fields differ.
     */
    @Override
    public String toString() {
        return "ArdModel{" +
                "userId='" + userId + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", token=" + token +
                ", publicKey=" + publicKey +
                '}';
    }

    /**
     * Requires the exact same class, so a subclass instance never equals an ArdModel; a null
     * string matches only null, and port is checked first, then userId, ip and publicKey.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ArdModel ardModel = (ArdModel) o;
        if (port != ardModel.port) return false;
        if (userId != null ? !userId.equals(ardModel.userId) : ardModel.userId != null)
            return false;
        if (ip != null ? !ip.equals(ardModel.ip) : ardModel.ip != null) return false;
        return publicKey != null ? publicKey.equals(ardModel.publicKey) : ardModel.publicKey == null;
    }

    /**
     * Combines userId, ip, port and publicKey, the fields equals compares, with multiplier 31; a
     * null string adds 0.
     */
    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (ip != null ? ip.hashCode() : 0);
        result = 31 * result + port;
        result = 31 * result + (publicKey != null ? publicKey.hashCode() : 0);
        return result;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public String getDataCenterId() {
        return dataCenterId;
    }

    public void setDataCenterId(String dataCenterId) {
        this.dataCenterId = dataCenterId;
    }
}
