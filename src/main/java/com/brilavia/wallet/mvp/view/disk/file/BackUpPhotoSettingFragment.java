/*
 * Shows the backup photo settings as a refreshable list of buckets with two switches, and sends
 * each user change to BackUpPhotoSettingPresenter. initPresenter creates the presenter with this
 * fragment as its view. The presenter pushes state back through setBackUpDir, isOpenBackupPhoto,
 * isOpenWifiBack and setOpenBackup. Tapping a switch calls setBackupPhoto or setBackupByWifi with
 * the new checked state, and toggling a bucket row calls selectCheckAblum with a listener that
 * acts only on failure. initView uses the bound switches and mAdapter, so it must run after view
 * binding and initAdapter.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.brilavia.base.recycler.RefreshFragment;
import com.brilavia.wallet.manager.cloud.BackUpPhotoHelper;
import com.brilavia.wallet.mvp.adapter.cloud.BackUpPhotoSettingAdapter;
import com.brilavia.wallet.mvp.contract.cloud.BackUpPhotoSettingContract;
import com.brilavia.wallet.mvp.model.db.BucketBean;
import com.brilavia.wallet.mvp.presenter.cloud.BackUpPhotoSettingPresenter;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class BackUpPhotoSettingFragment extends RefreshFragment<BackUpPhotoSettingAdapter, BackUpPhotoSettingContract.IBackUpPhotoSettingPresenter, BucketBean>
        implements BackUpPhotoSettingContract.IBackUpPhotoSettingView {
    @BindView(R.id.txt_backup_name_desc)
    public TextView txtBakupNameDesc;

    @BindView(R.id.backup_switchcompat)
    public SwitchCompat backupSwitchCompat;
    @BindView(R.id.switchcompat_backup_wifi)
    public SwitchCompat backupWifiSwitchCompat;
    @BindView(R.id.layout_backup_photo)
    public ConstraintLayout layoutBackupPhoto;
    public static BackUpPhotoSettingFragment newInstance() {
        Bundle bundle = new Bundle();
        BackUpPhotoSettingFragment fragment = new BackUpPhotoSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected BaseQuickAdapter initAdapter() {
        // Passing null gives the adapter no initial rows, so the list stays empty until data is
        // set on it.
        return new BackUpPhotoSettingAdapter(null);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BackUpPhotoSettingPresenter(mActivity, this);

    }

    @Override
    protected boolean isSupportRefresh() {
        return true;
    }


    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.backup_set);

        // This is an OnClickListener, not a checked-change listener. SwitchCompat toggles before
        // onClick fires, so isChecked() already holds the new state. Calls to setChecked from the
        // presenter callbacks below therefore do not loop back into the presenter.
        backupSwitchCompat.setOnClickListener(view -> {
            if (mPresenter != null) {
                mPresenter.setBackupPhoto(backupSwitchCompat.isChecked());
            }
        });


        backupWifiSwitchCompat.setOnClickListener(view -> {
            if (mPresenter != null) {
                mPresenter.setBackupByWifi(backupWifiSwitchCompat.isChecked());
            }
        });

        // Each bucket row reports its holder, bean and new state. success and vailSuccess leave
        // the row as the user toggled it, so only a failure changes the UI again.
        mAdapter.setmCheckListener((holder,bean, isChecked) -> {
            if (mPresenter != null) {
                mPresenter.selectCheckAblum(bean, isChecked, new BackUpPhotoHelper.OperListener() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void vailSuccess() {

                    }

                    @Override
                    public void fail(String s, int i) {
                        // revert the switch when the change could not be applied
                        holder.setChecked(R.id.switchcompat,!isChecked);
                    }
                });
            }
        });
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_backup_photo_setting;
    }

    @Override
    public void setBackUpDir(String dirname) {
        txtBakupNameDesc.setText(dirname);
    }

    @Override
    public void isOpenBackupPhoto(boolean isOpen) {
        backupSwitchCompat.setChecked(isOpen);
        // INVISIBLE rather than GONE keeps the layout's space, so the rest of the screen does not
        // shift when backup is off.
        if(isOpen){
            layoutBackupPhoto.setVisibility(View.VISIBLE);
        }else{
            layoutBackupPhoto.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void isOpenWifiBack(boolean isOpen) {
        backupWifiSwitchCompat.setChecked(isOpen);
    }

    /**
     * Unlike isOpenBackupPhoto, this only sets the switch and leaves the visibility of
     * layoutBackupPhoto unchanged.
     */
    @Override
    public void setOpenBackup(boolean isOpen) {
        backupSwitchCompat.setChecked(isOpen);
    }
}
