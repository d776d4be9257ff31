/*
 * Login request that gathers account credentials, device details and app version strings into one
 * object. Callers fill it through setters and read it back through matching getters. No field is
 * checked or derived, so a String field that is never set stays null and an int field stays 0.
 */
package com.brilavia.wallet.mvp.model.req.user;

public class LoginReq {

    private String unionid;

    /**
     * 验证码类型
     */
    private int vType;
    private String email;
    /**
     * 密码
     */
    private String password;
    /**
     * 推送设备的token
     */
    private String deviceToken;
    /**
     * 操作系统,1:安卓;2:ios;3:其他
     */
    private int osType;
    /**
     * 移动设备的型号
     */
    private String mobileName;
    private String deviceKey;
    /**
     * app版本号
     */
    private String appVersion;
    private String identityToken;

    /**
     * authCode and identityToken are separate optional strings, and either may stay null while the
     * other is set.
     */
    private String authCode;
    /**
     * 安卓版本号
     */
    private String androidVersionCode;
    /**
     * ios版本号
     */
    private String iosVersionCode;
    /**
     * 资源的版本
     */
    private String resourceVersionCode;

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * These accessors keep the lower-case v (setvType/getvType), unlike CheckInputCodeReq's
     * setVType/getVType, so renaming either one breaks callers that use the current spelling.
     */
    public void setvType(int vType) {
        this.vType = vType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * The value is stored as given. By the field's comment, 1 means Android, 2 iOS and 3 other,
     * and an object whose osType is never set holds 0.
     */
    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setIdentityToken(String identityToken) {
        this.identityToken = identityToken;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * The Android, iOS and resource version codes are independent strings. The class does not
     * choose one by osType, so the caller decides which of them to fill.
     */
    public void setAndroidVersionCode(String androidVersionCode) {
        this.androidVersionCode = androidVersionCode;
    }

    public void setIosVersionCode(String iosVersionCode) {
        this.iosVersionCode = iosVersionCode;
    }

    public void setResourceVersionCode(String resourceVersionCode) {
        this.resourceVersionCode = resourceVersionCode;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getvType() {
        return vType;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getOsType() {
        return osType;
    }

    public String getMobileName() {
        return mobileName;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getIdentityToken() {
        return identityToken;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAndroidVersionCode() {
        return androidVersionCode;
    }

    public String getIosVersionCode() {
        return iosVersionCode;
    }

    public String getResourceVersionCode() {
        return resourceVersionCode;
    }
}
