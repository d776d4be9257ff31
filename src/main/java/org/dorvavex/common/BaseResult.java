/*
 * Builds a reply document, a BSON map holding a status code, a message and an optional nested data
 * map, through chained calls that each return this. The constructors set the status from nothing
 * (the success code), a given code, an exception or a stack trace, or they copy every entry of a
 * JSON string or another BSON object. Key names and the success and fail codes come from protected
 * getters, so a subclass such as HttpResult changes the layout by overriding them.
 */
package org.dorvavex.common;

import com.mongodb.BasicDBObject;

import org.bson.BasicBSONObject;

public class BaseResult extends BasicBSONObject {
    private static final long serialVersionUID = -5205191957742989059L;

    public BaseResult() {
        super();
        this.put(this.getCodeKey(), this.getSuccessCode());
    }

    public BaseResult(int code) {
        // Only the code is set, with no message entry, so getMessage returns an empty string.
        this.Code(code);
    }

    public BaseResult(int _code, String msg) {
        this.init(_code, msg);
    }

    public BaseResult(String json) {
        this.apdFrom(json);
    }

    public BaseResult(BasicBSONObject object) {
        this.apdFrom(object);
    }

    public BaseResult(Exception e) {
        this.apdFrom(e);
    }

    public BaseResult apdFrom(String json) {
        this.apdFrom(BasicDBObject.parse(json));
        return this;
    }

    public BaseResult(StackTraceElement[] ste) {
        this.apdFrom(ste);
    }

    /**
     * Each frame becomes one line such as run(Main.java:12) ending in CRLF. The code is
     * SYSTEM_ERROR's 100000, and the brackets hold the class of the first frame, or nothing for an
     * empty array.
     */
    public BaseResult apdFrom(StackTraceElement[] ste) {
        String message = "";
        for (StackTraceElement element : ste) {
            message += element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\r\n";
        }

        this.init(ByteZeroException.SYSTEM_ERROR.getCode(), "系统异常:[" + (ste.length > 0 ? ste[0].getClassName() : "") + "]\r\n" + message);
        return this;
    }

    public BaseResult apdFrom(Exception e) {
        // A ByteZeroException keeps its own code and its message, remark included. Any other
        // exception is reported as 100000, with its class name before its message.
        if (e instanceof ByteZeroException) {
            ByteZeroException hce = (ByteZeroException) e;
            this.init(hce.getCode(), hce.getMessage());
        } else {
            this.init(ByteZeroException.SYSTEM_ERROR.getCode(), "系统异常:[" + e.getClass().getName() + "]" + e.getMessage());
        }
        return this;
    }

    public BaseResult apd(String key, Object value) {
        this.put(key, value);
        return this;
    }

    private BaseResult init(int _code, String _msg) {
        this.put(this.getCodeKey(), _code);
        this.put(this.getMessageKey(), _msg);
        return this;
    }

    public int getCode() {
        // With no code entry the fail code is returned, so IsSuccess is false for such a document.
        return this.getInt(this.getCodeKey(), this.getFailCode());
    }

    private BaseResult Code(int code) {
        this.put(this.getCodeKey(), code);
        return this;
    }

    public String getMessage() {
        return this.getString(this.getMessageKey(), "");
    }

    public BaseResult Message(String message) {
        this.put(this.getMessageKey(), message);
        return this;
    }

    public BasicBSONObject getData() {
        if (this.containsField(this.getDataKey()))
            return (BasicBSONObject) this.get(this.getDataKey());
        else
            return null;
    }

    public BaseResult apdData(String key, Object value) {
        BasicBSONObject data;
        // An existing data entry must be a BasicBSONObject, or the cast throws. Otherwise a fresh
        // map is created and stored once, so later calls add to that same map.
        if (this.containsField(this.getDataKey()))
            data = (BasicBSONObject) this.get(this.getDataKey());
        else {
            data = new BasicBSONObject();
            this.put(this.getDataKey(), data);
        }
        data.put(key, value);
        return this;
    }

    public BaseResult apdDataFrom(BasicBSONObject apd) {
        BasicBSONObject data;
        if (this.containsField(this.getDataKey()))
            data = (BasicBSONObject) this.get(this.getDataKey());
        else {
            data = new BasicBSONObject();
            this.put(this.getDataKey(), data);
        }
        data.putAll(apd.toMap());
        return this;
    }

    public BaseResult apdFrom(BasicBSONObject apd, String... keys) {
        // A key absent from apd is stored with a null value rather than skipped.
        for (String key : keys)
            this.put(key, apd.get(key));
        return this;
    }

    public BaseResult apdFrom(BasicBSONObject apd) {
        // Entries from apd overwrite existing ones, the code and message included.
        for (String key : apd.keySet())
            this.put(key, apd.get(key));
        return this;
    }

    public boolean IsSuccess() {
        return this.getCode() == this.getSuccessCode();
    }

    protected String getCodeKey() {
        return "Code";
    }

    protected String getDataKey() {
        return "Data";
    }

    protected int getFailCode() {
        return -1;
    }

    protected String getMessageKey() {
        return "Message";
    }

    protected int getSuccessCode() {
        return 0;
    }
}
