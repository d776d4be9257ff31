/*
 * Serializable result of an image-code request: a code token and int code type with a nested
 * CodeModelRes, plus a second token, an image list, an int xLen and a noCaptcha flag. Accessors
 * store and return the given references as they are, so a caller's later changes to the list are
 * seen here.
 */
package com.brilavia.wallet.mvp.model.imagecode;

import java.io.Serializable;
import java.util.List;

public class IndentifyRes implements Serializable {
    private String codeToken;
    /**
     * Starts at -1, so a result whose codeType was never set reads as -1 rather than 0.
     */
    private int codeType = -1;
    private CodeModelRes codeModel;

    private String token;
    private List<String> imgs;
    private int xLen;
    /**
     * Also starts at -1, so "never set" stays distinct from the 0 and 1 values listed beside it.
     */
    private int noCaptcha = -1; //0:有验证，对应操作步骤有 ,1:无验证


    public int getxLen() {
        return xLen;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setxLen(int xLen) {
        this.xLen = xLen;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public int getNoCaptcha() {
        return noCaptcha;
    }

    public void setNoCaptcha(int noCaptcha) {
        this.noCaptcha = noCaptcha;
    }

    public String getCodeToken() {
        return codeToken;
    }

    public void setCodeToken(String codeToken) {
        this.codeToken = codeToken;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public CodeModelRes getCodeModel() {
        return codeModel;
    }

    public void setCodeModel(CodeModelRes codeModel) {
        this.codeModel = codeModel;
    }

}
