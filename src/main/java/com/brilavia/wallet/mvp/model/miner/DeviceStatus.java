/*
 * Device setup states, each carrying a display remark, with valueOf(int) turning a numeric state
 * into a constant.
 */
package com.brilavia.wallet.mvp.model.miner;

public enum DeviceStatus {
    UNKNOWN("未知"),

    DEVICE_STATUS_INIT("初始化中"),
    DEVICE_STATUS_INIT_FAIL("初始化失败"),
    DEVICE_STATUS_WAIT_ACTIVE("等待绑定"),
    DEVICE_STATUS_RUNNING("正在运行")
    ;

    /**
     * Maps by declaration order: 0 gives UNKNOWN, 4 gives DEVICE_STATUS_RUNNING, and 5 throws, so
     * reordering constants changes the mapping.
     */
    public static DeviceStatus valueOf(int order) {
        if( order<0 || order >= values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }
        return values()[order];
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Each enum constant is one shared instance, so this changes its remark everywhere.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;


    DeviceStatus(String remark) {
        this.remark = remark;
    }
}
