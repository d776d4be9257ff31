package com.brilavia.wallet.dao;

import com.brilavia.library.base.util.JsonHelpUtil;
import com.brilavia.wallet.mvp.model.BaseReq;

/**
 * Puts a request envelope into the form that is sent: the data goes as its JSON text, written by
 * the same Gson settings as the rest of the body. An envelope without data is sent as it is.
 */
public class HttpJsonData {

    public static BaseReq getReq(BaseReq req) {
        Object data = req.getData();
        if (data != null && !(data instanceof String)) {
            req.setData(JsonHelpUtil.formatGson().disableHtmlEscaping().create().toJson(data));
        }
        return req;
    }
}
