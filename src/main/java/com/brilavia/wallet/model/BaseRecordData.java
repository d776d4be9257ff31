package com.brilavia.wallet.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a record list: dataType 1 holds a RecordItem, dataType 2 a date header text. The
 * data type is the row's view type in WalletRecordAdapter.
 */
public class BaseRecordData<T> implements MultiItemEntity {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_DATE = 2;

    private int dataType;
    private T t;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    @Override
    public int getItemType() {
        return dataType;
    }
}
