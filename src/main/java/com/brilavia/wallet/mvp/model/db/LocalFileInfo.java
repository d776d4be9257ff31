/*
 * A LitePal-stored, serializable entry for a local media file, shown in sectioned lists. Its
 * identity is `localPath`: `equals`, `hashCode`, `setIsBack` and `updateLocalInfo` all match rows
 * by it. Thumbnails are found in stages. `setLocalThumbPath(boolean)` queries MediaStore by
 * `localId`, `getImgaeThumb` falls back to the image itself, and `getVideoThumb` builds a video
 * thumbnail in the background. When the video thumbnail is ready, it saves the row and posts a
 * sticky `RefreshLocalXphotoEvent`. Header, section, child and back-up flags live only in memory.
 */
package com.brilavia.wallet.mvp.model.db;

import android.database.Cursor;
import android.provider.MediaStore;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshLocalXphotoEvent;
import com.brilavia.wallet.manager.cloud.VaRequestManager;
import com.brilavia.wallet.mvp.model.ISection;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.media.CMImageUtils;
import com.aldalio.global.WorkApp;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 本地文件对象
 */
public class LocalFileInfo extends LitePalSupport implements IBaseFileBrowserModel, Serializable,ISection {


    private static final long serialVersionUID = 6943346106682571690L;

    /**
     * The MediaStore id is given as text, so `localId` 42 becomes "42".
     */
    @Override
    public String getFileId() {
        return "" + localId;
    }

    private String name = "";

    private String fileType;
    private String localPath = "";
    private String localThumbPath = "";
    private long createTime;
    private long createTimeDay;
    private String bucketId;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    private int localId;

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    /**
     * Entries are files unless set otherwise.
     */
    private boolean isFile=true;
    @Column(ignore = true)
    private transient boolean isHeader=false;


    /**
     * This is a count of files held only in memory, starting at 1.
     */
    @Column(ignore = true)
    private transient int fileNum =1;

    private int type;
    private long id;

    /**
     * A local file is already on the device, so it always counts as downloaded.
     */
    @Override
    public boolean isDownload() {
        return true;
    }

    @Override
    public String getPathId() {
        return null;
    }

    /**
     * Headers give 1. Otherwise type 2 (video) gives 3, type 1 (image) gives 2, and any other type
     * gives 4.
     */
    @Override
    public int getItemType() {
        int itemType = 2;
        if(isHeader) {
            itemType = 1;
        } else if(type == 2) {
            itemType = 3;
        } else if(type != 1) {
            itemType = 4;
        }
        return itemType;
    }

    @Override
    public ListFileItem getFileInfo() {
        return null;
    }

    private boolean isDelete=false;
    /**
     * -1 means the length has not been measured yet. `getSize` fills it in on first use.
     */
    private long fileLength = -1;

    /**
     * The length is read from disk only while it is still -1 and the path is non-empty and exists.
     * After that the cached value is returned even if the file changes. A missing file leaves -1,
     * so the disk is checked again on the next call.
     */
    @Override
    public long getSize() {
        if(fileLength==-1 && !StringUtils.isEmptyOrNull(localPath)) {
            File localFile = new File(localPath);
            if(localFile.exists()) {
                fileLength = localFile.length();
            }
        }
        return fileLength;
    }


