/*
 * Records one finished upload or download as a LitePal-backed row and presents it to file browser
 * lists through IBaseFileBrowserModel. Each instance gets a random taskId and the current user's
 * id when created, and equality rests on taskId alone. The browser reads completeTime as the
 * update time and maps type to a list item type. Path id, section and header get fixed answers.
 */
package com.brilavia.wallet.mvp.model.db;

import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.aldalio.global.WorkApp;

import java.util.UUID;

import org.litepal.crud.LitePalSupport;

/**
 * 已完成传输文件
 */
public class CompleteFileModel extends LitePalSupport implements IBaseFileBrowserModel {

    /**
     * Generated for each new instance and has no setter in this class, so equals tells apart two
     * records made from the same file.
     */
    private String taskId = UUID.randomUUID().toString();

    /**
     * Read from WorkApp when the object is created, so a user must already be available at that
     * moment; setUserId can replace it afterwards.
     */
    private String userId = WorkApp.getUserMe().getUserId();//用户id
    private String fileId;
    private String name;
    private boolean isFile;
    private int type;
    private String localPath;
    private String localThumbPath;
    private long size;
    private boolean isDownload;
    private String fileType;
    private ListFileItem listFileItem;
    private long createTime;
    private long completeTime;

    private boolean isAutoBak = false;

    /**
     * Starts at 0; in this class only its getter and setter touch it.
     */
    private int completeType = 0;

    public ListFileItem getListFileItem() {
        return listFileItem;
    }

    public void setListFileItem(ListFileItem listFileItem) {
        this.listFileItem = listFileItem;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isFile() {
        return isFile;
    }

    @Override
    public ListFileItem getFileInfo() {
        return listFileItem;
    }


    public void setFile(boolean file) {
        isFile = file;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Reports completeTime, not createTime, so lists ordered by update time order entries by when
     * they finished.
     */
    @Override
    public long getUpdateTime() {
        return completeTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    @Override
    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * Two CompleteFileModel objects are equal only when their taskIds match; any other non-null
     * object falls back to the inherited equals, and null gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof CompleteFileModel) {
                return ((CompleteFileModel) obj).taskId.equals(taskId);
            } else {
                return super.equals(obj);
            }
        } else {
            return false;
        }
    }

    /**
     * Always null here, so callers of getPathId must handle null for completed entries.
     */
    @Override
    public String getPathId() {
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Every entry reports section 0, and setSectionId ignores its argument, so a completed entry
     * never changes section.
     */
    @Override
    public int getSectionId() {
        return 0;
    }

    @Override
    public void setSectionId(int id) {

    }

    /**
     * Never a header, so every completed entry is shown as a plain item.
     */
    @Override
    public boolean isHeader() {
        return false;
    }

    /**
     * getIsFile and setIsFile read and write the same field as isFile and setFile; the same holds
     * for the download and auto-backup accessor pairs.
     */
    public boolean getIsFile() {
        return isFile;
    }

    public void setIsFile(boolean file) {
        isFile = file;
    }

    public boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean download) {
        isDownload = download;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setSize(long size) {
        this.size = size;
    }


    /**
     * Maps type 1 to item type 2 and type 2 to 3; any other type, 0 included, gives 4.
     */
    @Override
    public int getItemType() {
        int itemType = 4;
        if(type == 1){
            itemType = 2;
        }else if(type == 2){
            itemType = 3;
        }
        return itemType;
    }

    public boolean isAutoBak() {
        return isAutoBak;
    }

    public void setAutoBak(boolean autoBak) {
        isAutoBak = autoBak;
    }

    public boolean getIsAutoBak() {
        return isAutoBak;
    }

    public void setIsAutoBak(boolean autoBak) {
        isAutoBak = autoBak;
    }

    public int getCompleteType() {
        return completeType;
    }

    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }
}
