/*
 * Hosts a PhotoInfoFragment for one file model, passed by startActivity as the serializable "data"
 * extra and read back in initView.
 */
package com.brilavia.wallet.mvp.view.disk.browser;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.mvp.model.cloud.IBaseFileBrowserModel;

public class PhotoInfoAcitvity extends BaseSupportActivity {
    public static void startActivity(Context context, IBaseFileBrowserModel fileInfo) {
        Intent intent = new Intent(context, PhotoInfoAcitvity.class);
        intent.putExtra("data", fileInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        loadRootFragment(PhotoInfoFragment.newInstance((IBaseFileBrowserModel) getIntent().getSerializableExtra("data")));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch release closes the screen, but the event is still passed on.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }
}
