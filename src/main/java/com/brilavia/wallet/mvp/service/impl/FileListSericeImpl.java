package com.brilavia.wallet.mvp.service.impl;

import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.wallet.dao.HttpJsonData;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.model.req.cloud.AppendFileListInfoReq;
import com.brilavia.wallet.mvp.model.req.cloud.RebuildAppendFileListInfoReq;
import com.brilavia.wallet.mvp.model.req.cloud.RebuildCompleteReq;
import com.brilavia.wallet.mvp.model.req.cloud.RebuildReq;
import com.brilavia.wallet.mvp.service.BtdBaseService;
import com.brilavia.wallet.mvp.service.net.IFileListService;

import rx.schedulers.Schedulers;

/**
 * Client for the file list endpoints. The version check and the rebuild calls run through
 * RxHttpManager on its pool with results on the main thread; the "ForCurrentThread" calls run on
 * the calling thread and deliver their result there.
 */
public class FileListSericeImpl extends BtdBaseService<IFileListService> {
    @Override
    protected IFileListService getIService(String url) {
        return getRetrofit(url).create(IFileListService.class);
    }

    private BaseReq newReq(String path, Object data) {
        BaseReq _req = getBaseReq();
        _req.setUrl("https://api.example/filelist/" + path);
        _req.setData(data);
        return _req;
    }

    /**
     * Asks for the server's file list version and rebuild count.
     */
    public void getFileListVersion(String tag, HttpCallback cb) {
        RxHttpManager.getInstance().startHttp(tag,
                getIService().getFileListVersion(HttpJsonData.getReq(newReq("getVersion", new Object()))).subscribeOn(Schedulers.io()), cb);
    }

    public void getFileListVersionForCurrentThread(HttpCallback cb) {
        RxHttpManager.getInstance().startHttpByForGroundCurrentThread(
                getIService().getFileListVersion(HttpJsonData.getReq(newReq("getVersion", new Object()))), cb, "");
    }

    /**
     * Sends one or more list actions; the server answers with the new file list version.
     */
    public void appendFileListForGrounpCurrentThread(AppendFileListInfoReq req, HttpCallback cb) {
        RxHttpManager.getInstance().startHttpByForGroundCurrentThread(
                getIService().appendFileList(HttpJsonData.getReq(newReq("append", req))), cb, "");
    }

    public void lockForRebuild(String tag, RebuildReq req, HttpCallback cb) {
        RxHttpManager.getInstance().startHttp(tag,
                getIService().lockForRebuild(HttpJsonData.getReq(newReq("lockForRebuild", req))).subscribeOn(Schedulers.io()), cb);
    }

    public void appendForRebuild(String tag, RebuildAppendFileListInfoReq req, HttpCallback cb) {
        RxHttpManager.getInstance().startHttp(tag,
                getIService().appendForRebuild(HttpJsonData.getReq(newReq("appendForRebuild", req))).subscribeOn(Schedulers.io()), cb);
    }

    public void cancelRebuild(String tag, RebuildCompleteReq req, HttpCallback cb) {
        RxHttpManager.getInstance().startHttp(tag,
                getIService().cancelRebuild(HttpJsonData.getReq(newReq("cancelRebuild", req))).subscribeOn(Schedulers.io()), cb);
    }

    public void rebuildComplete(String tag, RebuildCompleteReq req, HttpCallback cb) {
        RxHttpManager.getInstance().startHttp(tag,
                getIService().rebuildComplete(HttpJsonData.getReq(newReq("rebuildComplete", req))).subscribeOn(Schedulers.io()), cb);
    }
}
