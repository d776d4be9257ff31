/*
 * Sets the status-bar text color through StatusBarUtil and shows a new RecentFileFragment as its
 * root fragment.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.utils.StatusBarUtil;

public class RecentFileActivity extends BaseSupportActivity {
  @Override
  protected void initView() {
    StatusBarUtil.setStatusTextColor(true, this);
    loadRootFragment(RecentFileFragment.newInstance());
  }
}
