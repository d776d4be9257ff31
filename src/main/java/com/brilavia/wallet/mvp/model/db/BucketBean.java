/*
 * Holds one photo album's id, name, cover path, folder path, image count and a runtime status,
 * used for album lists and backup selection. Identity rests on bucket_id alone. The natural order
 * puts albums whose path contains DCIM ahead of the others, then sorts by name ignoring case.
 */
package com.brilavia.wallet.mvp.model.db;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.cloud.BakDefault;

import java.io.Serializable;

/**
 * 【相册信息】
 * 1.[ID] [名称] [封面地址] [图片数量] [操作状态]
 */
public class BucketBean implements Serializable, Comparable<BucketBean> {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -1469095838893559770L;
    public String bucket_id;                            //相册ID
    public String display_name;                //相册名
    public String cover_path;                    //封面路径
    public String path;
    public int count = 0;                                    //相册中的图片数量
    /**
     * Transient, so it is not serialized and reads back as 0 after deserialization.
     */
    public transient int status = 0;                            //状态位

    @Override
    public String toString() {
        return "BucketBean [display_name=" + display_name + ", count=" + count + "]";
    }

    /**
     * Uses only bucket_id, matching equals, so two albums with the same id but different names or
     * counts hash alike and compare equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bucket_id == null) ? 0 : bucket_id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        BucketBean other = (BucketBean) obj;
        if (bucket_id == null) {
            if (other.bucket_id != null) return false;
        } else if (!bucket_id.equals(other.bucket_id)) return false;
        return true;
    }

    /**
     * Example: path /sdcard/DCIM/Camera against /sdcard/Pictures gives -1, and two DCIM albums
     * named camera and Camera give 0.
     */
    @Override
    public int compareTo(BucketBean another) {
        try {
            // Matches DCIM anywhere in the path and is case-sensitive, so a folder named dcim does
            // not count.
            boolean A = this.path.contains(BakDefault.DCIM);//相册路径是否包涵DCIM
            boolean B = another.path.contains(BakDefault.DCIM);//相册路径是否包涵DCIM
            if (A && !B) return -1;
            if (!A && B) return 1;

            return this.display_name.compareToIgnoreCase(another.display_name);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return 0;
        }
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
