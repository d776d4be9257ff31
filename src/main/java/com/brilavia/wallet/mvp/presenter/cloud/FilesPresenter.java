/*
 * Pages through the children of one folder item for a file list. initView takes that folder from
 * the bundle's "fileInfo" entry, or a new empty ListFileItem. loadData reports a failed load while
 * DiskFragment.initSuccess is false. On the first page it waits for VaManager's version data
 * before handing off to the base loader, which calls loadDataByModel and getAllCount on mFileInfo.
 */
package com.brilavia.wallet.mvp.presenter.cloud;

import android.app.Activity;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.wallet.manager.cloud.VaManager;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;

import java.util.List;

public class FilesPresenter extends BaseLoadMorePresenter<ListContract.IListLoadMoreView<ListFileItem>, ListFileItem>
        implements ListContract.IListLoadMorePersenter {
    /**
     * Null until initView runs, and loadDataByModel and getAllCount dereference it, so the base
     * loader must not run before initView.
     */
    private ListFileItem mFileInfo;
    //是否回到主页面
    boolean noHome;

    public FilesPresenter(Activity mActivity, ListContract.IListLoadMoreView<ListFileItem> mView) {
        super(mActivity, mView);
    }

    @Override
    public void loadData(PageReq pageReq) {
        if (!DiskFragment.initSuccess) {
            loadFail(false, null);
            return;
        }

        //第一页时先获取文件版本数据
        if (pageReq.getPageNo() == 0) {
            // The base load runs whatever status the version request returns, so a failed request
            // still loads page 0. Pages after 0 skip the request.
            VaManager.getInstance().getVspFileVersionData((status, data, msg) -> {
                super.loadData(pageReq);
            });
        } else {
            super.loadData(pageReq);
        }
    }

    @Override
    protected List<ListFileItem> loadDataByModel(PageReq pageReq) {
        return mFileInfo.getNextLevelFileInfo(pageReq.getPageNo(), pageReq.getPageSize());
    }

    @Override
    protected int getAllCount() {
        return mFileInfo.getFileCount();
    }

    @Override
    public void initView() {
        super.initView();
        if (mBundle != null && mBundle.containsKey("fileInfo")) {
            mFileInfo = (ListFileItem) mBundle.getSerializable("fileInfo");

        } else {
            mFileInfo = new ListFileItem();
        }

        //是否回到主页面
        if (mBundle != null && mBundle.containsKey("isHome")) {
            // Stores the bundle's "isHome" value as given, defaulting to false; without the key
            // the field keeps its default false.
            noHome = mBundle.getBoolean("isHome", false);
        }
    }

    @Override
    protected boolean isAsync() {
        return true;
    }
}
