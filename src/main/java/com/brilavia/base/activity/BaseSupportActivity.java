package com.brilavia.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.aldalio.global.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity hosting a stack of BaseSupportFragment screens in R.id.fl_container. initView picks
 * the root fragment with loadRootFragment. Back presses go to the top fragment first, then pop the
 * stack, and finish the activity at the root.
 */
public abstract class BaseSupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_container);
        initFragments(savedInstanceState);
        initView();
    }

    protected void initFragments(Bundle savedInstanceState) {
    }

    protected abstract void initView();

    /**
     * Makes the fragment the first screen of this activity.
     */
    public void loadRootFragment(BaseSupportFragment fragment) {
        String tag = fragment.getClass().getName();
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Only the activity in front takes the screens that are posted for opening.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * A screen posted (sticky) for opening, such as a web page or a pay page: started on this
     * activity's stack, once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPostedFragment(BaseSupportFragment fragment) {
        EventBus.getDefault().removeStickyEvent(fragment);
        BaseSupportFragment top = getTopFragment();
        if (top != null) {
            top.start(fragment);
        } else {
            loadRootFragment(fragment);
        }
    }

    /**
     * The fragment on top of the stack, or null.
     */
    public BaseSupportFragment getTopFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        return top instanceof BaseSupportFragment ? (BaseSupportFragment) top : null;
    }

    /**
     * Results of activities the fragments start through the activity go to the top fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseSupportFragment top = getTopFragment();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        BaseSupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseSupportFragment top = getTopFragment();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
