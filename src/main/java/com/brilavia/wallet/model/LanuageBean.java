package com.brilavia.wallet.model;

/**
 * One language row: its code ("zh", "en"), its label and whether it is the one in use.
 */
public class LanuageBean {
    private String id;
    private String text;
    private boolean select;

    public LanuageBean(String id, String text, boolean select) {
        this.id = id;
        this.text = text;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
