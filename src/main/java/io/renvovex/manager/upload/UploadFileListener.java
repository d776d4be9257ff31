/*
 * Upload callbacks for progress with a rate, task state with a message and code, processing steps
 * such as MD5 checking, and a saved offset.
 */
package io.renvovex.manager.upload;

import io.renvovex.va.enums.TaskState;

/**
 * 上传文件监听类
 */
public interface UploadFileListener {
    void onProgressChange(float progress, int rate);

    void onTaskStateChange(TaskState state, String msg, int code);

    void onProcessStateChange(UploadFileProcessState processState, String msg);

    void saveInfo(long offset);
}
