/*
 * Fragment base whose toolbar setup always adds back navigation through setBack.
 */
package com.brilavia.base.fragment;

import android.view.View;

public abstract class BackFragment extends BaseSupportFragment {

    @Override
    protected void initToolbar(View contentView) {
        super.initToolbar(contentView);
        setBack();
    }

}
