package com.brilavia.wallet.mvp.model.resp;

/**
 *  for model body null
 *
 */
public class NullResp {
}
