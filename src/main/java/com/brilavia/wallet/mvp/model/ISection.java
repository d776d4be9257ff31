/*
 * Lets an item carry an integer section id that callers can read and replace.
 */
package com.brilavia.wallet.mvp.model;

/**
 * 分类
 */
public interface ISection {
    int getSectionId();
    void setSectionId(int id);
}
