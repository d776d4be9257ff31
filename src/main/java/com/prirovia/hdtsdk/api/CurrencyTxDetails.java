package com.prirovia.hdtsdk.api;

import java.util.ArrayList;

/**
 * One page of records. marker is the node's paging marker as JSON text, "" on the last page.
 */
public class CurrencyTxDetails {
    private String marker;
    private ArrayList<CurrencyTxDetail> currencyTxDetailList;

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public ArrayList<CurrencyTxDetail> getCurrencyTxDetailList() {
        return currencyTxDetailList;
    }

    public void setCurrencyTxDetailList(ArrayList<CurrencyTxDetail> currencyTxDetailList) {
        this.currencyTxDetailList = currencyTxDetailList;
    }
}
