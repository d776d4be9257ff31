/*
 * Stores one upload task as a LitePal row and runs it. createFileInfo checks the file, thumbnail
 * size, retry codes, free space and the start flag. It then uploads an optional thumbnail first
 * and the source file second, using UploadFileManager tasks. When the transfer ends, the resulting
 * ListFileItem gets a clash-free name and is saved locally as invalid; FileListManager then adds
 * it to the remote list. Success deletes this task row, while failure leaves failCode at 1005 so
 * the next start repeats only the list step. Progress, state and data-center callbacks update
 * fields, save the row and forward events to the BaseUploadListener.
 */
package com.brilavia.wallet.mvp.model.db;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshUploadFileEvent;
import com.brilavia.wallet.manager.upload.BaseUploadListener;
import com.brilavia.wallet.mvp.model.cloud.ArdModel;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;
import com.brilavia.wallet.mvp.model.cloud.IComleteFileModel;
import com.brilavia.wallet.utils.CMConvertUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.cloud.ListFileItemUtils;
import com.brilavia.wallet.utils.cloud.VaSdkCodeToString;
import com.brilavia.wallet.utils.media.CMImageUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.google.gson.Gson;

import io.renvovex.manager.filelist.FileListListener;
import io.renvovex.manager.filelist.FileListManager;
import io.renvovex.manager.upload.UploadFileListener;
import io.renvovex.manager.upload.UploadFileManager;
import io.renvovex.manager.upload.UploadFileProcessState;
import io.renvovex.manager.upload.UploadFileTask;
import io.renvovex.tools.P2pUtil;
import io.renvovex.va.enums.TaskState;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bson.types.ObjectId;
import org.dorvavex.common.Log;
import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 上传文件信息
 */

public class UploadInfo extends LitePalSupport implements IBaseFileBrowserModel, IComleteFileModel {

    private boolean isFile;//是否是文件
    private String name;//文件名称 或 任务名称
    private String fileType;//文件类型
    /**
     * Size in bytes. Zero takes the shortcut in createFileInfo that skips the transfer, and the
     * value is added to the user's used space once the list item is written.
     */
    private long size = 0;//大小
    private String localPath;//本地路径
    private String userId;//用户id
    /**
     * Types 1 and 2 get thumbnails and their own item types; any other value is handled as a
     * generic file.
     */
    private int type;//文件类型（图片、视频、其他）
    /**
     * Starts at 2, which getStateString and getImage show as waiting. 1 shows progress text, 4
     * shows failure, and 3 or 7 show paused.
     */
    private int state = 2;//任务状态
    private long createTime = System.currentTimeMillis();//任务创建时间
    /**
     * Kept only in memory: the annotation keeps it out of the table and transient keeps it out of
     * serialization. getItemType checks it before type.
     */
    @Column(ignore = true)
    private transient boolean isHeader = false;//是否是头部view

    private String localThumbPath;//本地缩略图路径
    private String speed;//上传速度

    /**
     * Percent from 0 to 100. The source upload only raises it, and a new upTask resumes from it.
     */
    private double progress;//上传进度
    /**
     * Set from the created ListFileItem. It ties this task to its local list row for the 1005
     * retry, getFileInfo and deleteNotVailItem.
     */
    private String fileId;//上传文件在自己这里的id
    private long updateTime;
    private String pathId;

    private int taskSize = 0;
    @Column(ignore = true)
    private transient ListFileItem mFileInfo;
    /**
     * -1 means no recorded failure. 1005 is set once the list item is saved locally and means only
     * the remote list update remains. 5000016 makes the next start discard the temp file and begin
     * under a new taskId.
     */
    private int failCode = -1;
    /**
     * Saved only when a callback reports a different state, so repeated reports cause no extra
     * writes.
     */
    private TaskState taskState = TaskState.Waiting;
    private UploadFileProcessState mUploadFileProcessState;
    @Column(ignore = true)
    private transient long successTime;


