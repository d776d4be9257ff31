/*
 * Persists a record of a recent file action through LitePal and serves it both as a file-browser
 * model and as a multi-type list item. getItemType picks the view type, getOperType builds a label
 * from fileOperType and createTime, and getFileInfo looks up the matching ListFileItem row by
 * fileId on every call; isDownload depends on that lookup. Callers set the fields through the
 * setters, then save the record through LitePalSupport.
 */
package com.brilavia.wallet.mvp.model.db;

import com.brilavia.config.ApplicateConfig;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class RecentFileInfo extends LitePalSupport implements IBaseFileBrowserModel, MultiItemEntity {

    private static final long serialVersionUID = -6564291269144452315L;

    /**
     * Operation codes stored in fileOperType; getOperType turns each one into a display label.
     */
    public final static int CREATE = 1;
    public final static int LOOK = 2;
    public final static int UPLOAD = 3;
    public final static int RENAME = 4;
    public final static int DOWNLOAD = 5;
    public final static int AUTO_UPLOAD = 6;
    public final static int AUTO_UPLOAD_QQ = 7;
    public final static int AUTO_UPLOAD_WECHAT = 8;
    /**
     * 文件id/相册id
     */
    @Column(index = true)
    private String fileId;
    /**
     * vip 用户id
     */
    private String vistorId;
    private String name;
    private String parentID;
    private long size;
    private String fileType;
    /**
     * 本地路径
     */
    private String localPath = "";
    private String localThumbPath;
    /**
     * 1 相册id ,2媒体文件夹id , 3 媒体fileid
     */
    private int type;
    private String thumbType;
    /**
     * 列表更新时间
     */
    private long UpdataTime;
    /**
     * 时间
     */
    private long createTime;
    /**
     * 创建日期
     */
    private long createTimeDay;
    /**
     * 1创建文件夹,2打开(浏览),3上传,4，重命名，5下载
     */
    private int fileOperType = 2;

    private boolean isHeader; //this is a header
    private String other = "";
    private boolean isFile;

    @Column(ignore = true)
    private transient ListFileItem fileInfo;

    @Column(ignore = true)
    private transient boolean checkShowType = true;

    @Override
    public int getItemType() {
        if (checkShowType) {
            return ApplicateConfig.SHOW_TYPE;
        }
        // Header wins over type: a header gives 1; otherwise type 1 gives 2, type 2 gives 3, and
        // type 3 or 0 gives 4.
        return isHeader ? 1 : type == 1 ? 2 : type == 2 ? 3 : 4;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOperType() {
        switch (fileOperType) {
            case CREATE:
                // The dated labels fill their resource string with createTime formatted as month
                // and day; the three auto-backup cases use no date.
                return MethodUtils.getString(R.string.recent_file_createfolder, StringUtils.longToString(createTime, "MM月dd日"));
            case DOWNLOAD:
                return MethodUtils.getString(R.string.recent_file_download, StringUtils.longToString(createTime, "MM月dd日"));
            case RENAME:
                return MethodUtils.getString(R.string.recent_file_rename, StringUtils.longToString(createTime, "MM月dd日"));
            case UPLOAD:
                return MethodUtils.getString(R.string.recent_file_upload, StringUtils.longToString(createTime, "MM月dd日"));
            case AUTO_UPLOAD:
                return MethodUtils.getString(R.string.auto_backup);
            case AUTO_UPLOAD_QQ:
                return MethodUtils.getString(R.string.backup_qq);
            case AUTO_UPLOAD_WECHAT:
                return MethodUtils.getString(R.string.backup_wechat);
            // LOOK and any unknown code both fall through to the "open" label.
            default:
                return MethodUtils.getString(R.string.recent_file_open, StringUtils.longToString(createTime, "MM月dd日"));
        }
    }

    public int getFileOperType() {
        return fileOperType;
    }

    public void setFileOperType(int fileOperType) {
        this.fileOperType = fileOperType;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    @Override
    public String getPathId() {
        // Always null; these records carry a parentID instead.
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public boolean isDownload() {
        // Each getFileInfo call runs a database query, so this line queries once when no row
        // exists and twice when one does.
        return getFileInfo() != null ? getFileInfo().isDownload() : false;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String getLocalThumbPath() {
        return localThumbPath;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getUpdateTime() {
        return UpdataTime;
    }

    @Override
    public boolean isFile() {
        return isFile;
    }

    @Override
    public int getSectionId() {
        // The section id is fixed at 0 and the setter below ignores its argument.
        return 0;
    }

    @Override
    public void setSectionId(int sectionId) {
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpdataTime() {
        return UpdataTime;
    }

    public void setUpdataTime(long updataTime) {
        UpdataTime = updataTime;
    }

    public String getVistorId() {
        return vistorId;
    }

    public void setVistorId(String vistorId) {
        this.vistorId = vistorId;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsFile() {
        return isFile;
    }

    public void setIsFile(boolean file) {
        isFile = file;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public long getCreateTimeDay() {
        return createTimeDay;
    }

    public void setCreateTimeDay(long createTimeDay) {
        this.createTimeDay = createTimeDay;
    }

    @Override
    public ListFileItem getFileInfo() {
        // Runs on every call with no caching. The first matching row is returned; with no match it
        // returns null and leaves the old fileInfo value in place.
        List<ListFileItem> fileItems = LitePal.where("fileID = ?", fileId).find(ListFileItem.class);
        if (fileItems == null || fileItems.size() == 0) {
            return null;
        } else {
            fileInfo = fileItems.get(0);
        }
        return fileInfo;
    }

    public String getThumbType() {
        return thumbType;
    }

    public void setThumbType(String thumbType) {
        this.thumbType = thumbType;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }
}
