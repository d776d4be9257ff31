package com.brilavia.wallet.mvp.view.local;

import android.os.Bundle;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.utils.StatusBarUtil;

/**
 * Picks phone files to upload: the category list first, the upload target folder ("fileInfo")
 * handed on from the intent's extras.
 */
public class FileManagerActivity extends BaseSupportActivity {

	@Override
	protected void initView() {
		StatusBarUtil.setStatusTextColor(true, this);
		Bundle bundle = getIntent().getExtras();
		loadRootFragment(bundle == null ? FileManagerFragment.newInstance() : FileManagerFragment.newInstance(bundle));
	}
}
