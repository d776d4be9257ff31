package com.brilavia.library.base.http.model;

/**
 * Posted by HttpSubscriber when the server answers code 2123: the request waits for a check. The
 * JSON is the answer's ExtraData (captchaCheckType, bizType, captchaId, ...).
 */
public class VerifyCodeRequestEvent {
    private String json;

    public VerifyCodeRequestEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
