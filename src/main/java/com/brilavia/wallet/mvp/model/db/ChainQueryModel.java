package com.brilavia.wallet.mvp.model.db;

import org.litepal.crud.LitePalSupport;

/**
 * A chain query record saved for a web page and read back by address, newest date first.
 */
public class ChainQueryModel extends LitePalSupport {

    private String oAddress;

    private long date;
}
