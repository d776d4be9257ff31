/*
 * Callback that hands back an integer code type with a string.
 */
package com.brilavia.wallet.utils;

public interface WordCallBack {

    void callBack(int codeType, String s);
}
