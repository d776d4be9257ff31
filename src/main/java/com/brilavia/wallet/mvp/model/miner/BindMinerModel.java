/*
 * Describes one bound miner: identity, channel, version, two profit strings and several status
 * flags, all with plain accessors. Two methods derive a display icon from version and isOnline.
 * getStatusTypeDrawableId picks a bundled drawable resource through a chain of case-insensitive
 * comparisons against MinerType constants. getMinerPng looks version up in the minerConfig map
 * held by the WebUtil singleton and returns the online or offline icon string of the matching
 * MinerConfigModel.
 */
package com.brilavia.wallet.mvp.model.miner;

import com.brilavia.wallet.utils.WebUtil;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.util.Map;

/**
 * 已绑定矿机列表数据（自有矿机）
 */
public class BindMinerModel {
    private String osType;
    private String name;
    private String deviceId;
    private String Sn;
    private String channel; //渠道
    private String version;
    private String yesHdtProfit; //滴滴收益
    private String yesBtdProfit; //BTD收益
    // 是否异常矿机 1是异常矿机
    private int dataState;
    // 是否挖矿数据，1是，0否
    private int isMortgage;
    // 是否在线
    private Boolean isOnline;
    private int day; //是否质押天数
    private String build; //矿机版本
    /**
     * Stored as text, so compare it against string values, not ints like systemStatus.
     */
    private String newSystemStatus; // 新的版本，出现返回值：1:使用,2:冻结,3:下架,
    private int systemStatus; // 老的版本，出现返回值：0:正常，1:异常


    public String getNewSystemStatus() {
        return newSystemStatus;
    }

    public void setNewSystemStatus(String newSystemStatus) {
        this.newSystemStatus = newSystemStatus;
    }

    public int getSystemStatus() {
        return systemStatus;
    }

    public void setSystemStatus(int systemStatus) {
        this.systemStatus = systemStatus;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setYesHdtProfit(String yesHdtProfit) {
        this.yesHdtProfit = yesHdtProfit;
    }

    public void setYesBtdProfit(String yesBtdProfit) {
        this.yesBtdProfit = yesBtdProfit;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public void setIsMortgage(int isMortgage) {
        this.isMortgage = isMortgage;
    }

    /**
     * Uses the Boolean wrapper, so null can be stored and returned, and both icon methods unbox
     * it.
     */
    public void setOnline(Boolean online) {
        isOnline = online;
    }

    public String getOsType() {
        return osType;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSn() {
        return Sn;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public String getYesHdtProfit() {
        return yesHdtProfit;
    }

    public String getYesBtdProfit() {
        return yesBtdProfit;
    }

    public int getDataState() {
        return dataState;
    }

    public int getIsMortgage() {
        return isMortgage;
    }

    public Boolean getOnline() {
        return isOnline;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    /**
     * 根据在线/离线 和 版本 匹配 矿机类型图标
     */
    public int getStatusTypeDrawableId() {
        // Each test calls equalsIgnoreCase on the constant, so a null version does not throw and
        // falls through to the last branch. Every ternary unboxes isOnline, so a null flag throws
        // NullPointerException in any branch. Example: version "BM6MINER" with isOnline true
        // matches bm6miner ignoring case and returns miner_bm3_xl.
        if (MinerType.android.equalsIgnoreCase(version)) {
            return isOnline ? R.drawable.miner_android_xl : R.drawable.miner_android_offline;
        } else if (MinerType.linux.equalsIgnoreCase(version)) {
            return isOnline ? R.drawable.miner_liunx_xl : R.drawable.miner_liunx_offline;
        } else if (MinerType.largeminer.equalsIgnoreCase(version)) {
            return isOnline ? R.drawable.miner_large_xl : R.drawable.miner_large_offline;
        } else if (MinerType.boxminer.equalsIgnoreCase(version)) {
            return isOnline ? R.drawable.miner_btd_xl : R.drawable.miner_btd_offline;
        } else if (MinerType.boxminer2.equalsIgnoreCase(version)) {
            return isOnline ? R.drawable.miner_box2_xl : R.drawable.miner_box2_offline;
        } else if (MinerType.bm3miner.equalsIgnoreCase(version)) {
            return isOnline ? R.drawable.miner_bm3_xl : R.drawable.miner_bm3_offline;
        } else if (MinerType.bm4miner.equalsIgnoreCase(version)) {
            // bm4miner, bm6miner, bm7miner and bm8miner all reuse the bm3 drawables; a new type
            // needs its own branch or it gets the windows icons.
            return isOnline ? R.drawable.miner_bm3_xl : R.drawable.miner_bm3_offline;
        } else if (MinerType.bm6miner.equalsIgnoreCase(version)) {
            return isOnline ? R.drawable.miner_bm3_xl : R.drawable.miner_bm3_offline;
        } else if (MinerType.bm7miner.equalsIgnoreCase(version)) {
            return isOnline ? R.drawable.miner_bm3_xl : R.drawable.miner_bm3_offline;
        } else if (MinerType.bm8miner.equalsIgnoreCase(version)) {
            return isOnline ? R.drawable.miner_bm3_xl : R.drawable.miner_bm3_offline;
        } else if (MinerType.smartminer.equalsIgnoreCase(version)) {
            // 云矿机图标
            return isOnline ? R.drawable.miner_smart : R.drawable.miner_smart_offline;
        } else {
            // Reached for a null, empty or unmatched version, including windows, Windows_ytj and
            // Windows_yh, none of which has its own branch.
            return isOnline ? R.drawable.miner_windows_xl : R.drawable.miner_windows_offline;
        }
    }

    /**
     * Returns null when version is not a key of minerConfig, so callers must handle null. Unlike
     * the case-insensitive checks above, this lookup relies on the map's own key matching, so
     * "Android" and "android" can give different results.
     */
    public String getMinerPng() {
        String type = null;
        // The map is read from the application-wide WebUtil singleton on every call, so the result
        // follows whatever that singleton holds at call time.
        Map<String, MinerConfigModel> minerConfig = WebUtil.singleton(WorkApp.getContext()).minerConfig;
        if (minerConfig.containsKey(version)) {
            MinerConfigModel model = minerConfig.get(version);
            // isOnline is unboxed only after a key matches, so a null flag throws here only for
            // configured versions.
            if (isOnline) {
                type = model.getIcon_online();
            } else {
                type = model.getIcon_offline();
            }
        }
        return type;
    }
}
