/*
 * Serializable holder for one image-code model: a base image string, a text string, a text length
 * and two double values, each stored and returned by plain accessors with no checks.
 */
package com.brilavia.wallet.mvp.model.imagecode;

import java.io.Serializable;

/**
 * Implementing Serializable lets a non-null codeModel inside the Serializable IndentifyRes pass
 * default Java serialization without a NotSerializableException.
 */
public class CodeModelRes implements Serializable {
    /**
     * 底图
     */
    private String baseImg;
    /**
     * 验证码文本
     */
    private String des;
    private int textLenth;
    private double pw;
    private double ph;

    public double getPw() {
        return pw;
    }

    public void setPw(double pw) {
        this.pw = pw;
    }

    public double getPh() {
        return ph;
    }

    public void setPh(double ph) {
        this.ph = ph;
    }

    public String getBaseImg() {
        return baseImg;
    }

    public void setBaseImg(String baseImg) {
        this.baseImg = baseImg;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getTextLenth() {
        return textLenth;
    }

    public void setTextLenth(int textLenth) {
        this.textLenth = textLenth;
    }

}
