/*
 * Stores one entry of a user's cloud file tree, either a file or a folder, as a LitePal row, and
 * serves it to the file browser through IBaseFileBrowserModel. Folder creation and renaming first
 * choose a name that does not clash with local rows, then pass this item to FileListManager; when
 * the callback reports Complete, addRecenteFile writes a RecentFileInfo entry and trims that
 * table. Downloads go through downloadFile, which either handles the item locally or calls
 * startDownload, which creates a DownloadFileTask. The listener built by getDownloadListener wraps
 * the caller's listener and moves the finished output to a free file name. Fields marked
 * @Column(ignore = true) hold per-session state that LitePal does not store, and mDownloadFileTask
 * is the one task that pause and stop act on.
 */
package com.brilavia.wallet.mvp.model.db;

import com.brilavia.config.ApplicateConfig;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.cloud.VaRequestManager;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.cloud.ListFileItemUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import io.renvovex.common.RenvoVexException;
import io.renvovex.manager.download.DownloadFileListener;
import io.renvovex.manager.download.DownloadFileManager;
import io.renvovex.manager.download.DownloadFileProcessState;
import io.renvovex.manager.download.DownloadFileTask;
import io.renvovex.manager.filelist.FileListListener;
import io.renvovex.manager.filelist.FileListManager;
import io.renvovex.va.DBInferface;
import io.renvovex.va.enums.TaskState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bson.types.ObjectId;
import org.dorvavex.common.Log;
import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class ListFileItem extends LitePalSupport  implements IBaseFileBrowserModel {

    private static final long serialVersionUID = -6564291269144452315L;
    public String  fileID;
    public String  parentNodeID;
    public String  fileName;
    public String  fileSuffix;
    public boolean isFile = true;
    public long    fileSize;
    public String  md5;
    /**
     * Ignored by LitePal, so a thumbnail held as Base64 is kept only in memory and is lost when
     * the row is reloaded.
     */
    @Column(ignore = true)
    private String thumbBase64;
    public String  other;

    /**
     * Slash-joined ids of the ancestors; createFolder adds this item's own id to it to form the
     * path of a new child.
     */
    private String  pathId;//树a/树b/
    private int type;//0不是媒体类型  1图片  2视频
    private boolean isDownload;//是否下载过
    private String  localPath;//本地路径（下载路径、预览路径）
    private String  localThumbPath;//本地缩略图路径（预览路径）
    private String  path;//提供给图片查看器的，显示大图的路径
    private int     k;
    private int     m;
    private String  resHash;
    private String  action      = "AppendCreateFile";
    private boolean isBakDir    = false;//是否是备份标记
    private int     soVersion;
    private int     keyVersion;
    private long    createDate;
    private String  dataCenterId;
    /**
     * 所属用户Id
     */
    private String  vistorId;
    private long    downloadSuccessTime;
    private long    updateDay;
    private String  uploadPath;

    @Column(ignore = true)
    private transient int    fileNum = 1;//文件、文件夹上传或者分享的个数，默认为1

    public String getThumbBase64() {
        return thumbBase64;
    }

    public void setThumbBase64(String thumbBase64) {
        this.thumbBase64 = thumbBase64;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }


    //是否是联系人
    private boolean isContact;
    private int     contactCount;//个数

    //缩略图下载信息
    private String thumbResHash;
    private String thumbCenterId;
    private String thumbType;

    public int getK() {
        return k;
    }

    public void setK(int k) {
        this.k = k;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isContact() {
        return isContact;
    }

    public void setContact(boolean contact) {
        isContact = contact;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    /**
     * When resHash is set, that value is returned; otherwise the getFileResHash accessor is used.
     */
    public String getResHash() {
        return resHash == null ? getFileResHash() : resHash;
    }

    public void setResHash(String resHash) {
        this.resHash = resHash;
    }

    private String readyMd5;

    public String getReadyMd5() {
        return readyMd5;
    }

    public void setReadyMd5(String readyMd5) {
        this.readyMd5 = readyMd5;
    }


    private long   fileVersion;
    @Column(ignore = true)
    private transient String formClass;

    public long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getFormClass() {
        return formClass;
    }

    public void setFormClass(String formClass) {
        this.formClass = formClass;
    }

    @Override
    public int getSectionId() {
        return sectionId;
    }

    @Override
    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public List<ListFileItem> getChildInfo() {
        return childInfo;
    }

    public void setChildInfo(List<ListFileItem> childInfo) {
        this.childInfo = childInfo;
    }

    public boolean isCheckShowType() {
        return checkShowType;
    }

    public void setCheckShowType(boolean checkShowType) {
        this.checkShowType = checkShowType;
    }

    /**
     * The fields below are ignored by LitePal, and transient also leaves them out of Java
     * serialization, so they are lost on reload.
     */
    @Column(ignore = true)
    private transient int                 sectionId;
    @Column(ignore = true)
    private transient List<ListFileItem>  childInfo;
    @Column(ignore = true)
    public transient  String              newFileName;
    @Column(ignore = true)
    private transient boolean             checkShowType    = true;
    @Column(ignore = true)
    private transient DownloadFileTask    mDownloadFileTask;
    /**
     * Filled in when the object is built; createFolder and editName fetch it again if it is null
     * before they use it.
     */
    @Column(ignore = true)
    private transient FileListManager     mFileListManager = FileListManager.getInstance();
    /**
     * Set to the current time at the start of createFolder and editName.
     */
    @Column(ignore = true)
    public transient  long                tempUpdateTime;
    /**
     * A new ObjectId hex string is generated per createFolder call; the Complete callback reloads
     * the new folder row by this id.
     */
    @Column(ignore = true)
    public transient  String              tempId;
    @Column(ignore = true)
    public transient  String              tempPathId;//临时的所在路径（pathId）
    @Column(ignore = true)
    private transient boolean             isHeader         = false;
    //是否正在加载原文件
    @Column(ignore = true)
    private transient boolean             isLoadOrigin     = false;
    public            long                updateTime;
    public            boolean             thumbnail;
    //缩略图大小
    public            int                 thumbSize;
    //是否生效
    private           boolean             isVaild          = true;
    /**
     * The no-argument form describes the root folder: fileID "0", an empty parent and a name taken
     * from string resources. createFolder treats fileID "0" as the root.
     */
    public ListFileItem() {
        isFile = false;
        parentNodeID = "";
        fileID = "0";
        fileName = MethodUtils.getString(R.string.string_my_root);
    }

    /**
     * isFile keeps its field default of true here, so both value constructors build file entries.
     */
    public ListFileItem(String fileID, String parentNodeID, String fileName, String fileSuffix, long fileSize, String md5) {
        this.fileID = fileID;
        this.parentNodeID = parentNodeID;
        this.fileName = fileName;
        this.fileSuffix = fileSuffix;
        this.fileSize = fileSize;
        this.md5 = md5;
    }

    public ListFileItem(String fileID, String parentNodeID, String fileName, String fileSuffix, long fileSize, String md5, String reshHash) {
        this.fileID = fileID;
        this.parentNodeID = parentNodeID;
        this.fileName = fileName;
        this.fileSuffix = fileSuffix;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.resHash = reshHash;
    }

    public long getDownloadSuccessTime() {
        return downloadSuccessTime;
    }

    public void setDownloadSuccessTime(long downloadSuccessTime) {
        this.downloadSuccessTime = downloadSuccessTime;
    }

    /**
     * Column names used for queries. MD5_3_PREFIX holds a value prefix, not a column name.
     */
    public static interface OtherColumn {
        String soVersion           = "soVersion";
        String thumbResHash        = "thumbResHash";
        String thumbCenterId       = "thumbCenterId";
        String isContact           = "isContact";
        String readyMd5            = "readyMd5";
        String contactCount        = "contactCount";
        String MD5_3_PREFIX        = "3.";
        String resHash             = "resHash";
        String md5                 = "md5";
        String thumbType           = "thumbType";
        String pathId              = "pathId";
        String K                   = "K";
        String M                   = "M";
    }


    /**
     * Returns the first path of the form name.suffix that does not exist yet, putting "(n)" after
     * the name on each clash, so with a.txt and a(1).txt present the result is a(2).txt. It only
     * checks existence and creates nothing.
     */
    private String         getDownloadPath(String name, String suffix, int number) {
        LogUtils.d("name:" + name);
        // Only existence is tested, so two callers racing for the same name can both get the same
        // path.
        if (new File(name + "." + suffix).exists()) {
            // The "(n-1)" suffix added by the previous round is removed before "(n)" is added. For
            // example, a(1) at number 2 becomes a(2), not a(1)(2). At number 1 the check is
            // skipped, so a name that already ends in "(0)" is left as it is.
            String numberText = "(" + (number - 1) + ")";
            if (number > 1 && name.endsWith(numberText)) {
                name = name.substring(0, name.length() - numberText.length());
            }
            return getDownloadPath(name + "(" + number + ")", suffix, number + 1);
        } else {
            LogUtils.d("downloadPath:" + name + "." + suffix);
            return name + "." + suffix;
        }
    }

    /**
     * 新建文件夹
     *
     * @param fileName
     * @param listener
     * @return
     */
    public boolean createFolder(final String fileName, final CreateFileListener listener) {
        // Passes isRename as true, so this overload always de-duplicates the name and records the
        // new folder in the recent list.
        return createFolder(fileName, listener, true);
    }

    /**
     * Only folders can hold children: on a file, onError(…, 100003) is called and false is
     * returned. A return of true means only that the request was handed to FileListManager; the
     * outcome arrives later through the listener.
     */
    public boolean createFolder(String fileName, final CreateFileListener listener, boolean isRename) {
        if (isFile) {
            LogUtils.i("This is no folder");
            if (listener != null) {
                listener.onError(MethodUtils.getString(R.string.string_failed), 100003);
            }
            return false;
        }
        tempUpdateTime = System.currentTimeMillis();
        if (isRename) {
            List<ListFileItem> dataIn;
            // Finds the current user's folders directly under this one whose name is exactly
            // fileName or matches fileName(…). The match count goes to
            // ListFileItemUtils.getNewName to choose a free name.
            dataIn = LitePal.where("vistorId = ? and parentNodeID = ? and (fileName like ? or fileName = ?) and isFile=0", WorkApp.getUserMe().getUserId(), fileID, fileName + "(%)", fileName)
                    .find(ListFileItem.class);
            if (dataIn != null && dataIn.size() > 0) {
                fileName = ListFileItemUtils.getNewName(dataIn, fileName, dataIn.size());
            }
        }
        final String folderName = fileName;
        // The new name and tempId are stored on this item because the item itself is the only data
        // argument passed to AddFolderToFileList.
        this.newFileName = fileName;
        tempId = new ObjectId().toHexString();
        LogUtils.d("TempID-->" + tempId + ";folderName-->" + fileName + ";id-->" + this.getFileId());
        if (mFileListManager == null) {
            mFileListManager = FileListManager.getInstance();
        }

        // 判断pathId是否为null为空？
        if (StringUtils.isEmptyOrNull(pathId)) {
            tempPathId = "0".equals(this.fileID) ? this.fileID : ListFileItemUtils.getPathId(this.fileID, "") + "/" + this.fileID;
        } else {
            tempPathId = pathId + "/" + this.getFileId();
        }
        // Only Complete and Failure reach the listener; any other state is dropped. On Complete,
        // fileInfo can be null if no row exists under tempId, and onSuccess still receives that
        // null.
        mFileListManager.AddFolderToFileList(this, (state, code, msg) -> {
            switch (state) {
                case Complete:
                    LogUtils.d("新建文件夹成功,插入数据到最近");
                    ListFileItem fileInfo = getFileInfo(tempId);
                    if (fileInfo != null) {
                        // The pathId is set on the reloaded object, which is the one handed to the
                        // listener.
                        fileInfo.setPathId(tempPathId);
                        LogUtils.d("pathId:" + fileInfo.getPathId());
                        if (isRename) {
                            fileInfo.addRecenteFile(folderName, RecentFileInfo.CREATE);
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(fileInfo);
                    }
                    break;
                case Failure:
                    if (listener != null) {
                        listener.onError(msg, code);
                    }
                    break;
            }
        });
        return true;
    }

    /**
     * Keeps about 50 recent entries. When there are more, the createTime of the 50th newest (index
     * 49) becomes the cutoff, and rows strictly older are deleted. Rows that share the cutoff time
     * survive, so more than 50 can remain. Failures are only logged.
     */
    private void deleteRecent() {
        try {
            List<RecentFileInfo> fileInfoList = LitePal.where("vistorId = ?", WorkApp.getVspUserMe().getUserId()).order("createTime desc").find(RecentFileInfo.class);
            if (fileInfoList != null && fileInfoList.size() > 50) {
                long lastTime = fileInfoList.get(49).getCreateTime();
                LitePal.getDatabase().execSQL("delete from RecentFileInfo where vistorId = ? and createTime < ?", new Object[]{WorkApp.getUserMe().getUserId(), lastTime});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates the RecentFileInfo row for this fileID. The lookup is by fileId alone, so
     * an existing row is overwritten in place. An empty name falls back to getName(), and a
     * createTime of 0 means now.
     */
    public void addRecenteFile(String newName, int operatType, long createTime) {
        if (StringUtils.isEmptyOrNull(newName)) {
            newName = getName();
        }
        if (createTime == 0) {
            createTime = System.currentTimeMillis();
        }
        List<RecentFileInfo> v;
        v = LitePal.where("fileId = ?", this.fileID).find(RecentFileInfo.class);
        RecentFileInfo fileInfo = new RecentFileInfo();
        if (v != null && v.size() > 0) {
            fileInfo = v.get(0);
        }
        fileInfo.setCreateTime(createTime);
        fileInfo.setFileType(this.fileSuffix);
        fileInfo.setType(this.type);
        fileInfo.setHeader(false);
        fileInfo.setFileId(this.fileID);
        fileInfo.setLocalPath(this.localPath);
        // If the thumbnail path is missing or its file is gone, images (type 1) use the full local
        // file instead. Other types keep the stored thumbnail path, even when that file no longer
        // exists.
        fileInfo.setLocalThumbPath(this.localThumbPath == null || !new File(this.localThumbPath).exists() ? (this.type == 1 ? this.localPath : this.localThumbPath) : this.localThumbPath);
        fileInfo.setIsFile(this.isFile);
        fileInfo.setName(newName);
        fileInfo.setOther(this.other);
        fileInfo.setParentID(this.parentNodeID);
        fileInfo.setSize(this.fileSize);
        fileInfo.setUpdataTime(createTime);
        fileInfo.setVistorId(WorkApp.getUserMe().getUserId());
        fileInfo.setFileOperType(operatType);
        fileInfo.setThumbType(thumbType);
        Date date = new Date(createTime);
        // The deprecated Date constructor with year, month and day cuts the time down to local
        // midnight. For example, 15:30 on a given day is stored as 00:00 of that same day, which
        // groups recent entries by calendar day.
        fileInfo.setCreateTimeDay(new Date(date.getYear(), date.getMonth(), date.getDate()).getTime());
        fileInfo.save();
        // Trimming runs after save so the entry just written counts toward the 50 kept.
        deleteRecent();
    }

    public void addRecenteFile(String newName, int operatType) {
        addRecenteFile(newName, operatType, 0L);
    }

    /**
     * Files have no children, so an empty list is returned. For folders, DBInferface returns one
     * page of direct children.
     */
    public List<ListFileItem> getNextLevelFileInfo(int pageNo, int pageSize) {
        if (isFile) {
            LogUtils.i("no folder");
            return new ArrayList<>();
        }
        return DBInferface.getInstance().findFileObjectForParentID(this, pageNo, pageSize);
    }

    /**
     * Returns 0 for files; for folders, DBInferface counts the entries under this item.
     */
    public int getFileCount() {
        if (isFile) {
            LogUtils.i("no folder");
            return 0;
        }
        return DBInferface.getInstance().findCount(this);
    }

    /**
     * Like getNextLevelFileInfo, but DBInferface is asked only for child folders and no paging is
     * applied.
     */
    public List<ListFileItem> getNextLevelFolder() {
        if (isFile) {
            LogUtils.i("no folder");
            return new ArrayList<>();
        }
        return DBInferface.getInstance().findFolderForParentID(this);
    }

    /**
     * Loads a stored item by id. The Complete callback of createFolder uses this with tempId.
     */
    public static ListFileItem getFileInfo(String ID) {
        return DBInferface.getInstance().findByID(ID);
    }

    /**
     * Chooses a name that does not clash, stores it in newFileName and submits the rename. Every
     * state is passed to the listener, and on Complete a RENAME recent entry is written first. The
     * method always returns true.
     */
    public boolean editName(String newName, final FileListListener listener) {
        tempUpdateTime = System.currentTimeMillis();
        if (isFile()) {
            String nameDeleteExt = MethodUtils.getNameDeleteExt(newName);
            // For files, clashes are checked across all of the user's files with the same suffix,
            // not only siblings, comparing the name without its extension. The pattern
            // nameDeleteExt + "(%)%" matches, for example, report(2).pdf. The condition fileID !=
            // getFileID() leaves out this item's own row.
            List<ListFileItem> dataIn = LitePal.where("vistorId = ? and isFile = ? and (fileName like ? or fileName = ?) and fileSuffix = ? and fileID != ?", WorkApp.getVspUserMe().getUserId(), !isFile() ? "0" : "1", nameDeleteExt + "(%)%", newName, getFileType(), getFileID()).order("fileName asc").find(ListFileItem.class);
            if (dataIn != null && dataIn.size() > 0) {
                nameDeleteExt = ListFileItemUtils.getNewName(dataIn, nameDeleteExt, dataIn.size());
            }
            // The extension is always taken from the stored suffix, so a different extension typed
            // into newName is replaced.
            newName = nameDeleteExt + "." + getFileType();
        } else {
            // For folders, only siblings under the same parentNodeID count as clashes.
            List<ListFileItem> dataIn = LitePal.where("vistorId = ? and isFile = ? and (fileName like ? or fileName = ?) and parentNodeID = ? and fileID != ?", WorkApp.getVspUserMe().getUserId(), !isFile() ? "0" : "1", newName + "(%)", newName, parentNodeID, getFileID()).order("fileName asc").find(ListFileItem.class);
            if (dataIn != null && dataIn.size() > 0) {
                newName = ListFileItemUtils.getNewName(dataIn, newName, dataIn.size());
            }
        }
        Log.msg("newName-->" + newName + ";id-->" + this.fileID);
        this.newFileName = newName;
        if (mFileListManager == null) {
            mFileListManager = FileListManager.getInstance();
        }
        final String lambdaName = newName;
        mFileListManager.EditName(this, (state, code, msg) -> {
            switch (state) {
                case Complete:
                    addRecenteFile(lambdaName, RecentFileInfo.RENAME);
                    break;
            }
            if (listener != null) {
                listener.stateChange(state, code, msg);
            }
        });
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ListFileItem) {
            return !(((ListFileItem) obj).fileID == null || !((ListFileItem) obj).fileID.equals(this.fileID));
        }
        return super.equals(obj);
    }

    /**
     * 1文件夹
     * 2图片
     * 3视频
     * 4祖先文件夹
     *
     * @return
     */
    @Override
    public int getItemType() {
        // checkShowType defaults to true, so the configured SHOW_TYPE is returned unless a caller
        // clears the flag. After that, the header check comes first, then the media type: 1 gives
        // 2, 2 gives 3, and anything else gives 4.
        if (checkShowType) {
            return ApplicateConfig.SHOW_TYPE;
        }
        if (isHeader) {
            return 1;
        }
        if (type == 1) {
            return 2;
        } else if (type == 2) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * 暂停文件下载
     */
    public void pauseDownload() {
        // Acts only on the most recently started task; failures are logged and not reported.
        try {
            if (mDownloadFileTask != null) {
                Log.msg("pauseDownload");
                mDownloadFileTask.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消文件下载
     */
    public void stopDownload() {
        // The cancel runs inside a Runnable handed to VaRequestManager. That Runnable reads
        // mDownloadFileTask when it runs, not when it is queued.
        if (mDownloadFileTask != null) {
            VaRequestManager.getInstance().newRequest(new Runnable() {
                @Override
                public void run() {
                    try {
                        mDownloadFileTask.cancel();
                    } catch (RenvoVexException e) {

                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 停止原文件下载
     */
    public void stopDownloadOrigin() {
        // Stops the download only when the isLoadOrigin flag is set; otherwise nothing happens.
        if (isLoadOrigin) {
            LogUtils.d("预览页取消下载源文件!!!");
            stopDownload();
        }
    }


    @Override
    public String toString() {
        // Produces {id:<fileID>,name:<fileName>} for logging.
        StringBuffer sb = new StringBuffer();
        sb.append("{").append("id:").append(this.fileID).append(",name:").append(this.fileName).append("}");
        return sb.toString();
    }

    public static interface CreateFileListener {
        void onError(String message, int code);

        void onSuccess(ListFileItem fileInfo);
    }

    @Override
    public String getFileId() {
        return fileID;
    }

    @Override
    public String getName() {
        return fileName;
    }


    @Override
    public long getSize() {
        return fileSize;
    }

    @Override
    public String getFileType() {
        return fileSuffix;
    }

    @Override
    public boolean isDownload() {
        return isDownload;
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
        return updateTime;
    }

    @Override
    public boolean isFile() {
        return isFile;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getParentNodeID() {
        return parentNodeID;
    }

    public void setParentNodeID(String parentNodeID) {
        this.parentNodeID = parentNodeID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(boolean thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getThumbSize() {
        return thumbSize;
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    public String getVistorId() {
        return vistorId;
    }

    public void setVistorId(String vistorId) {
        this.vistorId = vistorId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public long getUpdateDay() {
        return updateDay;
    }

    public void setUpdateDay(long updateDay) {
        this.updateDay = updateDay;
    }

    public boolean isLoadOrigin() {
        return isLoadOrigin;
    }

    public void setLoadOrigin(boolean loadOrigin) {
        isLoadOrigin = loadOrigin;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public boolean isFolder() {
        return !isFile;
    }

    public boolean getIsFile() {
        return this.isFile;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public boolean getThumbnail() {
        return this.thumbnail;
    }


    public boolean getIsDownload() {
        return this.isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public boolean getIsVaild() {
        return this.isVaild;
    }

    public void setIsVaild(boolean isVaild) {
        this.isVaild = isVaild;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFileResHash() {
        return resHash;
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public boolean getIsContact() {
        return isContact;
    }

    public void setIsContact(boolean isContact) {
        this.isContact = isContact;
    }

    public int getContactCount() {
        return contactCount;
    }

    public boolean getIsBakDir() {
        return isBakDir;
    }

    public void setIsBakDir(boolean isBakDir) {
        this.isBakDir = isBakDir;
    }

    public void resetTask() {
        LogUtils.d("resetTask");
    }

    public String getThumbType() {
        return thumbType;
    }

    public void setThumbType(String thumbType) {
        this.thumbType = thumbType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getSoVersion() {
        return soVersion;
    }

    public void setSoVersion(int soVersion) {
        this.soVersion = soVersion;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    public String getDataCenterId() {
        return dataCenterId;
    }

    public void setDataCenterId(String dataCenterId) {
        this.dataCenterId = dataCenterId;
    }


    /**
     * Starts a fresh download with a new ObjectId as the task id and no saved progress. It returns
     * true even when the outcome is a failure, which is reported only through the listener.
     */
    public boolean downLoadFile(DownloadFileListener l, String downloadPath) {
        downloadFile(l, downloadPath, new ObjectId().toHexString(), null);
        return true;
    }

    public boolean downLoadThumbnail(DownloadFileListener l, String downloadThumbnailPath) {
        // A new ObjectId names the task, and the completion listener looks the task up by that
        // same id.
        String filename = new ObjectId().toHexString();
        // Uses the thumbnail hash, size and data center with no md5, and replaces
        // mDownloadFileTask, so pause and stop then act on this thumbnail task.
        this.mDownloadFileTask = DownloadFileManager.CreateDownloadFileTask(this.getThumbResHash(), filename, this.thumbSize, null, this.soVersion, this.keyVersion, this.fileID, getDownloadListener(l, downloadThumbnailPath, filename), this, 0L, 8, 8, thumbCenterId);
        try {
            mDownloadFileTask.start();
        } catch (RenvoVexException e) {
            e.printStackTrace();
            if (l != null) {
                // A failure to start is reported to the listener as Abnormal with code 500006, and
                // false is returned.
                l.onTaskStateChange(TaskState.Abnormal, e.getMessage(), 500006);
            }
            return false;
        }
        return true;
    }

    /**
     * 下载文件
     */
    public void downloadFile(final DownloadFileListener l, final String downloadPath, String id, DownloadInfo downloadInfo) {
        try {
            //官方sdk 不支持下载0b的文件
            if (fileSize == 0) {
                try {
                    // The empty file is created at the first free name derived from downloadPath,
                    // and that name is reported with Over and code 0. If creation fails, Abnormal
                    // is reported, also with code 0.
                    String downloadName = getDownloadPath(MethodUtils.getNameDeleteExt(downloadPath), MethodUtils.getExtension(downloadPath), 1);
                    File file = new File(downloadName);
                    file.createNewFile();
                    if (l != null) {
                        l.onTaskStateChange(TaskState.Over, downloadName, 0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (l != null) {
                        l.onTaskStateChange(TaskState.Abnormal, "创建0b文件失败", 0);
                    }
                }
            } else {
                if (!StringUtils.isEmptyOrNull(localPath) && new File(localPath).exists()) {
                    // The cached file is moved, not copied, so afterwards localPath no longer
                    // points to an existing file and a later call downloads again.
                    String downloadName = getDownloadPath(MethodUtils.getNameDeleteExt(downloadPath), MethodUtils.getExtension(downloadPath), 1);
                    boolean succeed = removeToDownload(downloadName, new File(localPath));
                    if (!succeed) {
                        if (l != null) {
                            l.onTaskStateChange(TaskState.Abnormal, "已下载完成,移动到下载目录失败!!!", 1006);
                        }
                    } else {
                        if (l != null) {
                            l.onTaskStateChange(TaskState.Over, downloadName, 0);
                        }
                    }
                } else {
                    startDownload(id, l, downloadPath, downloadInfo);
                }
            }
        } catch (Exception e) {
            // Any other exception is reported as Abnormal with code 500006.
            e.printStackTrace();
            if (l != null) {
                l.onTaskStateChange(TaskState.Abnormal, "bitDisk异常", 500006);
            }
        }
    }


    /**
     * 开始下载
     *
     * @param id
     * @param l
     * @param downloadPath
     * @param downloadInfo
     */
    private void startDownload(String id, final DownloadFileListener l, final String downloadPath, DownloadInfo downloadInfo) {
        // A null task from CreateDownloadFileTask is taken to mean the same task already exists
        // and is reported as Abnormal 1020. Exceptions from start() are reported to the listener
        // as Abnormal 500006.
        mDownloadFileTask = DownloadFileManager.CreateDownloadFileTask(getFileResHash(), id, fileSize, md5, soVersion, keyVersion, this.fileID, getDownloadListener(l, downloadPath, id), this, 0L, k, m, this.dataCenterId);
        try {
            if (mDownloadFileTask != null) {
                if (downloadInfo != null) {
                    // Resumes from saved progress by setting it before start().
                    mDownloadFileTask.setCurrProgress((float) downloadInfo.getProgress());
                }
                mDownloadFileTask.start();
            } else {
                LogUtils.d("存在相同任务,直接启动刷新任务!!!");
                if (l != null) {
                    l.onTaskStateChange(TaskState.Abnormal, "存在相同任务,直接启动刷新任务!!!", 1020);
                }
            }
        } catch (RenvoVexException e) {
            e.printStackTrace();
            if (l != null) {
                l.onTaskStateChange(TaskState.Abnormal, e.getMessage(), 500006);
            }
        }
    }

    /**
     * Wraps the caller's listener. Only Over is handled here; every other callback is passed on
     * unchanged.
     */
    private DownloadFileListener getDownloadListener(final DownloadFileListener l, final String downloadPath, final String taskId) {
        DownloadFileListener listenter = new DownloadFileListener() {


            @Override
            public void onProcessStateChange(DownloadFileProcessState state, String msg) {
                LogUtils.d(String.format("下载状态改变 %s %s", state.toString(), msg));
                if (l != null) {
                    l.onProcessStateChange(state, msg);
                }
            }

            @Override
            public void onTaskStateChange(TaskState state, String msg, int code) {
                LogUtils.d(String.format("传输状态改变 state:%s msg:%s code:%s", state.toString(), msg, code));
                if (state == TaskState.Over) {//下载成功
                    // The free target name is chosen when the download finishes, not when it
                    // starts, so the clash check sees the files present at completion.
                    String downloadName = getDownloadPath(MethodUtils.getNameDeleteExt(downloadPath), MethodUtils.getExtension(downloadPath), 1);
                    boolean succeed;
                    try {
                        // The task that finished is the one named taskId (still listed while Over
                        // is reported), not whichever task the item started last.
                        DownloadFileTask task = DownloadFileManager.getFileTask(taskId);
                        if (task == null) {
                            if (l != null) {
                                l.onTaskStateChange(TaskState.Abnormal, "mDownloadFileTask is null,rename fail!!!", 1006);
                            }
                            return;
                        }
                        // Moves the task's output file to the chosen name. If the task is missing,
                        // the move fails or an exception is thrown, Abnormal 1006 is reported
                        // instead of Over.
                        succeed = removeToDownload(downloadName, task.getOutputFile());
                        if (!succeed) {
                            if (l != null) {
                                l.onTaskStateChange(TaskState.Abnormal, "已下载完成,移动到下载目录失败!!!", 1006);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.d(e.getMessage());
                        if (l != null) {
                            l.onTaskStateChange(TaskState.Abnormal, "本地移动文件失败:" + e.getMessage(), 1006);
                        }
                        return;
                    }
                    if (l != null) {    //成功了把成功的path传递给外面使用
                        // On success the code is 0 and the message is replaced by the final local
                        // path.
                        l.onTaskStateChange(state, downloadName, 0);
                    }
                } else {    //其他状态直接传递出去
                    if (l != null) {
                        l.onTaskStateChange(state, msg, code);
                    }
                }
            }

            @Override
            public void onProgressChange(float percent, int speed) {
                if (l != null) {
                    l.onProgressChange(percent, speed);
                }
            }

            @Override
            public void saveInfo(long fileSize) {
                if (l != null) {
                    l.saveInfo(fileSize);
                }
            }
        };
        return listenter;
    }

    /**
     * 移动临时文件位置到下载目录
     *
     * @param downloadName
     * @param outFile
     * @return
     */
    private boolean removeToDownload(String downloadName, File outFile) {
        // Creates any missing parent folders, then moves outFile with File.renameTo. That method
        // returns false rather than throwing when the move is not possible, for example across
        // file systems.
        File file;
        file = new File(downloadName);
        boolean succeed;
        file.getParentFile().mkdirs();
        succeed = outFile.renameTo(file);
        LogUtils.d("renameFile:" + succeed);
        return succeed;
    }

    public String getThumbCenterId() {
        return thumbCenterId;
    }

    public void setThumbCenterId(String thumbCenterId) {
        this.thumbCenterId = thumbCenterId;
    }

    public String getThumbResHash() {
        return thumbResHash;
    }

    public void setThumbResHash(String thumbResHash) {
        this.thumbResHash = thumbResHash;
    }

    @Override
    public ListFileItem getFileInfo() {
        return this;
    }

}
