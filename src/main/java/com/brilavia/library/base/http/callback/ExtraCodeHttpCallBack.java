/*
 * HttpCallback variant that adds a second success hook for extra-code results.
 */
package com.brilavia.library.base.http.callback;

public abstract class ExtraCodeHttpCallBack<T> extends HttpCallback<T>{

    public abstract void onExtraCodeSuccess(T servicePageData);
}
