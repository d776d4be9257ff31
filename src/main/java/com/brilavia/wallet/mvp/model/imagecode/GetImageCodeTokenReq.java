/*
 * Plain request bean for the image captcha call: setters only store the fields and getters read
 * them back, with nothing checked or derived here. The nested CodeParamBean and PPointBean carry
 * the tap answer.
 */
package com.brilavia.wallet.mvp.model.imagecode;

import java.util.List;

/**
 * Asks for a captcha image; with codeParam set it carries the user's taps, which the services
 * encode into a ValiImageCodeTokenReq before sending.
 */
public class GetImageCodeTokenReq {
    private String account;
    //请求图形验证码类型
    private String captchaType;
    private String captchaId;
    private String bizType;
    /**
     * This is an int, so a request that never calls setCodeType sends 0. String fields that are
     * never set stay null.
     */
    private int codeType;
    private String phoneUUID;
    private CodeParamBean codeParam;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCaptchaType() {
        return captchaType;
    }

    public void setCaptchaType(String captchaType) {
        this.captchaType = captchaType;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getPhoneUUID() {
        return phoneUUID;
    }

    public void setPhoneUUID(String phoneUUID) {
        this.phoneUUID = phoneUUID;
    }

    public CodeParamBean getCodeParam() {
        return codeParam;
    }

    public void setCodeParam(CodeParamBean codeParam) {
        this.codeParam = codeParam;
    }

    /**
     * The taps in view pixels, with the width and height of the view they were made on.
     */
    public static class CodeParamBean {
        /**
         * pw and ph give the scale of the tap coordinates: a tap at (150, 80) on a view with pw
         * 300 and ph 160 sits at the centre of the image.
         */
        private int pw;
        private int ph;
        /**
         * setPPoint stores the list it is given and getPPoint returns that same list, so later
         * changes to the list show in the request.
         */
        private List<PPointBean> pPoint;

        public int getPw() {
            return pw;
        }

        public void setPw(int pw) {
            this.pw = pw;
        }

        public int getPh() {
            return ph;
        }

        public void setPh(int ph) {
            this.ph = ph;
        }

        public List<PPointBean> getPPoint() {
            return pPoint;
        }

        public void setPPoint(List<PPointBean> pPoint) {
            this.pPoint = pPoint;
        }

        /**
         * One tap; x and y are fixed by the constructor, as the class has no setters.
         */
        public static class PPointBean {
            private int x;
            private int y;

            public PPointBean(int x, int y) {
                this.x = x;
                this.y = y;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }
        }
    }
}
