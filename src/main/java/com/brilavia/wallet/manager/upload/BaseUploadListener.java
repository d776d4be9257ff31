package com.brilavia.wallet.manager.upload;

import com.brilavia.wallet.mvp.model.db.UploadInfo;

import io.renvovex.manager.upload.UploadFileProcessState;

/**
 * description:上传回调代理接口
 */
public interface BaseUploadListener<T extends UploadInfo> {

    /**
     * 状态改变
     */
    void onStateChange(T uploadInfo, UploadFileProcessState state);


    /**
     * 上传开始
     */
    void onStarted(T uploadInfo);


    /**
     * 上传进度
     */
    void onLoading(T uploadInfo, double progress);


    /**
     * 上传失败
     */
    void onError(T uploadInfo, String errorMsg, int resultCode);


    /**
     * 上传完成
     */
    void onFinished(T uploadInfo);


    /**
     * 上传等待
     */
    void onWaiting(T uploadInfo);


    /**
     * 上传成功
     */
    void onSuccess(T uploadInfo, String resHash);


    /**
     * 本地上传成功
     *
     * @param uploadInfo 上传信息
     */
    void uploadSuccess(T uploadInfo, String resHash);

    /**
     * 本地上传失败
     */
    void onLocalFail(T uploadInfo, int resultCode, String resultMsg);
}
