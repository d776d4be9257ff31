package com.brilavia.wallet.mvp.model.imagecode;

/**
 * 关闭弹窗
 **/

public class CloseImageCode {
}
