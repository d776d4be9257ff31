/*
 * Builds the three tabs of the transfer page. The adapter creates an upload list, a download list
 * and the manual completed list by position, and initAdapter supplies the titles in the same
 * order.
 */
package com.brilavia.wallet.mvp.view.disk.transfer;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.brilavia.base.adapter.FPAdapter;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.fragment.TabViewPagerNoTitleFragment;
import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.aldalio.global.R;

/**
 * Tabs of the transfer list in the toolbar: uploads, downloads and finished transfers.
 */
public class TransferFragment extends TabViewPagerNoTitleFragment<TransferFragment.TransferAdapter, IBasePresenter> {

    /**
     * An empty Bundle is set so the fragment always has arguments.
     */
    public static TransferFragment newInstance() {
        TransferFragment fragment = new TransferFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * There is no presenter here; each tab has its own.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected TransferAdapter initAdapter(FragmentManager fragmentManager) {
        // The title order is upload, download, complete, matching positions 0, 1 and 2 in getItem.
        return new TransferAdapter(fragmentManager, new String[]{getStr(R.string.cloud2_tab_upload), getStr(R.string.cloud2_tab_download), getStr(R.string.cloud2_tab_complete)});
    }

    static class TransferAdapter extends FPAdapter {

        TransferAdapter(FragmentManager fm, String[] titles) {
            super(fm, titles);
        }

        @Override
        public BaseSupportFragment getItem(int position) {
            // Any position above 1 falls through to the completed list.
            if (position == 0) {
                return UploadFragment.newInstance();
            } else if (position == 1) {
                return DownloadFragment.newInstance();
            }
            return CompleteFragment.newInstance();
        }
    }
}
