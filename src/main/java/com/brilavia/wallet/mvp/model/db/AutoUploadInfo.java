/*
 * Upload task for automatic backup that, before the file is listed remotely, places it under a
 * parent folder that UploadInfoUtils creates or finds for the task's update time. On success the
 * file's path and parent ids are set, the task is saved, and the two-argument updateFileList from
 * UploadInfo continues. On failure the listener gets error 1005 and then a finish.
 */
package com.brilavia.wallet.mvp.model.db;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.upload.BaseUploadListener;
import com.brilavia.wallet.utils.cloud.UploadInfoUtils;

public class AutoUploadInfo extends UploadInfo {

    private String bucketId;

    @Override
    protected void updateFileList(boolean isRetry, final ListFileItem listFileItem, final BaseUploadListener listener,boolean update) {
        // Returns at once when the inherited check reports true, so no folder lookup runs in that
        // case.
        if (checkUpdateFileList(isRetry, listFileItem, listener, update)) return;
        UploadInfoUtils.getInstance().createOrGetParentNodeId(getUpdateTime(), new ListFileItem.CreateFileListener() {
            @Override
            public void onSuccess(ListFileItem item) {
                LogUtils.d("自动备份创建的文件夹:" + item.getFileName() + "," + getName() + ":设置pathId以及parentId:" + item.getPathId() + "/" + item.getFileID());
                // Builds the child path from the parent's: parent pathId root/a with file id b
                // gives root/a/b, and that same file id becomes the parent node id.
                listFileItem.setPathId(item.getPathId() + "/" + item.getFileID());
                listFileItem.setParentNodeID(item.getFileID());
                // Saving comes before the continuation, so the stored task already holds the new
                // path ids when the next step runs.
                save();
                updateFileList(listFileItem, listener);
            }

            @Override
            public void onError(String msg, int errno) {
                // With a null listener the failure is dropped silently; otherwise the callback's
                // own errno is replaced by 1005, and onFinished follows onError.
                if (listener != null) {
                    listener.onError(AutoUploadInfo.this, msg, 1005);
                    listener.onFinished(AutoUploadInfo.this);
                }
            }
        });
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    @Override
    protected int getRecenteType() {
        return RecentFileInfo.AUTO_UPLOAD;
    }
}
