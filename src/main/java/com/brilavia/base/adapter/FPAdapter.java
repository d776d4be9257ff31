package com.brilavia.base.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter with one page per title. Only the current page is resumed, so a page's
 * onSupportVisible follows the selected tab.
 */
public abstract class FPAdapter extends FragmentPagerAdapter {
    protected String[] mTitles;

    public FPAdapter(FragmentManager fm, String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
