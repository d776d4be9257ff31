package com.brilavia.base.logManager;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.dao.HttpJsonData;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.service.BtdBaseService;

import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Sends a diagnostic log line (where it happened, what happened, its level) to the log endpoint.
 * The upload runs in the background; its outcome is only written to the local log.
 */
public class LogApi extends BtdBaseService<ILogService> {

    private static final String UPLOAD_URL = "https://api.cloudapp.example/log/upload";

    @Override
    protected ILogService getIService(String url) {
        return getRetrofit(url).create(ILogService.class);
    }

    public void uploadLog(String tag, String msg, int type) {
        uploadLog(tag, tag, msg, type);
    }

    /**
     * @param tag    class the log comes from
     * @param module part of the app (often the same as tag)
     * @param type   log level sent with the line
     */
    public void uploadLog(String tag, String module, String msg, int type) {
        LogUtils.d("uploadLog " + tag + ": " + msg);
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("tag", tag);
            data.put("module", module);
            data.put("msg", msg);
            data.put("type", type);
            data.put("time", System.currentTimeMillis());
            BaseReq req = getBaseReq();
            req.setUrl(UPLOAD_URL);
            req.setData(data);
            getIService(UPLOAD_URL).uploadLog(UPLOAD_URL, HttpJsonData.getReq(req))
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> LogUtils.d("uploadLog done: " + tag),
                            e -> LogUtils.e("uploadLog failed: " + e));
        } catch (Exception e) {
            LogUtils.e("uploadLog failed: " + e);
        }
    }
}
