/*
 * Specialises BaseResult for HTTP replies. It renames the keys to code, info and data and makes 1
 * the success code, so new HttpResult() holds {code: 1} and IsSuccess is true for it. The HTTP
 * status and a cookie travel beside the document as plain fields, and static factories build
 * success and failure replies.
 */
package org.dorvavex.common;

import org.bson.BasicBSONObject;

public class HttpResult extends BaseResult {

	private static final long serialVersionUID = 3651483142748047925L;
	
    public HttpResult() {
        super();
    }

    public HttpResult(int code) {
        super(code);
    }

    public HttpResult(int _code, String msg) {
        super(_code, msg);
    }

    public HttpResult(String json) {
        super(json);
    }

    /**
     * Entries are copied under their own names, so the input must use code, info and data for the
     * getters to find them.
     */
    public HttpResult(BasicBSONObject object) {
        super(object);
    }

    public HttpResult(Exception e) {
        super(e);
    }

    public HttpResult(StackTraceElement[] ste) {
        super(ste);
    }
    
    /**
     * These are static constants, so they already hold their values when BaseResult's constructors
     * call the overridden getters during super().
     */
    private static final String DataKey = "data";
    private static final String MessageKey = "info";
    private static final String CodeKey = "code";
	private static final int FailCode = -1;
	private static final int SuccessCode = 1;
    

	@Override
	protected int getSuccessCode() {
		return SuccessCode;
	}

	 @Override
	protected int getFailCode() {
		return FailCode;
	}

	 @Override
    protected String getCodeKey() {
        return CodeKey;
    }

	
	 @Override
    protected String getDataKey() {
        return DataKey;
    }

	 @Override
    protected String getMessageKey() {
        return MessageKey;
    }


	 /**
	  * These are plain fields, not document entries, so they do not appear among its keys or in
	  * its JSON form. responseCode starts at 200, the value isHttpSuccess tests for.
	  */
	 int responseCode = 200;
	 
	 public int getResponseCode() {
		 return responseCode;
	 }
	 
	 public boolean isHttpSuccess() {
		 return responseCode == 200;
	 }
	 
	 public void setResponseCode(int responseCode) {
		 this.responseCode = responseCode;
	 }
	 
	 String cookie = "";
	 public String getCookie() {
		 return cookie;
	 }
	 public void setCookie(String cookie) {
		 this.cookie = cookie;
	 }

	/**
     * 静态构造函数
     */

    public static HttpResult from(BasicBSONObject object) {
        return new HttpResult(object);
    }

    public static HttpResult from(String json) {
        return new HttpResult(json);
    }

    public static HttpResult success() {
        return new HttpResult();
    }

    public static HttpResult success(String msg) {
        // The casts succeed because Message returns this, which is the new HttpResult.
        return (HttpResult) new HttpResult().Message(msg);
    }

    public static HttpResult fail(String msg) {
        return (HttpResult) new HttpResult(FailCode).Message(msg);
    }

    public static HttpResult fail(int code, String msg) {
        return (HttpResult) new HttpResult(code).Message(msg);
    }

    public static final HttpResult fail(ByteZeroException beaException, String key) {
        // Takes the exception's code, then sets the message to the exception's message, a colon
        // and key.
        return (HttpResult) new HttpResult(beaException).Message(beaException.getMessage() + ":" + key);
    }

    public static HttpResult fail(StackTraceElement[] ste) {
        return new HttpResult(ste);
    }

    public static HttpResult fail(Exception e) {
        return new HttpResult(e);
    }
}
