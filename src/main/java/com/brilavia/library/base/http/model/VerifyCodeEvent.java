/*
 * Event carried over EventBus that starts or ends a verification round. isBizApi marks the
 * business-API case. clearOldRequest tells a waiting subscriber to drop its stored request rather
 * than resend it.
 */
package com.brilavia.library.base.http.model;

public class VerifyCodeEvent {
    private boolean isBizApi;

    //是否清除老的请求
    private boolean clearOldRequest;

    /**
     * clearOldRequest stays false here, so a waiting subscriber that receives this event resends
     * its request.
     */
    public VerifyCodeEvent(boolean isBizApi) {
        this.isBizApi = isBizApi;
    }

    public VerifyCodeEvent(boolean isBizApi, boolean clearOldRequest) {
        this.isBizApi = isBizApi;
        this.clearOldRequest = clearOldRequest;
    }

    public boolean isBizApi() {
        return isBizApi;
    }

    public boolean isClearOldRequest() {
        return clearOldRequest;
    }

    public void setBizApi(boolean bizApi) {
        isBizApi = bizApi;
    }


    public void setClearOldRequest(boolean clearOldRequest) {
        this.clearOldRequest = clearOldRequest;
    }
}
