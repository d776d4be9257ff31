/*
 * Binds the fragment's four view fields to views in the inflated layout and clears them again on
 * unbind. The base RefreshFragment_ViewBinding handles its own views in the super constructor and
 * in super.unbind.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.brilavia.base.recycler.RefreshFragment_ViewBinding;
import com.aldalio.global.R;

public class BackUpPhotoSettingFragment_ViewBinding extends RefreshFragment_ViewBinding {
    private BackUpPhotoSettingFragment target;

    public BackUpPhotoSettingFragment_ViewBinding(BackUpPhotoSettingFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // message names the field.
        target.txtBakupNameDesc = Utils.findRequiredViewAsType(source, R.id.txt_backup_name_desc, "field 'txtBakupNameDesc'", TextView.class);
        target.backupSwitchCompat = Utils.findRequiredViewAsType(source, R.id.backup_switchcompat, "field 'backupSwitchCompat'", SwitchCompat.class);
        target.backupWifiSwitchCompat = Utils.findRequiredViewAsType(source, R.id.switchcompat_backup_wifi, "field 'backupWifiSwitchCompat'", SwitchCompat.class);
        target.layoutBackupPhoto = Utils.findRequiredViewAsType(source, R.id.layout_backup_photo, "field 'layoutBackupPhoto'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        BackUpPhotoSettingFragment target = this.target;
        // unbind may run only once. A second call fails at once instead of working on a target
        // that has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtBakupNameDesc = null;
        target.backupSwitchCompat = null;
        target.backupWifiSwitchCompat = null;
        target.layoutBackupPhoto = null;

        // This class's fields are cleared before the superclass releases its own bindings, the
        // reverse of the constructor's order.
        super.unbind();
    }
}
