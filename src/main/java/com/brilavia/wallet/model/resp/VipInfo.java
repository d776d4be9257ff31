/*
 * Response model for a user's membership record, with a plain getter and setter for each of its
 * fields and no logic of its own. It carries ids, points, level, flags, a check counter and
 * several separate space amounts. Space amounts and flags are ints, while id and both timestamps
 * are longs.
 */
package com.brilavia.wallet.model.resp;

public class VipInfo {

    private long id;
    private String userId;
    private int growPoints;
    private int consumePoints;
    private int vipLevel;
    /**
     * spaceLimit, oldSpace, baseSpace, svipSpace and periodSpace are ints, so any value above
     * Integer.MAX_VALUE cannot be held. The class fixes no unit for them and does no conversion.
     */
    private int spaceLimit;
    private int oldSpace;
    //普通空间
    private int baseSpace;
    /**
     * The only String among the space-related fields. Its values are passed through without any
     * check.
     */
    private String periodSpaceType;
    private int svipSpace;
    /**
     * canExpand, svip and vip are ints rather than booleans, so callers test them by comparing
     * numbers. The class enforces no range on them.
     */
    private int canExpand;
    private int svip;
    private int vip;
    //周期空间
    private int periodSpace;
    /**
     * A long, unlike the int space amounts, and kept exactly as received, with no unit conversion
     * here.
     */
    private long periodSpaceExpireAt;
    private int checkCount;
    /**
     * Stored alongside checkCount. The class does not keep the two consistent with each other.
     */
    private long lastCheckAt;

    public String getPeriodSpaceType() {
        return periodSpaceType;
    }

    public void setPeriodSpaceType(String periodSpaceType) {
        this.periodSpaceType = periodSpaceType;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getGrowPoints() {
        return growPoints;
    }

    public void setGrowPoints(int growPoints) {
        this.growPoints = growPoints;
    }

    public int getConsumePoints() {
        return consumePoints;
    }

    public void setConsumePoints(int consumePoints) {
        this.consumePoints = consumePoints;
    }

    public int getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public long getLastCheckAt() {
        return lastCheckAt;
    }

    public void setLastCheckAt(long lastCheckAt) {
        this.lastCheckAt = lastCheckAt;
    }

    public int getSpaceLimit() {
        return spaceLimit;
    }

    public void setSpaceLimit(int spaceLimit) {
        this.spaceLimit = spaceLimit;
    }

    public int getBaseSpace() {
        return baseSpace;
    }

    public void setBaseSpace(int baseSpace) {
        this.baseSpace = baseSpace;
    }

    public int getPeriodSpace() {
        return periodSpace;
    }

    public void setPeriodSpace(int periodSpace) {
        this.periodSpace = periodSpace;
    }

    public long getPeriodSpaceExpireAt() {
        return periodSpaceExpireAt;
    }

    public void setPeriodSpaceExpireAt(long periodSpaceExpireAt) {
        this.periodSpaceExpireAt = periodSpaceExpireAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public int getOldSpace() {
        return oldSpace;
    }

    public void setOldSpace(int oldSpace) {
        this.oldSpace = oldSpace;
    }

    public int getCanExpand() {
        return canExpand;
    }

    public void setCanExpand(int canExpand) {
        this.canExpand = canExpand;
    }

    public int getSvipSpace() {
        return svipSpace;
    }

    public void setSvipSpace(int svipSpace) {
        this.svipSpace = svipSpace;
    }
}