    public boolean getIsFile() {
        return isFile;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getType() {
        return type;
    }

    /**
     * There is no separate update time, so the creation time is used.
     */
    @Override
    public long getUpdateTime() {
        return getCreateTime();
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * Entries match when the other entry's `localPath` is non-null and equal to this one.
     * `hashCode` below hashes the same field, so the two stay consistent for sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isSame  = false;
        if(obj!=null) {
            if(obj instanceof LocalFileInfo) {
                isSame = false;
                String objLocalPath = ((LocalFileInfo) obj).localPath;
                if (objLocalPath != null && objLocalPath.equals(localPath)) {
                    isSame = true;
                }
            } else  {
                isSame = super.equals(obj);
            }
        }
        return isSame;
    }

    @Override
    public int hashCode() {
        return localPath == null ? 0 : localPath.hashCode();
    }

    public boolean getIsBack() {
        return isBack;
    }

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    /**
     * This is not stored; `setIsBack()` works it out from the stored row.
     */
    @Column(ignore = true)
    private transient boolean isBack = false;

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getCreateTimeDay() {
        return createTimeDay;
    }

    public void setCreateTimeDay(long createTimeDay) {
        this.createTimeDay = createTimeDay;
    }

    public List<String> getBackUsers() {
        return backUsers;
    }

    public void setBackUsers(List<String> backUsers) {
        this.backUsers = backUsers;
    }

    private List<String> backUsers;

    /**
     * The first stored row with the same `localPath` is loaded, and its thumbnail path is copied
     * onto this object, even if that path is null. `isBack` becomes true only if that row's
     * `backUsers` includes the current user's id. With no row, `isBack` is false and the thumbnail
     * path is left alone.
     */
    public void setIsBack() {
        List<LocalFileInfo> findAll = LitePal.where("localPath = ?", localPath).find(LocalFileInfo.class);
        if(findAll!=null && findAll.size()>0) {
            LocalFileInfo localFileInfo = findAll.get(0);
            List<String> backUserIds = localFileInfo.getBackUsers();
            localThumbPath = localFileInfo.getLocalThumbPath();
            if(backUserIds!=null && backUserIds.contains(WorkApp.getUserMe().getUserId())) {
                isBack = true;
            }else{
                isBack = false;
            }
        } else {
            isBack = false;
        }
    }

    /**
     * Only an existing row with the same `localPath` is updated; with none, nothing is saved. The
     * stored row keeps its own `backUsers` and `isDelete`, because only the fields listed here are
     * copied onto it before `save`.
     */
    public void updateLocalInfo() {
        List<LocalFileInfo> findAll = LitePal.where("localPath = ?", localPath).find(LocalFileInfo.class);
        if(findAll!=null && findAll.size()>0) {
            LocalFileInfo localFileInfo = findAll.get(0);
            localFileInfo.setIsFile(isFile);
            localFileInfo.setLocalId(localId);
            localFileInfo.setName(name);
            localFileInfo.setBucketId(bucketId);
            localFileInfo.setCreateTime(createTime);
            localFileInfo.setFileType(fileType);
            localFileInfo.setType(type);
            localFileInfo.setLocalThumbPath(localThumbPath);
            localFileInfo.setFileLength(fileLength);
            localFileInfo.save();
        }
    }


    public void setLocalThumbPath() {
        setLocalThumbPath(true);
    }
    /**
     * An existing thumbnail file ends the method at once, skipping every fallback. Otherwise
     * MediaStore is asked for a thumbnail whose image or video id equals `localId`. The image
     * fallback then runs, and the video generator runs when `isLoadVideo` is true. Any exception
     * is printed and swallowed.
     */
    public void setLocalThumbPath(boolean isLoadVideo) {
        try {

            Cursor cursor = null;
            if(!StringUtils.isEmptyOrNull(localThumbPath) && new File(localThumbPath).exists() ) {
                return;
            }
            // type 1: image, type 2: video
            switch (type) {
                case 1:
                    cursor = WorkApp.workApp.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{localId + ""}, null);
                    break;
                case 2:

                    cursor = WorkApp.workApp.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI
                            , new String[]{MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA}
                            , MediaStore.Video.Thumbnails.VIDEO_ID +  "= ?", new String[]{localId + ""}, null);
                    break;
                // Types other than 1 and 2 return here, so neither fallback runs for them.
                default:
                    return;
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    switch (type) {
                        case 1:
                            localThumbPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                            setLocalThumbPath(localThumbPath);
                            break;
                        case 2:
                            localThumbPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                            setLocalThumbPath(localThumbPath);
                            break;
                        default:
                            break;
                    }
                }
                cursor.close();
            }
            // This also runs when MediaStore had no thumbnail, so an image still ends up with a
            // usable path.
            getImgaeThumb();
            if(isLoadVideo) {
                getVideoThumb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only images (type 1) are handled. When the thumbnail path is empty or points to a missing
     * file, the original image path is used as the thumbnail and the row is saved at once.
     */
    public void getImgaeThumb() {

        switch (type) {
            case 1:
                if (StringUtils.isEmptyOrNull(localThumbPath)) {
                    localThumbPath = localPath;
                    save();
                } else {
                    File thumb = new File(localThumbPath);
                    if(!thumb.exists()) {
                        LogUtils.d("图片缩略图不存在或者缩略图过大,重新生成!!!");
                        localThumbPath = localPath;
                        save();
                    }
                }
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    /**
     * An existing thumbnail file stops the work. For videos only, a thumbnail is built from
     * `localPath` in a request run by `VaRequestManager`. On success, the path is stored, the row
     * is saved and a sticky event carrying this object is posted so lists can refresh. Errors are
     * ignored, which leaves the thumbnail path unchanged.
     */
    public void getVideoThumb() {
        if(!StringUtils.isEmptyOrNull(localThumbPath)) {
            File thumb = new File(localThumbPath);
            if (thumb.exists())
            {
                return;
            }
        }
        switch (type) {
            case 2:
                VaRequestManager.getInstance().newRequest(new Runnable() {
                    @Override
                    public void run() {
                        CMImageUtils.getVideoThumbe(localPath, new CMImageUtils.ThumbListener() {
                            @Override
                            public void onSuccess(String path) {
                                setLocalThumbPath(path);
                                save();
                                EventBus.getDefault().postSticky(new RefreshLocalXphotoEvent(LocalFileInfo.this));
                            }

                            @Override
                            public void onError(String msg) {
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    public boolean isAutoCompelte() {
        return isAutoCompelte;
    }

    public void setAutoCompelte(boolean autoCompelte) {
        isAutoCompelte = autoCompelte;
    }

    /**
     * `isAutoCompelte` is read and written through two pairs of accessors.
     */
    private boolean isAutoCompelte;
    public String strCreateTime;

    public boolean getIsAutoCompelte() {
        return isAutoCompelte;
    }

    public void setIsAutoCompelte(boolean isAutoCompelte) {
        this.isAutoCompelte = isAutoCompelte;
    }

    public String getStrCreateTime() {
        return strCreateTime;
    }

    public void setStrCreateTime(String strCreateTime) {
        this.strCreateTime = strCreateTime;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * The section id is set by the list and is never stored.
     */
    @Column(ignore = true)
    int sectionId;
    @Override
    public int getSectionId() {
        return sectionId;
    }

    @Override
    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Before returning, this removes the first child that equals this entry by `localPath` from
     * the stored list itself. Callers therefore never see the parent among its children, and the
     * list passed to `setChildInfo` is changed in place.
     */
    public List<LocalFileInfo> getChildInfo() {
        if(childInfo != null && childInfo.contains(this)) {
            childInfo.remove(this);
        }
        return childInfo;
    }

    public void setChildInfo(List<LocalFileInfo> childInfo) {
        this.childInfo = childInfo;
    }

    /**
     * This is a list of grouped entries held only in memory, not stored in the table.
     */
    @Column(ignore = true)
    private List<LocalFileInfo> childInfo;

}
