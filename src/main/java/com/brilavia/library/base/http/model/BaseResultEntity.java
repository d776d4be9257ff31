package com.brilavia.library.base.http.model;

/**
 * The server's answer: {"code":1,"info":"...","_info":{"zh_CN":"...","en":"..."},"data":...,
 * "extraCode":-1,"extraData":{...}}. Code 1 with extraCode -1 is success. The chain node's
 * JSON-RPC answers carry their payload in "result" instead.
 */
public class BaseResultEntity<T> {
    private int code;
    private String info;
    /**
     * The message in both languages; null when the server sends only info.
     */
    private Info _info;
    private T data;
    /**
     * -1 when the answer has none.
     */
    private int extraCode = -1;
    private ExtraData extraData;
    private Object result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Info get_info() {
        return _info;
    }

    public T getData() {
        return data;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public Object getResult() {
        return result;
    }

    public static class Info {
        private String zh_CN;
        private String en;

        public String getZh_CN() {
            return zh_CN;
        }

        public String getEn() {
            return en;
        }
    }
}
