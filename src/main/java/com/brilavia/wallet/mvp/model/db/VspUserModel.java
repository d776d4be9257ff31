/*
 * Persists one user's storage account data through LitePal: capacities, used and limit space,
 * expiry time, file-list version, rebuild marker, trusteeship state and package type. Setters
 * return this for chaining. getUseSpaceDeal decides which figure counts as used space by checking
 * the current user's local private key.
 */
package com.brilavia.wallet.mvp.model.db;

import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.WorkApp;

import org.litepal.crud.LitePalSupport;

public class VspUserModel extends LitePalSupport {
    private String bitriceAddress;
    private String userId;
    private long capacity;
    private long applyCapacity;
    private long useSpace;
    private long limitSpace;
    private long limitDatetime;
    private long vspFileListVersion;
    private long rebuild;
    /**
     * 托管状态
     * 0 无状态
     * 1已启动 2 等待激活
     */
    private int isTrusteeship;
    /**
     * Marked transient, so Java serialization skips it; it is read back through
     * WorkApp.getVspUserMe in getUseSpaceDeal.
     */
    private transient String localPrivate;
    /*********************************************************************方法*******************************/

    public String getUserId() {
        return userId;
    }

    public VspUserModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getPackageType() {
        return packageType;
    }

    public VspUserModel setPackageType(String packageType) {
        this.packageType = packageType;
        return this;
    }

    /**
     * Declared among the accessors, but it is still an ordinary instance field of this model.
     */
    private String packageType;

    public long getLimitSpace() {
        return limitSpace;
    }

    public VspUserModel setLimitSpace(long limitSpace) {
        this.limitSpace = limitSpace;
        return this;
    }

    public long getLimitDatetime() {
        return limitDatetime;
    }

    public VspUserModel setLimitDatetime(long limitDatetime) {
        this.limitDatetime = limitDatetime;
        return this;
    }

    public long getUseSpace() {
        return useSpace;
    }

    public VspUserModel setUseSpace(long useSpace) {
        this.useSpace = useSpace;
        return this;
    }

    public long getCapacity() {
        return capacity;
    }

    public VspUserModel setCapacity(long capacity) {
        this.capacity = capacity;
        return this;
    }

    public long getApplyCapacity() {
        return applyCapacity;
    }

    public VspUserModel setApplyCapacity(long applyCapacity) {
        this.applyCapacity = applyCapacity;
        return this;
    }

    public long getVspFileListVersion() {
        return vspFileListVersion;
    }

    public VspUserModel setVspFileListVersion(long vspFileListVersion) {
        this.vspFileListVersion = vspFileListVersion;
        return this;
    }

    public long getRebuild() {
        return rebuild;
    }

    public VspUserModel setRebuild(long rebuild) {
        this.rebuild = rebuild;
        return this;
    }

    public int getIsTrusteeship() {
        return isTrusteeship;
    }

    public VspUserModel setIsTrusteeship(int isTrusteeship) {
        this.isTrusteeship = isTrusteeship;
        return this;
    }

    public String getLocalPrivate() {
        return localPrivate;
    }

    public VspUserModel setLocalPrivate(String localPrivate) {
        this.localPrivate = localPrivate;
        return this;
    }

    public String getBitriceAddress() {
        return bitriceAddress;
    }

    public VspUserModel setBitriceAddress(String bitriceAddress) {
        this.bitriceAddress = bitriceAddress;
        return this;
    }

    /**
     * 没用私钥，表示用用老数据。
     */
    public long getUseSpaceDeal() {
        // Checks the local key of WorkApp.getVspUserMe(), not this instance's own field. With no
        // key it returns capacity. With a key and useSpace 0 it also returns capacity, and with a
        // key and useSpace 5 it returns 5.
        if(StringUtils.isEmptyOrNull(WorkApp.getVspUserMe().getLocalPrivate()) ) {
            return capacity;
        } else if (useSpace == 0) {
            return capacity;
        }
        return useSpace;
    }
}
