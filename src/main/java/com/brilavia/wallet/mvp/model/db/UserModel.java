/*
 * Holds the signed-in user's profile, including identity and contact data, session id, two-factor
 * and shop state, referrer card, linked oauth accounts, wallet addresses and earnings figures. It
 * implements Serializable so the whole object, with its CityModel and UserAuthModel list, can be
 * written and read back by Java serialization. Apart from getAccount, which picks the login
 * identifier, every method is a plain getter or setter.
 */
package com.brilavia.wallet.mvp.model.db;

import com.brilavia.wallet.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class UserModel implements Serializable {

    /**
     * Java serialization checks this value, so changing it stops previously serialized copies from
     * being read back.
     */
    private static final long serialVersionUID = 5372978097532911492L;

    /**
     * Starts as an empty string rather than null, so getUserId returns "" before any user is set.
     */
    private String userId = "";
    private String phone;
    private String email;
    private String idNo;
    private String realName;
    private String customNickname;
    private String customHeadimg;
    private String referralCode;
    private int orderCount;
    private int auth;
    /**
     * By Java serialization rules, a non-null city must itself be serializable, or writing this
     * object throws NotSerializableException.
     */
    private CityModel city;
    private String passportNo;
    private String sessionID;
    /**
     * 1=未开启，2=已开启；
     */
    private int tfaState;
    private int shopState;
    /**
     * 上级推荐人卡片
     */
    private String parentUserId;
    private String parentNickname;
    private String parentHeadImg;
    /**
     * Stored by reference, not copied. Each UserAuthModel in the list must be serializable for
     * this object to serialize.
     */
    private List<UserAuthModel> oauths;

    /**
     * 运营备注
     */
    private String csRemark;
    /** 本人btd钱包地址*/
    private String btdAddress;
    /** 本人usdt链trc20钱包地址*/
    private String trc20Address;
    /**
     * 本人HDT累计收益
     */
    private String hdtAccumulateAp;
    /**
     * 本人BTD累计收益
     */
    private String btdAccumulateAp;
    /**
     * 本人HDT待领取收益
     */
    private String hdtStandbySum;

    /**
     * 本人BTD 待领取
     */
    private String btdStandbySum;


    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }

    public void setParentNickname(String parentNickname) {
        this.parentNickname = parentNickname;
    }

    public void setParentHeadImg(String parentHeadImg) {
        this.parentHeadImg = parentHeadImg;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public String getParentNickname() {
        return parentNickname;
    }

    public String getParentHeadImg() {
        return parentHeadImg;
    }

    public String getCsRemark() {
        return csRemark;
    }
    public String getBtdAddress() {
        return btdAddress;
    }

    public String getTrc20Address() {
        return trc20Address;
    }

    public String getHdtStandbySum() {
        return hdtStandbySum;
    }

    public String getHdtAccumulateAp() {
        return hdtAccumulateAp;
    }

    public String getBtdStandbySum() {
        return btdStandbySum;
    }

    public String getBtdAccumulateAp() {
        return btdAccumulateAp;
    }

    public void setCsRemark(String csRemark) {
        this.csRemark = csRemark;
    }

    public void setBtdAddress(String btdAddress) {
        this.btdAddress = btdAddress;
    }

    public void setTrc20Address(String trc20Address) {
        this.trc20Address = trc20Address;
    }

    public void setHdtStandbySum(String hdtStandbySum) {
        this.hdtStandbySum = hdtStandbySum;
    }

    public void setHdtAccumulateAp(String hdtAccumulateAp) {
        this.hdtAccumulateAp = hdtAccumulateAp;
    }

    public void setBtdStandbySum(String btdStandbySum) {
        this.btdStandbySum = btdStandbySum;
    }

    public void setBtdAccumulateAp(String btdAccumulateAp) {
        this.btdAccumulateAp = btdAccumulateAp;
    }


    public int getShopState() {
        return shopState;
    }

    public void setShopState(int shopState) {
        this.shopState = shopState;
    }

    public int getTfaState() {
        return tfaState;
    }

    public void setTfaState(int tfaState) {
        this.tfaState = tfaState;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public CityModel getCity() {
        return city;
    }

    public void setCity(CityModel city) {
        this.city = city;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCustomNickname() {
        return customNickname;
    }

    public void setCustomNickname(String customNickname) {
        this.customNickname = customNickname;
    }

    public String getCustomHeadimg() {
        return customHeadimg;
    }

    public void setCustomHeadimg(String customHeadimg) {
        this.customHeadimg = customHeadimg;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getAccount() {
        if (StringUtils.isEmptyOrNull(phone)) {
            return email;
        } else {
            return phone;
        }
    }

    public List<UserAuthModel> getOauths() {
        return oauths;
    }

    public void setOauths(List<UserAuthModel> oauths) {
        this.oauths = oauths;
    }
}
