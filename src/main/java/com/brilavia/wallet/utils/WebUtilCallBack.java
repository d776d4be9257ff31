/*
 * Callback that receives a web step, a URL, a description, a title and an integer type together.
 */
package com.brilavia.wallet.utils;

import com.brilavia.wallet.mvp.model.WebStepEnum;

public interface WebUtilCallBack {

    void updateStatus(WebStepEnum stepEnum, String urlStr, String des, String title, int type);
}
