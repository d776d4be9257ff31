/*
 * Enumerates the steps and error states of fetching an offline web package, each paired with an
 * integer code that can be stored and turned back into a constant with formate.
 */
package com.brilavia.wallet.mvp.model;

/**
 * 下载离线网页的枚举
 */

public enum WebStepEnum {
    WEBSTEP_NORMAL(0),//没有下载离线包，或者启动成功后将状态赋值为0
    WEBSTEP_NEEDDOWN(1),// 需要下载
    WEBSTEP_DOWNING(2),//下载中
    WEBSTEP_UNZIPING(3),//解压中
    WEBSTEP_VERIFI(4),//验证签名中
    WEBSTEP_DOWNERROR(5),//下载错误
    WEBSTEP_UNZIPINGERROR(6),//解压错误
    WEBSTEP_VERIFIERROR(7),//验证签名错误
    WEBSTEP_SUCCESS(8),//下载解压验证结束
    WEBSTEP_COPYING(9),//拷贝免验证文件到assist中
    WEBSTEP_COPYERROR(10),//拷贝免验证文件到assist 重新拷贝
    WEBSTEP_UNZIPINGERROR_RETRY(11),//重新解压中
    WEBSTEP_VERIFIERROR_RETRY(12);//重新验证签名错误

    private final int value;

    WebStepEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant for a matching code, so 5 gives WEBSTEP_DOWNERROR; a code outside 0 to
     * 12, such as 99, falls back to WEBSTEP_NORMAL instead of failing.
     */
    public static WebStepEnum formate(int value) {
        for (WebStepEnum e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return WebStepEnum.WEBSTEP_NORMAL;
    }
}
