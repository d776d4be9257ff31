/*
 * Shows the automatic backup transfer lists as two tabs. The first tab is the backup queue. The
 * second is the completed list of the automatic backup with backup type 1. The adapter creates the
 * tab pages, and the titles from initAdapter must follow the same order as getItem.
 */
package com.brilavia.wallet.mvp.view.disk.transfer;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brilavia.base.adapter.FPAdapter;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.fragment.TabViewPagerFragment;
import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.aldalio.global.R;

/**
 * 自动备份的传输列表: the photo backup queue and the photos it has backed up (complete type 1).
 */
public class AutoUploadTransferFragment extends TabViewPagerFragment<AutoUploadTransferFragment.AutoTransferAdapter, IBasePresenter> {

    /**
     * An empty Bundle is set so the fragment always has arguments.
     */
    public static AutoUploadTransferFragment newInstance() {
        AutoUploadTransferFragment fragment = new AutoUploadTransferFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The page has no presenter of its own; each tab creates its own.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initToolbar(View t) {
        super.initToolbar(t);
        setTitle(R.string.auto_backup);
    }

    @Override
    protected AutoTransferAdapter initAdapter(FragmentManager fragmentManager) {
        // Title 0 goes with the queue and title 1 with the completed list, matching getItem.
        return new AutoTransferAdapter(fragmentManager, new String[]{getStr(R.string.cloud2_tab_backing_up), getStr(R.string.cloud2_tab_complete)});
    }

    static class AutoTransferAdapter extends FPAdapter {

        AutoTransferAdapter(FragmentManager fm, String[] titles) {
            super(fm, titles);
        }

        @Override
        public BaseSupportFragment getItem(int position) {
            // Position 0 is the queue; any other position gives the completed list.
            if (position == 0) {
                return AutoUploadFragment.newInstance();
            }
            // 1: completeType of the photo backup queue (AutoUploadManager)
            return CompleteFragment.newAutoInstance(1);
        }
    }
}
