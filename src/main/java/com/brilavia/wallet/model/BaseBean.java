/*
 * Base for items that carry a selection flag, which subclasses can read directly as a protected
 * field.
 */
package com.brilavia.wallet.model;

public class BaseBean {
    protected boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
