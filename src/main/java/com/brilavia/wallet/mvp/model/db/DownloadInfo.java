/*
 * A LitePal-stored row for one download task that also acts as an item in the file-browser list.
 * The int `state` field drives the icon from `getImage`, the label from `getStateString` and the
 * finished check in `isDownload`. `getFileInfo` looks up the matching `ListFileItem` by `fileId`
 * on first use and keeps it in a field that is not stored. `stopDownload` and `pauseDownload` pass
 * through to that item. Two tasks are equal when their `taskId` matches; each new instance gets
 * its `taskId` from a fresh `ObjectId`.
 */
package com.brilavia.wallet.mvp.model.db;

import com.brilavia.wallet.manager.cloud.VaRequestManager;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.mvp.model.cloud.IComleteFileModel;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.cloud.VaSdkCodeToString;
import com.aldalio.global.R;

import io.renvovex.manager.download.DownloadFileProcessState;
import io.renvovex.va.enums.TaskState;

import java.util.List;

import org.bson.types.ObjectId;
import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import rx.Observable;

/**
 * 下载列表 数据库表 对应实体
 */
public class DownloadInfo extends LitePalSupport implements IBaseFileBrowserModel, IComleteFileModel {


    private static final long serialVersionUID = -1457895928038925729L;
    private String fileId;
    private String parentId;
    /**
     * There is no path id for a download row, so this always returns null.
     */
    @Override
    public String getPathId() {
        return null;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    private boolean isFile;
    /**
     * A new task starts at state 2, which `getStateString` shows as waiting and `getImage` shows
     * with the pause icon.
     */
    private int state = 2;
    private int type ;
    private int taskSize;
    private String name;
    private long size;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean getIsFile() {
        return isFile;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSuccessSize() {
        return successSize;
    }

    public void setSuccessSize(long successSize) {
        this.successSize = successSize;
    }

    private long successSize;
    private String speed;

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * Only state 5 counts as downloaded. `getImage` and `getStateString` have no case for 5, so
     * such a row gets their defaults: the start icon and the waiting label.
     */
    @Override
    public boolean isDownload() {
        return 5 == state;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    private String fileType;
    private String localPath ="";
    private String localThumbPath;
    private long createTime;
    private long updateTime;

    @Override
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    @Override
    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    /**
     * Headers win first and give 1. Otherwise type 2 gives 3 and type 1 keeps 2. Any other type
     * gives 4, so an unset type of 0 lands in 4.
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

    public int getTaskSize() {
        return taskSize;
    }

    public void setTaskSize(int taskSize) {
        this.taskSize = taskSize;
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

    @Override
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * States 1 and 2 show the pause icon, 3 shows start and 4 shows the red start icon. Any other
     * state, such as 5 or 7, keeps the plain start icon.
     */
    public int getImage() {
        int imageRes = R.drawable.list_start;
        switch (state) {
            case 1:
            case 2:
                imageRes = R.drawable.list_pause;
                break;
            case 3:
                imageRes = R.drawable.list_start;
                break;
            case 4:
                imageRes = R.drawable.list_start_red;
                break;
        }
        return imageRes;
    }

    /**
     * This goes through `getFileInfo`, so it may run a database lookup first. It does nothing if
     * no `ListFileItem` row has this `fileId`.
     */
    public void stopDownload() {
        if(getFileInfo()!=null) {
            getFileInfo().stopDownload();
        }
    }

    /**
     * The pause runs inside a request handed to `VaRequestManager`. It reads the `fileInfo` field
     * directly, not through `getFileInfo`, so it only acts if the item was already loaded or set.
     */
    public void pauseDownload() {
        VaRequestManager.getInstance().newRequest(new Observable.OnSubscribe(){
            @Override
            public void call(Object o) {
                if(fileInfo!=null) {
                    fileInfo.pauseDownload();
                }
            }
        });
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Values above 100 are clamped, so 120 is stored as 100. Negative values are kept as given.
     * `getStateString` treats a progress of 0 or below the same as 100 or above.
     */
    public void setProgress(double progress) {
        if(progress>100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
    }

    /**
     * The first row whose `fileId` matches is cached. If no row matches, the field stays null and
     * every later call runs the query again. The cache is excluded from the table, so a row loaded
     * from the database always starts without it.
     */
    @Override
    public ListFileItem getFileInfo() {
        if(fileInfo ==null) {
            List<ListFileItem> listFileItems = LitePal.where("fileId = ?", fileId).find(ListFileItem.class);
            if(listFileItems!=null && listFileItems.size()>0) {
                fileInfo = listFileItems.get(0);
            }
        }
        return fileInfo;
    }

    public void setFileInfo(ListFileItem fileInfo) {
        this.fileInfo = fileInfo;
    }


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Every new instance, including one LitePal builds, first gets a freshly generated hex id. A
     * stored value then replaces it, if one is set. `equals` depends on this id.
     */
    private String taskId =new ObjectId().toHexString() ;

    /**
     * Kept out of both the table and Java serialization, so it must be reloaded through
     * `getFileInfo` after either.
     */
    @Column(ignore = true)
    private transient ListFileItem fileInfo;
    private String userId;

    /**
     * Header rows exist only in the list and are never written to the table.
     */
    @Column(ignore = true)
    private transient boolean isHeader=false;

    /**
     * Downloads are not split into sections, so the id is fixed at 0 and the setter discards its
     * value.
     */
    @Override
    public int getSectionId() {
        return 0;
    }

    @Override
    public void setSectionId(int sectionId) {

    }

    /**
     * The label defaults to waiting, so states with no case, such as 5, read as waiting. In state
     * 4, a `failCode` of 0 gives the generic failure text; any other code is turned into text by
     * `VaSdkCodeToString`. State 1 shows the speed, except when a process state is set and
     * progress is 0 or less, or 100 or more; then it names the analysis or data-processing phase.
     * For example, progress 50 shows the speed, while progress 0 during Analysis shows the
     * decoding label. States 3 and 7 both read as paused.
     */
    public String getStateString() {
        String  stateStr = MethodUtils.getString(R.string.task_wait);
        switch (state) {
            case 4:
                if(failCode == 0) {
                    stateStr = MethodUtils.getString(R.string.task_fail);
                } else {
                    stateStr = VaSdkCodeToString.codeToString(failCode);
                }
                break;
            case 2:
                stateStr = MethodUtils.getString(R.string.task_wait);
                break;
            case 1:
                if(mDownloadFileProcessState!=null && (progress <= 0 || progress >= 100)){
                    switch (mDownloadFileProcessState) {
                        case Analysis:
                            stateStr = MethodUtils.getString(R.string.decode_file_ing);
                            break;
                        case DataProcessing:
                            stateStr = MethodUtils.getString(R.string.data_is_hanlding);
                            break;
                        default:
                            stateStr = getSpeed();
                            break;
                    }
                } else {
                    stateStr = getSpeed();
                }

                break;
            case 3:
            case 7:
                stateStr = MethodUtils.getString(R.string.task_pause);
                break;
        }
        return stateStr;
    }

    public int getFailCode() {
        return failCode;
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    private int failCode;
    private double progress;
    private DownloadFileProcessState mDownloadFileProcessState;

    public DownloadFileProcessState getmDownloadFileProcessState() {
        return mDownloadFileProcessState;
    }

    public void setmDownloadFileProcessState(DownloadFileProcessState mDownloadFileProcessState) {
        this.mDownloadFileProcessState = mDownloadFileProcessState;
    }


    /**
     * Tasks match only on a non-null, equal `taskId`. Objects of other types fall back to the
     * superclass comparison.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isSame  = false;
        if(obj!=null) {
            if(obj instanceof  DownloadInfo) {
                isSame =false;
                String objTaskId = ((DownloadInfo) obj).taskId;
                if(objTaskId!=null && objTaskId.equals(taskId)) {
                    isSame =true;
                }
            } else {
                isSame = super.equals(obj);
            }
        }
        return isSame;
    }

    /**
     * This is a second getter and setter pair over the same `mDownloadFileProcessState` field,
     * differing only in the capital M.
     */
    public DownloadFileProcessState getMDownloadFileProcessState() {
        return mDownloadFileProcessState;
    }

    public void setMDownloadFileProcessState(DownloadFileProcessState mDownloadFileProcessState) {
        this.mDownloadFileProcessState = mDownloadFileProcessState;
    }

    public TaskState getTaskState() {

        return taskState;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    /**
     * This holds a `TaskState` enum separate from the int `state`. Nothing in this class keeps the
     * two in step.
     */
    private TaskState taskState = TaskState.Waiting;

    public long getElaspedTime() {
        return elaspedTime;
    }

    public void setElaspedTime(long elaspedTime) {
        this.elaspedTime = elaspedTime;
    }
    private long  elaspedTime;

    /**
     * The result is the same fixed resource string whatever the task's state.
     */
    public String getVipUseState() {
        return  MethodUtils.getString(R.string.vip_up_speed);
    }
}
