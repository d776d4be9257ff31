package com.brilavia.base.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of a sectioned multi-type list: a section header or an item of section getSectionId().
 */
public interface BaseMultiItemEntity extends MultiItemEntity {
    boolean isHeader();

    int getSectionId();

    void setSectionId(int sectionId);
}
