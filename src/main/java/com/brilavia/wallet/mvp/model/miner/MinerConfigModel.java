/*
 * Display settings for one miner type: online and offline icon paths, a type string, Chinese and
 * English names and an int state. BindMinerModel.getMinerPng fetches an instance from the WebUtil
 * minerConfig map by version and returns icon_online or icon_offline according to its online flag.
 */
package com.brilavia.wallet.mvp.model.miner;

public class MinerConfigModel {
    /**
     * icon_offline : httpstest/mkt/1.0.0/android.png
     * icon_online : httpstest/mkt/1.0.0/android.png
     * type : android
     * name_zh : 安卓矿机
     * name_en : android
     * state : 0
     */

    private String icon_offline;
    /**
     * The underscored names match the sample keys above, and the accessors keep them, such as
     * getIcon_online.
     */
    private String icon_online;
    private String type;
    private String name_zh;
    private String name_en;
    private int state;

    public String getIcon_offline() {
        return icon_offline;
    }

    public String getIcon_online() {
        return icon_online;
    }

    public String getType() {
        return type;
    }

    public String getName_zh() {
        return name_zh;
    }

    public String getName_en() {
        return name_en;
    }

    public int getState() {
        return state;
    }

    public void setIcon_offline(String icon_offline) {
        this.icon_offline = icon_offline;
    }

    public void setIcon_online(String icon_online) {
        this.icon_online = icon_online;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName_zh(String name_zh) {
        this.name_zh = name_zh;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setState(int state) {
        this.state = state;
    }
}
