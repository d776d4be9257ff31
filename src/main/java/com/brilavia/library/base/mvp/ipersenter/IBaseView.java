package com.brilavia.library.base.mvp.ipersenter;

/**
 * View contract used by presenters. setTitle and showToast each take an int or a String form, and
 * getNameTag supplies the tag.
 */
public interface IBaseView {

    /**
     * 设置标题
     *
     * @param resId
     */
    void setTitle(int resId) ;

    /**
     * 设置String标题
     *
     * @param resId
     */
    void setTitle(String resId);

    /**
     * 是否可见
     * @return
     */
    boolean isFragmentVisible();
    /**
     * 显示Toast
     *
     * @param text
     */
    void showToast(int text);

    /**
     * 显示Toast
     *
     * @param text
     */
    void showToast(String text);

    /**
     * 获取tag
     *
     * @return
     */
    String getNameTag();
}