    @Column(ignore = true)
    protected transient boolean refreshThumb = false;
    //厅上传任务id
    private String uploadId;
    //厅下边任务id
    private String taskId = new ObjectId().toHexString();
    @Column(ignore = true)
    private transient UploadFileTask upTask;
    @Column(ignore = true)
    private transient UploadFileTask thumbTask;
    @Column(ignore = true)
    private transient boolean isStart = false;
    @Column(ignore = true)
    private transient Gson gson = new Gson();
    /**
     * Raw JSON from the ARD process states. It is saved and handed to the next upTask so a resumed
     * upload keeps its address.
     */
    private String ardInfo;
    private String dataCenterId;
    private long elapsedTime;
    private String resHash;
    private String thumbCenterId;
    private String thumbHash;
    /**
     * Saved so a resumed task skips a thumbnail upload that already finished; checkCode clears it.
     */
    private boolean thumbSuccess;

    public UploadInfo() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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

    public void setFile(boolean file) {
        isFile = file;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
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

    public int getTaskSize() {
        return taskSize;
    }

    public void setTaskSize(int taskSize) {
        this.taskSize = taskSize;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getFailCode() {
        return failCode;
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public UploadFileProcessState getmUploadFileProcessState() {
        return mUploadFileProcessState;
    }

    public void setmUploadFileProcessState(UploadFileProcessState mUploadFileProcessState) {
        this.mUploadFileProcessState = mUploadFileProcessState;
    }

    public long getSuccessTime() {
        return successTime;
    }

    public void setSuccessTime(long successTime) {
        this.successTime = successTime;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    public boolean isRefreshThumb() {
        return refreshThumb;
    }

    public void setRefreshThumb(boolean refreshThumb) {
        this.refreshThumb = refreshThumb;
    }

    @Override
    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public String getArdInfo() {
        return ardInfo;
    }

    public void setArdInfo(String ardInfo) {
        this.ardInfo = ardInfo;
    }

    public String getDataCenterId() {
        return dataCenterId;
    }

    public void setDataCenterId(String dataCenterId) {
        this.dataCenterId = dataCenterId;
    }

    /**
     * Maps the task to list view types: a header gives 1, type 2 gives 3, type 1 gives 2 and
     * anything else gives 4. The header flag wins over the type.
     */
    @Override
    public int getItemType() {
        int result;
        if (isHeader) {
            result = 1;
        } else {
            switch (type) {
                case 2:
                    result = 3;
                    break;
                case 1:
                    result = 2;
                    break;
                default:
                    result = 4;
                    break;
            }
        }
        return result;
    }

    /**
     * Marks the task started and, for types 1 and 2, builds a thumbnail capped at 64 KB before
     * calling the full overload with its bytes. refreshThumb becomes true only when the returned
     * path differs from both the source and the old thumbnail. save() stores the new path before
     * the upload begins.
     */
    public boolean createFileInfo(BaseUploadListener<UploadInfo> listener) {
        isStart = true;
        LogUtils.d("localThumbPath-->" + localThumbPath + " localPath:" + localPath);
        if (type == 2 || type == 1) {
            String path = CMImageUtils.getThumb(type == 1, localThumbPath, localPath, 64l * 1024);
            refreshThumb = (path != null && !path.equals(localPath) && !path.equals(localThumbPath));
            setLocalThumbPath(path);
            save();
        }
        // Other types skip thumbnail generation and pass whatever localThumbPath is already
        // stored.
        return createFileInfo(localPath, MethodUtils.getBytes(localThumbPath), localThumbPath, getUploadId(), listener);
    }

    /**
     * Runs checks in a fixed order, each ending the attempt with a listener error and onFinished:
     * not a file (1004), missing path (6004), thumbnail over 64 KB (6005), missing local file
     * (6004) and too little space (6006). The zero-byte case and a 1005 retry finish without a
     * transfer; otherwise the thumbnail goes first and the source follows. Returns false when a
     * check stops the task, and an exception is printed but still yields true.
     */
    public boolean createFileInfo(final String filePath, byte[] thumbnailFile, String localThumbPaths, final String uploadId, final BaseUploadListener<UploadInfo> listener) {
        try {
            LogUtils.d("thumbailFile-->" + (thumbnailFile != null ? thumbnailFile.length : 0) + " id-->" + getTaskId() + " filePath:" + filePath);
            if (!isFile) {
                LogUtils.i("暂不支持上传文件夹");
                if (listener != null) {
                    listener.onError(this, MethodUtils.getString(R.string.donot_upload_dir), 1004);
                    listener.onFinished(this);
                }
                return false;
            }
            // With no bytes to send, a ListFileItem is built directly with zero size and progress
            // jumps to 100. The item then takes the same rename and list update as a finished
            // transfer, flagged as a retry so the listener gets onWaiting and onStarted.
            if (size == 0) { //为0b的话就直接更新文件列表
                LogUtils.d("0B直接更新文件列表!!!");
                ListFileItem mListFileItem = new ListFileItem(getTaskId(), uploadId, name, fileType, 0L, "");//条目文件信息加入更新文件的任务队列
                setFileId(mListFileItem.fileID);
                setProgress(100);
                if (listener != null) {
                    listener.uploadSuccess(this, MethodUtils.getString(R.string.upload_success));
                }
                String curPreName = MethodUtils.getNameDeleteExt(getName());
                mListFileItem.setLocalThumbPath(localThumbPaths);
                // fileId was just set to the new item's id, so "fileID != ?" keeps the new entry
                // out of its own name clash check. The pattern matches the full name and names
                // like "name(1)…" with the same suffix.
                List<ListFileItem> existList = LitePal.where("vistorId = ? and (fileName like ? or fileName = ?)  and isFile = 1 and fileID != ? and fileSuffix = ?", WorkApp.getUserMe().getUserId(), curPreName + "(%)%", getName(), fileId, fileType).find(ListFileItem.class);
                // When clashes exist, getNewName picks a name from the clash list and its count;
                // otherwise the base name is kept. The next line adds the extension back from
                // fileType.
                String fileName = (existList != null && existList.size() > 0) ? ListFileItemUtils.getNewName(existList, curPreName, existList.size()) : curPreName;
                mListFileItem.setFileName(fileName + "." + getFileType());
                updateFileList(true, mListFileItem, listener, false);
                return true;
            }
            if (filePath == null) {
                LogUtils.d("filePath == null");
                if (listener != null) {
                    listener.onLocalFail(this, 6004, MethodUtils.getString(R.string.file_not_exist));
                    listener.onFinished(this);
                }
                return false;
            }

            // 64 * 1024 is 65,536 bytes, the same cap passed to getThumb, so a 70,000-byte
            // thumbnail fails with 6005.
            if (thumbnailFile != null && thumbnailFile.length > 64 * 1024) {
                if (listener != null) {
                    listener.onLocalFail(this, 6005, MethodUtils.getString(R.string.thumb_path_no_more_then));
                    listener.onFinished(this);
                }
                return false;
            }
            // The upload finished before but the list update did not. The saved invalid list item
            // for fileId is reused so only the list step runs again; if none is found, the code
            // falls through to a full upload.
            if (failCode == 1005) { //虽然本地列表有但未修改成功
                List<ListFileItem> items = LitePal.where("vistorId = ? and IsVaild = 0 and fileID = ?", WorkApp.getUserMe().getUserId(), fileId).find(ListFileItem.class);
                if (items != null && items.size() > 0) {
                    ListFileItem mListFileItem = items.get(0);
                    if (listener != null) {
                        listener.uploadSuccess(this, MethodUtils.getString(R.string.upload_success));
                    }
                    if (mListFileItem.getIsVaild()) {
                        listener.onSuccess(this, "之前已追加文件列表成功!!!");
                        listener.onFinished(this);
                    } else {
                        updateFileList(true, items.get(0), listener, true);
                    }
                    return true;
                }
            } else if (failCode == 5000016) {
                UploadFileManager.deleteTempFile(getTaskId());//删除临时文件
                failCode = -1;
                progress = 0;
                mUploadFileProcessState = UploadFileProcessState.Waiting;
                delete();
                taskId = new ObjectId().toHexString();
                save();
                EventBus.getDefault().post(new RefreshUploadFileEvent(true, true, this)); //刷新状态
            }
            if (!new File(filePath).exists()) { //本地文件是否存在
                LogUtils.d("new File(filePath) is no exists!!!");
                if (listener != null) {
                    listener.onError(this, VaSdkCodeToString.codeToString(6004), 6004);
                    listener.onFinished(this);
                }
                return false;
            }
            //剩余空间是否足够
            if (size + WorkApp.getVspUserMe().getUseSpace() > WorkApp.getVspUserMe().getLimitSpace() * 1024L * 1024 * 1024) { //判断用户空间
                if (listener != null) {
                    listener.onError(this, VaSdkCodeToString.codeToString(6006), 6006);
                    listener.onFinished(this);
                }
                return false;

            }

            // stopUpload may have run while the checks were in progress; no listener call is made
            // here.
            if (!isStart) {
                LogUtils.d(name + ":任务已停止!!!");
                return false;
            }

            // The thumbnail hash is saved before the thumbnail task starts so it can go into the
            // list item later. On Over, the callback starts the source upload and passes the
            // thumbnail bytes on, so their size, hash and center id reach the list item.
            if (thumbnailFile != null && !thumbSuccess) {//先上传缩略图
                LogUtils.d("先传缩略图");
                thumbHash = P2pUtil.getResHash(taskId, true);
                save();
                thumbTask = UploadFileManager.CreateUploadFileTaskByThumb(taskId, localThumbPaths, new UploadFileListener() {
                    @Override
                    public void onProgressChange(float progress, int rate) {
                    }

                    @Override
                    public void onTaskStateChange(TaskState state, String msg, int code) {
                        if (state == TaskState.Over) {
                            LogUtils.d("缩略图传输完成 开始传输源文件");
                            thumbSuccess = true;
                            save();
                            uploadSourceFile(filePath, thumbnailFile, localThumbPaths, uploadId, listener);
                        } else if (state == TaskState.Abnormal) {
                            LogUtils.d("缩略图传输失败");
                            if (listener != null) {
                                listener.onError(UploadInfo.this, "缩略图传输失败", code);
                                // onFinished is withheld for 5000020, the code that checkCode
                                // handles by restarting the task.
                                if (code != 5000020) {
                                    listener.onFinished(UploadInfo.this);
                                }
                            }
                        }
                    }

                    @Override
                    public void onProcessStateChange(UploadFileProcessState state, String msg) {
                        LogUtils.d(String.format("缩略图上传状态改变 %s %s %s", state.toString(), msg, getName()));
                        switch (state) {
                            case DataProcessing:
                                break;
                            case Analysis:
                                break;
                            case Complete:
                                break;
                            case DATA_AUTH:
                                break;
                            case ARD_GET_SUCCESS:
                            case CHANGE_ARD_ADDRESS:
                                // Here the ARD message is parsed only for the thumbnail's center
                                // id; ardInfo is left for the source upload.
                                ArdModel ardModel = gson.fromJson(msg, ArdModel.class);
                                thumbCenterId = ardModel != null ? ardModel.getDataCenterId() : "";
                                break;
                        }
                    }

                    @Override
                    public void saveInfo(long elapsedTime) {

                    }
                });
                thumbTask.start();
            } else {
                LogUtils.d("不存在缩略图或缩略图已上传完成");
                // Null thumbnail bytes mean this attempt adds no thumbnail size, hash or center id
                // to the list item.
                uploadSourceFile(filePath, null, localThumbPaths, uploadId, listener);
            }
            // These run right after the tasks are started, not when they complete; the transfers
            // report back through their callbacks.
            if (listener != null) {
                listener.onWaiting(this);
                listener.onStarted(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Creates and starts the source transfer. It returns true only when UploadFileManager gives
     * back no task, which is reported as error 1020. A created task is started with the saved
     * ardInfo and progress so an interrupted upload resumes, and false is returned.
     */
    private boolean uploadSourceFile(final String filePath, final byte[] thumbnailFile, final String localThumbPaths, String uploadId, final BaseUploadListener<UploadInfo> listener) {

        upTask = UploadFileManager.CreateUploadFileTask(getTaskId(), filePath, uploadId, new UploadFileListener() {
            @Override
            public void onProgressChange(float progress, int rate) {
                Log.msg(String.format("上传进度 %s ，速度：%sb/s", "" + progress, "" + rate));
                // Fields change only when a listener is attached. Stored progress only moves
                // forward: with 40 stored, a callback of 35 keeps 40, though the listener still
                // receives 35.
                if (listener != null) {
                    if (progress > UploadInfo.this.progress) {
                        setProgress(progress);
                    }
                    setSpeed(CMConvertUtils.speed(rate));
                    setmUploadFileProcessState(UploadFileProcessState.Transmission);
                    listener.onLoading(UploadInfo.this, progress);//上传中
                }
            }

            @Override
            public void onTaskStateChange(TaskState state, String msg, int code) {
                LogUtils.d(String.format("传输状态改变 state:%s msg:%s code:%s name:%s", state.toString(), msg, code, getName()));
                if (taskState != state) {
                    taskState = state;
                    save();
                }
                switch (state) {
                    case Over: {//传输完成
                        LogUtils.d("上传成功!!!" + getName());
                        // The task's ListFileItem gets the data center, this task's fileId and any
                        // thumbnail details. It is then renamed against clashes and sent to the
                        // list update without the retry flag.
                        ListFileItem mListFileItem = upTask.ToFileListItem();
                        mListFileItem.setDataCenterId(dataCenterId);
                        setFileId(mListFileItem.fileID);
                        setProgress(100);
                        if (listener != null) {
                            listener.uploadSuccess(UploadInfo.this, MethodUtils.getString(R.string.upload_success));
                        }
                        //追加文件列表重命名
                        String curPreName = MethodUtils.getNameDeleteExt(getName());
                        mListFileItem.setLocalThumbPath(localThumbPaths);
                        if (thumbnailFile != null) {
                            mListFileItem.setThumbSize(thumbnailFile.length);
                            mListFileItem.setThumbResHash(thumbHash);
                            mListFileItem.setThumbCenterId(thumbCenterId);
                        }
                        // This is the same clash query as the zero-byte branch.
                        List<ListFileItem> existList = LitePal.where("vistorId = ? and (fileName = ? or fileName like ?) and isFile = 1 and fileID != ? and fileSuffix = ?", WorkApp.getUserMe().getUserId(), getName(), curPreName + "(%)%", getFileId(), getFileType()).find(ListFileItem.class);
                        String fileName = (existList != null && existList.size() > 0) ? ListFileItemUtils.getNewName(existList, curPreName, existList.size()) : curPreName;
                        mListFileItem.setFileName(fileName + "." + getFileType());
                        updateFileList(false, mListFileItem, listener, false);
                        break;
                    }
                    case Abnormal:
                        if (listener != null) {
                            listener.onError(UploadInfo.this, msg, code);
                            if (code != 5000020) {
                                listener.onFinished(UploadInfo.this);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProcessStateChange(UploadFileProcessState state, String msg) {
                LogUtils.d(String.format("上传状态改变 %s %s %s", state.toString(), msg, getName()));

                // Complete and Waiting are not forwarded; every other process state reaches the
                // listener. For the two ARD states the raw message goes into ardInfo and is
                // parsed. A blank message leaves the previous model, so dataCenterId keeps that
                // model's id, or becomes empty when there is none.
                switch (state) {
                    case Complete:
                        break;
                    case Waiting:
                        break;
                    default:
                        if (state == UploadFileProcessState.ARD_GET_SUCCESS || state == UploadFileProcessState.CHANGE_ARD_ADDRESS) {
                            ardInfo = msg;
                            getArdModel();
                            dataCenterId = ardModel != null ? ardModel.getDataCenterId() : "";
                        }
                        if (listener != null) {
                            listener.onStateChange(UploadInfo.this, state);
                        }
                        break;
                }
            }

            @Override
            public void saveInfo(long elapsedTime) {
                UploadInfo.this.elapsedTime = elapsedTime;
                save();
            }
        });

        if (upTask == null) {
            LogUtils.d("存在相同任务,直接启动刷新任务!!!");
            if (listener != null) {
                listener.onError(this, null, 1020);
            }
            return true;
        }
        //开始上传
        upTask.setArdInfo(ardInfo);
        upTask.setCurrProgress((float) progress);
        upTask.start();
        return false;
    }

    /**
     * checkUpdateFileList saves the item locally and returns true when the later space check
     * fails; in that case the remote list is not touched.
     */
    protected void updateFileList(boolean isRetry, final ListFileItem listFileItem, final BaseUploadListener listener, boolean update) {
        //检查是否需要更新文件列表
        if (!checkUpdateFileList(isRetry, listFileItem, listener, update)) {
            updateFileList(listFileItem, listener);
        }
    }

    protected boolean checkUpdateFileList(boolean isRetry, final ListFileItem listFileItem, final BaseUploadListener listener, boolean update) {
        // Saves the item as invalid for the current user, with type, thumbnail path, time, pathId
        // and, if it has none, this task's resHash. Type 1 falls back to the source path as its
        // thumbnail. Used space grows by size unless failCode is already 1005, so a retry does not
        // count the file twice; failCode then becomes 1005 and is saved before the remote step.
        listFileItem.setLocalPath(localPath);//更新本地上传的文件路径
        if (listener != null) {
            if (isRetry) {
                listener.onWaiting(this);
                listener.onStarted(this);
            }
            listener.onStateChange(this, UploadFileProcessState.ModifyFileList);
        }
        listFileItem.setIsVaild(false);
        listFileItem.setVistorId(WorkApp.getUserMe().getUserId());
        listFileItem.setType(type);

        if (type == 1) {
            listFileItem.setLocalThumbPath(localThumbPath != null ? localThumbPath : localPath);
        } else if (type == 2) {
            listFileItem.setLocalThumbPath(localThumbPath);
        }
        setSuccessTime(System.currentTimeMillis());
        listFileItem.setUpdateTime(getSuccessTime());
        listFileItem.setPathId(getPathId());
        if (StringUtils.isEmptyOrNull(listFileItem.getResHash())) listFileItem.setResHash(resHash);
        LogUtils.d("updateToFileList:" + localThumbPath);
        listFileItem.save();
        if (failCode != 1005) {
            WorkApp.setUserUseSpace(WorkApp.getVspUserMe().getUseSpace() + size);
        }
        setFailCode(1005);
        save();

        //更新完文件列表后判空
        if (size + WorkApp.getVspUserMe().getUseSpace() > (WorkApp.getVspUserMe().getLimitSpace() + 2) * 1024L * 1024 * 1024) { //判断用户空间
            if (listener != null) {
                listener.onError(this, VaSdkCodeToString.codeToString(6006), 6006);
                listener.onFinished(this);
            }
            return true;
        }
        return false;
    }

    /**
     * Adds the item to the remote list on the calling thread. On Complete the task row is deleted
     * and a recent-file entry is added. On Failure the row keeps failCode 1005 and the listener
     * gets error 1005, so the next createFileInfo repeats only this step.
     */
    protected void updateFileList(final ListFileItem listFileItem, final BaseUploadListener listener) {
        FileListManager.getInstance().addFileForCurrentThread(listFileItem, new FileListListener() {
            @Override
            public void stateChange(State state, int Code, String Message) {
                switch (state) {
                    case Complete:
                        // A positive thumbSize is set only when thumbnail bytes reached the source
                        // upload; such items are marked as ARD thumbnails.
                        if (listFileItem.getThumbSize() > 0) {
                            listFileItem.setThumbType("ARD");
                        }
                        LogUtils.d("上传文件并更新文件版本成功");
                        delete();//删除已上传成功的任务记录
                        listFileItem.addRecenteFile(listFileItem.fileName, getRecenteType(), listFileItem.getUpdateTime());
                        if (listener != null) {
                            listener.onSuccess(UploadInfo.this, "上传文件并更新文件版本成功!!!");
                            listener.onFinished(UploadInfo.this);
                        }
                        break;
                    case Failure:
                        LogUtils.d("上传文件成功,更新文件版本失败,保存失败的文件记录,下次直接走更新文件列表");
                        if (listener != null) {
                            listener.onError(UploadInfo.this, Message, 1005);
                            listener.onFinished(UploadInfo.this);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Clearing isStart stops createFileInfo before it creates a transfer; a running source task is
     * cancelled.
     */
    public void stopUpload() {
        isStart = false;
        if (upTask != null) {
            LogUtils.d("UploadInfo stopUpload");
            upTask.cancel();
        }
    }

    /**
     * Only the source task is paused; without one, this does nothing.
     */
    public void pauseTask() {
        if (upTask != null) {
            LogUtils.d("uploadInfo-->pauseTask");
            upTask.pause();
        }
    }

    public boolean getIsFile() {
        return isFile;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    /**
     * States 1 and 2 show the pause icon, 4 shows the red start icon, and every other state the
     * plain start icon.
     */
    public int getImage() {
        switch (state) {
            case 1:
            case 2:
                return R.drawable.list_pause;
            case 4:
                return R.drawable.list_start_red;
            default:
                return R.drawable.list_start;
        }
    }

    /**
     * While running (1), four named process states give fixed texts; others fall back to the speed
     * string set by progress callbacks. Failure (4) uses a generic text for failCode 0 or the text
     * for the code, with the low-storage message swapped for its encoder variant. 3 and 7 mean
     * paused, and the rest waiting.
     */
    public String getStateString() {
        String str = null;
        switch (state) {
            case 1:
                if (mUploadFileProcessState != null) {
                    switch (mUploadFileProcessState) {
                        case DataProcessing:
                            return MethodUtils.getString(R.string.data_is_hanlding);
                        case Analysis:
                            return MethodUtils.getString(R.string.decode_file_ing);
                        case ModifyFileList:
                            return MethodUtils.getString(R.string.append_file_list_ing);
                        case DATA_AUTH:
                            return MethodUtils.getString(R.string.upload_check_md5_ing);
                        default:
                            break;
                    }
                }
                return getSpeed();
            case 2:
                str = MethodUtils.getString(R.string.task_wait);
                break;
            case 4:
                if (failCode == 0) {
                    str = MethodUtils.getString(R.string.task_fail);
                } else {
                    str = VaSdkCodeToString.codeToString(failCode);
                    if (MethodUtils.getString(R.string.phone_strogae_is_lower).equals(str)) {
                        str = MethodUtils.getString(R.string.phone_strogae_is_lower_encoder);
                    }
                }
                break;
            case 3:
            case 7:
                str = MethodUtils.getString(R.string.task_pause);
                break;
            default:
                str = MethodUtils.getString(R.string.task_wait);
                break;
        }
        return str;
    }

    public String getVipUseState() {
        return "";

    }


    /**
     * Protected so a subclass can record a different recent-file type.
     */
    protected int getRecenteType() {
        return RecentFileInfo.UPLOAD;
    }

    /**
     * Every upload item reports section 0; the setter ignores its argument.
     */
    @Override
    public int getSectionId() {
        return 0;
    }

    @Override
    public void setSectionId(int sectionId) {

    }

    /**
     * Two tasks are equal when their taskIds match, and a null taskId on the other task makes them
     * unequal. Other objects are compared with LitePalSupport's equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof UploadInfo) {
                return ((UploadInfo) obj).taskId == null || !(((UploadInfo) obj).taskId.equals(taskId)) ? false : true;
            }
            return super.equals(obj);
        } else {
            return false;
        }
    }

    /**
     * Looked up by fileId for the current user and cached. A miss stores null, so the query runs
     * again on the next call.
     */
    @Override
    public ListFileItem getFileInfo() {
        if (mFileInfo == null && !StringUtils.isEmptyOrNull(fileId)) {
            List<ListFileItem> listFileItems = LitePal.where("vistorId = ? and fileID = ?", WorkApp.getUserMe().getUserId(), fileId).find(ListFileItem.class);
            mFileInfo = listFileItems != null && listFileItems.size() > 0 ? listFileItems.get(0) : null;
        }
        return mFileInfo;
    }

    /**
     * Removes only the invalid list item tied to fileId, leaving a confirmed entry in place.
     */
    public void deleteNotVailItem() {
        if (!StringUtils.isEmptyOrNull(fileId)) {
            LogUtils.d("触发删除无效文件操作");
            LitePal.deleteAll(ListFileItem.class, "vistorId = ? and fileID = ? and isVaild = 0", WorkApp.getUserMe().getUserId(), fileId);
        }
    }

    public void resetTask() {
        upTask = null;
    }

    /**
     * Handles only 5000020, an expired task. Everything tied to the old task is removed, the task
     * is reset and stored under a new random UUID, the list is refreshed, and the upload restarts
     * through createFileInfo. Returns true when it restarted and false for any other code.
     */
    public boolean checkCode(int code, BaseUploadListener listener) {
        if (code == 5000020) {
            LogUtils.d("任务已失效,删除原有 任务重新上传!!!");
            stopUpload();//停止当前任务
            UploadFileManager.deleteTempFile(getTaskId());//删除临时文件
            deleteNotVailItem();//删除无效的文件
            setFailCode(-1);
            setProgress(0);
            setThumbSuccess(false);
            // delete() runs while the old taskId is still set; save() afterwards stores the task
            // under the new id.
            delete();
            setTaskId(UUID.randomUUID().toString());//重置一个任务id
            setIsFile(true);
            save();
            refreshUI();
            // upTask is cleared only after stopUpload has cancelled it, so the restart creates a
            // new task.
            resetTask(); //重置为null
            createFileInfo(listener);//继续创建任务
            return true;
        }
        return false;
    }

    protected void refreshUI() {
        EventBus.getDefault().post(new RefreshUploadFileEvent(true, true, this));
    }


    @Override
    public boolean isDownload() {
        return false;
    }

    /**
     * Parsed form of ardInfo, kept only in memory and rebuilt by getArdModel.
     */
    @Column(ignore = true)
    private transient ArdModel ardModel;

    /**
     * The model is parsed again from the current ardInfo. A blank ardInfo leaves it unchanged.
     */
    private void getArdModel() {
        if (ardInfo == null || ardInfo.length() == 0) {
            return;
        }
        ardModel = gson.fromJson(ardInfo, ArdModel.class);
    }

    public String getResHash() {
        return resHash;
    }

    public void setResHash(String resHash) {
        this.resHash = resHash;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getThumbCenterId() {
        return thumbCenterId;
    }

    public void setThumbCenterId(String thumbCenterId) {
        this.thumbCenterId = thumbCenterId;
    }

    public String getThumbHash() {
        return thumbHash;
    }

    public void setThumbHash(String thumbHash) {
        this.thumbHash = thumbHash;
    }

    public boolean isThumbSuccess() {
        return thumbSuccess;
    }

    public void setThumbSuccess(boolean thumbSuccess) {
        this.thumbSuccess = thumbSuccess;
    }
}
