/*
 * Declares the callbacks a listener receives over the life of one DownloadInfo transfer: start,
 * waiting, progress, success, an error with a result code, a local failure, finish, and changes of
 * DownloadFileProcessState.
 */
package com.brilavia.wallet.manager.download;

import com.brilavia.wallet.mvp.model.db.DownloadInfo;

import io.renvovex.manager.download.DownloadFileProcessState;

public interface DownloadListener {

    void onStarted(DownloadInfo downloadInfo);

    void onWaiting(DownloadInfo downloadInfo);

    void onLoading(DownloadInfo downloadInfo, double progress);

    void onSuccess(DownloadInfo downloadInfo, String msg);

    void onError(DownloadInfo downloadInfo, String ex, int resultCode);

    void onLocalFail(DownloadInfo downloadDao, String msg);

    void onFinished(DownloadInfo downloadInfo);

    void onStateChange(DownloadInfo downloadInfo, DownloadFileProcessState state);
}
