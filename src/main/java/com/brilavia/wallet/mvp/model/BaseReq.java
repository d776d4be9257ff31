package com.brilavia.wallet.mvp.model;

/**
 * The request envelope every API call posts: who asks (userId, reqType, appId), the endpoint
 * (url) and the request itself (data). HttpJsonData.getReq turns it into the form that is sent.
 */
public class BaseReq<T> {
    private String userId;
    private int reqType;
    private String appId;
    private String url;
    private T data;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
