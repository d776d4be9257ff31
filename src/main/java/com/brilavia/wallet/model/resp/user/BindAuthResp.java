package com.brilavia.wallet.model.resp.user;

/**
 * Answer of user/isOauthBind. Nothing reads its fields yet.
 */
public class BindAuthResp {
}
