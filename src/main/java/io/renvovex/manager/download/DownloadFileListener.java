/*
 * Callback contract a download reports to: progress, processing stage, task state with bytes
 * downloaded, and elapsed time to save.
 */
package io.renvovex.manager.download;

import io.renvovex.va.enums.TaskState;

public abstract  class DownloadFileListener {
    public  abstract  void onProgressChange(float process,int count);
    public  abstract  void onProcessStateChange(DownloadFileProcessState state,String msg);
    public  abstract void onTaskStateChange(TaskState state, String msg,int downloadBytes);
    public  abstract  void saveInfo(long elapsedTime);
}
