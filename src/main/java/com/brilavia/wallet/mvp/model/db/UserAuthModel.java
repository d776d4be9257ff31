package com.brilavia.wallet.mvp.model.db;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * One third-party login bound to the account, as listed in UserModel.oauths. type 4 is a Google
 * account; name is the name shown for it.
 */
public class UserAuthModel extends LitePalSupport implements Serializable {

    private int type;

    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
