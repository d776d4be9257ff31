/*
 * Carries one node's fields, all held as Strings, including isOnline and count, which other code
 * might expect to be boolean or numeric. Each getter returns exactly what its setter stored, or
 * null if the setter was never called. The fields are declared after the setters, which Java
 * permits.
 */
package com.brilavia.wallet.mvp.model.resp.node;

public class NodeModel {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Kept as a String, so the caller decides which text means online; nothing here converts it.
     */
    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHdt(String hdt) {
        this.hdt = hdt;
    }

    public void setBtd(String btd) {
        this.btd = btd;
    }

    public void setCount(String count) {
        this.count = count;
    }

    private String authCode;
    private String isOnline;
    private String groupId;
    private String groupName;

    public String getName() {
        return name;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHdt() {
        return hdt;
    }

    public String getBtd() {
        return btd;
    }

    public String getCount() {
        return count;
    }

    private String hdt;
    private String btd;
    private String count;
}
