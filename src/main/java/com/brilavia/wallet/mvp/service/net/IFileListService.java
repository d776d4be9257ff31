/*
 * Retrofit interface for the file-list endpoints. Every method POSTs a BaseReq body to an absolute
 * URL under /filelist on one host, and Retrofit uses such absolute URLs in place of the base URL.
 * The first two return a Call that the caller runs itself; the rest return an RxJava Observable,
 * each wrapping its typed response in BaseResultEntity. The listByPage path is exposed twice, once
 * as a Call (getSyncFileList) and once as an Observable (getFileList), both decoding
 * GetFileListResp.
 */
package com.brilavia.wallet.mvp.service.net;

import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.model.resp.cloud.FileListInfoResp;
import com.brilavia.wallet.mvp.model.resp.cloud.GetFileListResp;
import com.brilavia.wallet.mvp.model.resp.cloud.GetNeedUpdateCountResp;
import com.brilavia.wallet.mvp.model.resp.cloud.RebuildAppendResp;
import com.brilavia.wallet.mvp.model.resp.cloud.RebuildCompleteResp;
import com.brilavia.wallet.mvp.model.resp.cloud.RebuildResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Besides listing, counting, appending and version lookup, four methods cover rebuilding:
 * lockForRebuild, appendForRebuild, rebuildComplete and cancelRebuild, each with its own response
 * type, and cancelRebuild decoding NullResp.
 */
public interface IFileListService {

    //    获取更新文件列表
    @POST("https://vsp.cloudapp.example/filelist/listByPage")
    Call<BaseResultEntity<GetFileListResp>> getSyncFileList(@Body BaseReq req);

    //    获取文件更新数量
    @POST("https://vsp.cloudapp.example/filelist/count")
    Call<BaseResultEntity<GetNeedUpdateCountResp>> getNeedUpdateCount(@Body BaseReq req);

    //    文件列表 listByPage
    @POST("https://vsp.cloudapp.example/filelist/listByPage")
    Observable<BaseResultEntity<GetFileListResp>> getFileList(@Body BaseReq req);

    //    文件列表 append
    @POST("https://vsp.cloudapp.example/filelist/append")
    Observable<BaseResultEntity<FileListInfoResp>> appendFileList(@Body BaseReq req);
    //   获取文件列表版本号
    @POST("https://vsp.cloudapp.example/filelist/getVersion")
    Observable<BaseResultEntity<FileListInfoResp>> getFileListVersion(@Body BaseReq req);

    //   appendForRebuild
    @POST("https://vsp.cloudapp.example/filelist/appendForRebuild")
    Observable<BaseResultEntity<RebuildAppendResp>> appendForRebuild(@Body BaseReq req);

    //  取消重建
    @POST("https://vsp.cloudapp.example/filelist/cancelRebuild")
    Observable<BaseResultEntity<NullResp>> cancelRebuild(@Body BaseReq req);

    //  rebuildComplete
    @POST("https://vsp.cloudapp.example/filelist/rebuildComplete")
    Observable<BaseResultEntity<RebuildCompleteResp>> rebuildComplete(@Body BaseReq req);

    //  lockForRebuild
    @POST("https://vsp.cloudapp.example/filelist/lockForRebuild")
    Observable<BaseResultEntity<RebuildResp>> lockForRebuild(@Body BaseReq req);
}
