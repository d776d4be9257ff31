/*
 * Describes one row of a multi-type list for the BaseRecyclerViewAdapterHelper library: a type
 * code from the nested Type constants, an id, a title, an optional description, up to two drawable
 * resource ids and a toggle state. Seven constructors fill different subsets of these fields, and
 * the fields a constructor skips keep Java defaults of 0, null or false.
 */
package com.brilavia.wallet.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultItem implements MultiItemEntity {
    /**
     * Fixed at construction, since no setter exists, so getItemType always returns the value the
     * chosen constructor was given.
     */
    private int itemType;
    /**
     * Only the two constructors taking a boolean change it; being public, callers can also flip it
     * later.
     */
    public boolean isOpen = false;
    public int id;
    public String name;
    public String desc;
    public int leftDrawable;
    /**
     * Set only by the first constructor; every other constructor leaves it 0.
     */
    public int leftDrawableTow;

    public MultItem(int id, int itemType, int leftDrawable, int leftDrawableTow, String name) {
        this.id = id;
        this.itemType = itemType;
        this.leftDrawable = leftDrawable;
        this.name = name;
        this.leftDrawableTow = leftDrawableTow;
    }

    public MultItem(int id, int itemType, int leftDrawable, String name) {
        this.id = id;
        this.itemType = itemType;
        this.leftDrawable = leftDrawable;
        this.name = name;
    }

    public MultItem(int id, int itemType, int leftDrawable, String name, String desc) {
        this.id = id;
        this.itemType = itemType;
        this.leftDrawable = leftDrawable;
        this.name = name;
        this.desc = desc;
    }

    /**
     * Constructors without a drawable argument leave leftDrawable at 0, and those without desc
     * leave it null.
     */
    public MultItem(int id, int itemType, String name) {
        this.id = id;
        this.itemType = itemType;
        this.name = name;
    }

    public MultItem(int id, int itemType, String name, String desc) {
        this.id = id;
        this.itemType = itemType;
        this.name = name;
        this.desc = desc;
    }

    public MultItem(int id, int itemType, int leftDrawable, String name, boolean isOpen) {
        this.id = id;
        this.itemType = itemType;
        this.leftDrawable = leftDrawable;
        this.name = name;
        this.isOpen = isOpen;
    }

    public MultItem(int id, int itemType, String name, boolean isOpen) {
        this.id = id;
        this.itemType = itemType;
        this.name = name;
        this.isOpen = isOpen;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Layout codes 1 through 13, each distinct, meant to be passed as itemType; the multi-item
     * adapter picks a row layout from the value getItemType returns.
     */
    public interface Type {
        int
                L_TXT_R_TXT = 1
                , L_TXT_R_TXT_ARROW = 2
                , L_IMG_TXT_R_ARROW = 3   // 简单左图文
                , L_IMG_TXT_R_TXT = 4
                , L_IMG_TXT_B_TXT_ARROW = 5
                , L_IMG_TXT_R_TOGGLE = 6
                , L_TXT_R_TOGGLE = 7
                , L_TXT_R_ARROW = 8
                , L_IMG_TXT_R_TXT_ARROW = 9
                , L_IMG_IMG_TXT_R_ARROW = 10
                , INVITE = 11
                , NEWS = 12
                , EMPTY = 13;
    }
}
