/*
 * Base entry for sectioned lists built on SectionEntity, adding a group id, an index within the
 * group and a count field mNum.
 */
package com.brilavia.wallet.mvp.adapter.base;

import com.chad.library.adapter.base.entity.SectionEntity;

public abstract class CMBaseSectionBean<T> extends SectionEntity<T> {


    /**
     * Without a sectionId argument the group id stays at its default of 0.
     */
    public CMBaseSectionBean(T t) {
        super(t);
    }
    public CMBaseSectionBean(T t,int sectionId) {
        super(t);
        this.sectionId=sectionId;
    }

    public CMBaseSectionBean(boolean isHeader, String header,int sectionId) {
        super(isHeader, header);
        this.sectionId=sectionId;
    }
    public int mNum;
    public int sectionId;//分组id
    /**
     * Starting at -1 lets an entry whose index was never assigned be told apart from index 0.
     */
    public int sectionIndex = -1;//分组下的排序ID
}
