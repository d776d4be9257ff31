/*
 * Stores one user's backup preferences as a LitePal row: the last photo backup time, the
 * auto-backup switches, the Wi-Fi-only switch and the list of bucket ids chosen for backup. Most
 * setters and the bucket helpers return this so calls can be chained before saving; changes stay
 * in memory until the row is saved through LitePalSupport.
 */
package com.brilavia.wallet.mvp.model.db;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 用户设置信息
 */
public class UserSettingInfo extends LitePalSupport {
    /**
     * Indexed column, used to look up the row for a given user.
     */
    @Column(index = true)
    private String userId;
    /**
     * 自动备份相册时间
     */
    private long lastBackupPhotoComplete;

    /**
     * 是否 自动备份 本地相册photo
     */
    private boolean isAutoBackXphoto = false;


    /**
     * 仅wifi自动备份
     */
    private boolean isWifiAutoBackup = true;



    /**
     * 是否自动备份 本地通信录
     */
    private boolean isAutoBackUpAddressBook = false;
    /**
     * 备份的通讯录和相册id
     */
    private List<String> backBucketIds=new ArrayList<>();
    /**
     * 是否设置过 备份相册 id
     */
    private boolean isSetBacketBean=false;

    /**
     * Does nothing when the list is null or empty; otherwise it removes the first entry equal to
     * bucketId, if there is one.
     */
    public UserSettingInfo removeBucketId(String bucketId) {
        if (backBucketIds!=null&&backBucketIds.size()>0) {
            backBucketIds.remove(bucketId);
        }
        return this;
    }

    /**
     * Creates the list if it is null and skips duplicates: adding "a" twice leaves a single "a".
     */
    public UserSettingInfo addBucketId(String bucketId) {
        if (backBucketIds==null){
            backBucketIds =new ArrayList<>();
        }
        if (!backBucketIds.contains(bucketId)){
            backBucketIds.add(bucketId);
        }
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAutoBackXphoto() {
        return isAutoBackXphoto;
    }

    public UserSettingInfo setAutoBackXphoto(boolean autoBackXphoto) {
        isAutoBackXphoto = autoBackXphoto;
        return this;
    }

    public boolean isWifiAutoBackup() {
        return isWifiAutoBackup;
    }

    public UserSettingInfo setWifiAutoBackup(boolean wifiAutoBackup) {
        isWifiAutoBackup = wifiAutoBackup;
        return this;
    }

    public boolean isAutoBackUpAddressBook() {
        return isAutoBackUpAddressBook;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setAutoBackUpAddressBook(boolean autoBackUpAddressBook) {
        isAutoBackUpAddressBook = autoBackUpAddressBook;
    }

    public List<String> getBackBucketIds() {
        return backBucketIds;
    }

    public UserSettingInfo setBackBucketIds(List<String> backBucketIds) {
        this.backBucketIds = backBucketIds;
        return this;
    }

    public boolean isSetBacketBean() {
        return isSetBacketBean;
    }

    public UserSettingInfo setSetBacketBean(boolean setBacketBean) {
        isSetBacketBean = setBacketBean;
        return this;
    }

    public long getLastBackupPhotoComplete() {
        return lastBackupPhotoComplete;
    }

    public UserSettingInfo setLastBackupPhotoComplete(long lastBackupPhotoComplete) {
        this.lastBackupPhotoComplete = lastBackupPhotoComplete;
        return this;
    }
}
