/*
 * Single-method listener receiving a status code and optional result string.
 */
package com.brilavia.wallet.trc;

public interface TrcCallBack{

    // isSuccess 1=成功，0=返回为null，-1=失败
    void callBackValue(int isSuccess, String data);

}
