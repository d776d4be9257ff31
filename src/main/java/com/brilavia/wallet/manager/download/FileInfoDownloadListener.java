/*
 * Base for per-item download callbacks on a ListFileItem; every method has an empty body, so a
 * subclass overrides only the events it needs. LoadImgeDownloadManager calls only onSuccess and
 * onError, both with an empty message.
 */
package com.brilavia.wallet.manager.download;

import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.ListFileItem;

public abstract class FileInfoDownloadListener {

    /**
     * Optional view holder; left null by the no-argument constructor.
     */
    public CMViewHolder helper;

    public FileInfoDownloadListener(CMViewHolder helper) {
        this.helper = helper;
    }

    public FileInfoDownloadListener() {

    }

    public void onStarted(ListFileItem listFileItem){}

    public void onWaiting(ListFileItem listFileItem){}

    public void onLoading(ListFileItem listFileItem, double progress){}

    public void onSuccess(ListFileItem listFileItem, String msg){}

    public void onError(ListFileItem listFileItem, String ex){}

    public void onLocalFail(ListFileItem listFileItem, String msg){}

    public void onFinished(ListFileItem listFileItem){}
}
