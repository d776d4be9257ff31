package com.brilavia.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.mvp.ipersenter.IBaseView;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.event.select.MenuExitEditStatusEvent;
import com.brilavia.wallet.event.select.MenuSelectAllEvent;
import com.brilavia.wallet.event.select.SelectedNumChangeEvent;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen fragment. The content layout (getContentView) is placed under a toolbar
 * frame; fragments hosted inside another fragment get no toolbar. Screens are stacked in their
 * container with start/pop on the FragmentManager back stack, and onSupportVisible /
 * onSupportInvisible follow resume, hide/show and the parent's visibility.
 */
public abstract class BaseSupportFragment extends Fragment implements IBaseView {

    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    public static final int RESULT_OK = Activity.RESULT_OK;

    /**
     * Set once the user agreed to transfer files on a mobile network; shared by the whole process.
     */
    public static boolean canWapTran = false;
    /**
     * True while the mobile network dialog is showing, so it is not stacked twice.
     */
    public static boolean isShowDialog = false;

    protected final String TAG = getClass().getSimpleName();
    /**
     * Tag of this fragment's HTTP requests; they are cancelled when it is destroyed.
     */
    protected final String nameTag = TAG + "@" + Integer.toHexString(System.identityHashCode(this));

    protected AppCompatActivity mActivity;
    protected AppCompatActivity _mActivity;
    protected Bundle mBundle;

    protected View mRootView;
    protected Toolbar mToolbar;
    protected TextView mTxtTitle;
    protected ViewGroup mLayoutMenu;
    protected SlidingTabLayout slidingTabLayout;

    protected View mLayoutToolbarEdit;
    protected TextView txtEditLeft;
    protected TextView mTxtSelectedNum;
    protected TextView mTxtSelectAll;

    protected boolean fullScreen = false;

    private Unbinder mUnbinder;
    private boolean mIsSupportVisible;
    private boolean mIsFirstVisible = true;
    private Bundle mSavedInstanceState;

    private BaseSupportFragment mResultTarget;
    private int mRequestCode;
    private boolean mForResult;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    /**
     * Layout of the screen; the default one only holds a child container (R.id.fl_container).
     */
    protected int getContentView() {
        return R.layout.base_fragment_container;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Place to load child fragments (loadRootFragment) once the view exists.
     */
    protected void initFragments(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
        _mActivity = mActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments() != null ? getArguments() : new Bundle();
        mSavedInstanceState = savedInstanceState;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.base_fragment_frame, container, false);
        ViewGroup content = mRootView.findViewById(R.id.base_content);
        inflater.inflate(getContentView(), content, true);
        if (getParentFragment() != null) {
            // A fragment inside another fragment shows its parent's toolbar only.
            mRootView.findViewById(R.id.vg_toolbar).setVisibility(View.GONE);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        // bound after the toolbar, whose menu layout may hold bound views
        mUnbinder = ButterKnife.bind(this, mRootView);
        initView();
        initFragments(savedInstanceState);
        initData();
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsSupportVisible && isVisibleToUser()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            if (mIsSupportVisible) {
                dispatchSupportVisible(false);
            }
        } else if (!mIsSupportVisible && isVisibleToUser()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxHttpManager.getInstance().changeToCancle(getNameTag());
        // A fragment started for a result hands it back when it leaves the stack.
        if (mForResult && mResultTarget != null) {
            mForResult = false;
            mResultTarget.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    private boolean isVisibleToUser() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof BaseSupportFragment) {
            return ((BaseSupportFragment) parent).isSupportVisible();
        }
        return parent.isResumed() && !parent.isHidden();
    }

    private void dispatchSupportVisible(boolean visible) {
        mIsSupportVisible = visible;
        if (visible) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                onLazyInitView(mSavedInstanceState);
            } else if (supportVisibleRefreshToolbar()) {
                initToolbar(null);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) {
            return;
        }
        List<Fragment> children = getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            if (!(child instanceof BaseSupportFragment) || !child.isResumed()) {
                continue;
            }
            BaseSupportFragment f = (BaseSupportFragment) child;
            if (visible) {
                if (!f.mIsSupportVisible && f.isVisibleToUser()) {
                    f.dispatchSupportVisible(true);
                }
            } else if (f.mIsSupportVisible) {
                f.dispatchSupportVisible(false);
            }
        }
    }

    /**
     * Called once, the first time the fragment becomes visible.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return mIsSupportVisible;
    }

    @Override
    public boolean isFragmentVisible() {
        return isSupportVisible();
    }

    /**
     * Whether the toolbar is set up again each time the fragment comes back into view.
     */
    protected boolean supportVisibleRefreshToolbar() {
        return true;
    }

    protected boolean useEventBus() {
        return true;
    }

    /**
     * Key events of the activity reach its top fragment here first; true consumes the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Back press of the activity; true consumes it, false lets the activity pop or finish.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    // ---------------------------------------------------------------- toolbar

    /**
     * Looks the toolbar up in the given root view; null keeps the toolbar found before and only
     * sets it up again.
     */
    protected void initToolbar(View view) {
        if (view != null) {
            View frame = view.findViewById(R.id.vg_toolbar);
            if (frame != null && frame.getVisibility() == View.VISIBLE) {
                mToolbar = view.findViewById(R.id.base_toolbar);
                mTxtTitle = view.findViewById(R.id.base_txt_title);
                mLayoutMenu = view.findViewById(R.id.base_layout_menu);
            }
        }
        if (mToolbar == null || mLayoutMenu == null) {
            return;
        }
        int menuId = getMenuLayoutResId();
        if (menuId != 0 && mLayoutMenu.getChildCount() == 0) {
            View menu = LayoutInflater.from(mActivity).inflate(menuId, mLayoutMenu, true);
            setMenuClick(menu);
        }
    }

    private void setMenuClick(View view) {
        if (view.getId() != View.NO_ID && view.getId() != R.id.base_layout_menu) {
            view.setOnClickListener(this::menuClick);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setMenuClick(group.getChildAt(i));
            }
        }
    }

    /**
     * Layout placed at the right of the toolbar; 0 for none.
     */
    protected int getMenuLayoutResId() {
        return 0;
    }

    /**
     * Click on a view of the menu layout.
     */
    protected void menuClick(View view) {
    }

    protected int getBackImg() {
        return R.drawable.arrow_black;
    }

    /**
     * Turns the toolbar's navigation icon into a back button.
     */
    protected void setBack() {
        setNavigationIcon(getBackImg());
        setNavigationOnClickListener(v -> {
            if (KeyboardUtils.isOpen(mActivity)) {
                KeyboardUtils.hideKeyboard(mActivity, v);
            }
            mActivity.onBackPressed();
        });
    }

    protected void setNavigationIcon(int resId) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(resId);
        }
    }

    /**
     * Removes the navigation icon and its click.
     */
    protected void clearNavigationIcon() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(null);
            mToolbar.setNavigationOnClickListener(null);
        }
    }

    protected void setNavigationOnClickListener(View.OnClickListener listener) {
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(listener);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getStr(resId));
    }

    @Override
    public void setTitle(String title) {
        if (mTxtTitle != null) {
            mTxtTitle.setText(title);
        }
    }

    public void setTitle(int resId, boolean show) {
        setTitle(getStr(resId), show);
    }

    /**
     * Sets the title; with show true the toolbar frame is made visible again.
     */
    public void setTitle(String title, boolean show) {
        setTitle(title);
        if (show && mToolbar != null && mRootView != null) {
            mRootView.findViewById(R.id.vg_toolbar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full screen hides the status bar and the toolbar.
     */
    protected void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (mActivity != null) {
            if (fullScreen) {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (mToolbar != null && mRootView != null) {
            mRootView.findViewById(R.id.vg_toolbar).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the tab strip in the toolbar in place of the title.
     */
    protected void initSlideToolbar() {
        if (mRootView == null) {
            return;
        }
        slidingTabLayout = mRootView.findViewById(R.id.base_sliding_tab);
        if (mTxtTitle != null) {
            mTxtTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the edit toolbar (cancel, selected count, select all) shown in place of the
     * toolbar while a list is in edit mode.
     */
    protected void initEditToolbar() {
        if (mToolbar == null || mRootView == null || mLayoutToolbarEdit != null) {
            return;
        }
        mLayoutToolbarEdit = mRootView.findViewById(R.id.base_layout_toolbar_edit);
        txtEditLeft = mRootView.findViewById(R.id.txt_edit_left);
        mTxtSelectedNum = mRootView.findViewById(R.id.base_txt_selected_num);
        mTxtSelectAll = mRootView.findViewById(R.id.txt_edit_right);
        txtEditLeft.setOnClickListener(this::onNewClick);
        mTxtSelectAll.setOnClickListener(this::onNewClick);
    }

    /**
     * Clicks of the edit toolbar: the left text leaves edit mode, the right one selects all.
     */
    protected void onNewClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_edit_left) {
            EventBus.getDefault().post(new MenuExitEditStatusEvent());
        } else if (id == R.id.txt_edit_right) {
            EventBus.getDefault().post(new MenuSelectAllEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEditToolbarVisible(EditToolbarVisibleEvent event) {
        if (!isSupportVisible() || mToolbar == null) {
            return;
        }
        initEditToolbar();
        mLayoutToolbarEdit.setVisibility(event.isVisible ? View.VISIBLE : View.GONE);
        mToolbar.setVisibility(event.isVisible ? View.GONE : View.VISIBLE);
        if (event.isVisible) {
            mTxtSelectedNum.setText(getStr(R.string.please_select));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTxtSelectedNum(SelectedNumChangeEvent event) {
        if (!isSupportVisible()) {
            return;
        }
        if (mTxtSelectedNum != null) {
            String text = event.selectedNum == 0 ? getStr(R.string.please_select)
                    : String.format(getStr(R.string.base_selected_num), event.selectedNum);
            mTxtSelectedNum.setText(text);
        }
        changeBottom(event.selectedNum);
    }

    /**
     * Called with the number of selected items whenever it changes.
     */
    protected void changeBottom(int selectNum) {
    }

    // ---------------------------------------------------------------- navigation

    /**
     * Puts the fragment into this fragment's child container (R.id.fl_container of its layout)
     * as the first entry of the child back stack.
     */
    public void loadRootFragment(BaseSupportFragment fragment) {
        String tag = fragment.getClass().getName();
        if (getChildFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Opens the fragment above this one in the same container; this one is hidden until the new
     * one is popped.
     */
    public void start(BaseSupportFragment to) {
        startIn(getParentFragmentManager(), getId(), to);
    }

    static void startIn(FragmentManager fm, int containerId, BaseSupportFragment to) {
        String tag = to.getClass().getName();
        Fragment top = fm.findFragmentById(containerId);
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tag);
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Starts the fragment; when it leaves the stack, its setFragmentResult values arrive in
     * onFragmentResult(requestCode, ...) of this fragment.
     */
    public void startForResult(BaseSupportFragment to, int requestCode) {
        to.mResultTarget = this;
        to.mRequestCode = requestCode;
        to.mForResult = true;
        start(to);
    }

    /**
     * Replaces this fragment by the given one on the stack.
     */
    public void startWithPop(BaseSupportFragment to) {
        FragmentManager fm = getParentFragmentManager();
        int containerId = getId();
        fm.popBackStackImmediate();
        startIn(fm, containerId, to);
    }

    /**
     * Starts the fragment from the parent fragment, i.e. over the parent's screen.
     */
    public void startParentFragment(BaseSupportFragment to) {
        Fragment parent = getParentFragment();
        if (parent instanceof BaseSupportFragment) {
            ((BaseSupportFragment) parent).start(to);
        } else {
            start(to);
        }
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Pops every fragment above the last one of the given class; with includeTargetFragment that
     * one is popped too.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        getParentFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    public Fragment getTopChildFragment() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BaseSupportFragment) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /**
     * Same as the back key.
     */
    protected void back() {
        hideSoftInput();
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    /**
     * The activity the fragment is attached to, or null.
     */
    protected Activity getLifecycleActivity() {
        return getActivity();
    }

    protected void startActivity(Class<?> activityClass) {
        startActivity(new Intent(mActivity, activityClass));
    }

    protected void activityFinish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    protected void hideSoftInput() {
        if (mActivity == null) {
            return;
        }
        View focus = mActivity.getCurrentFocus();
        if (focus == null && getView() != null) {
            focus = getView();
        }
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Works before the fragment is attached (field initialisers use it).
     */
    protected String getStr(int resId) {
        return MethodUtils.getString(resId);
    }

    @Override
    public void showToast(int text) {
        showToast(getStr(text));
    }

    @Override
    public void showToast(String text) {
        if (mActivity != null && text != null) {
            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getNameTag() {
        return nameTag;
    }

    /**
     * Asks before a transfer on a mobile network.
     */
    protected void showWapDialog(DialogListener listener) {
        if (isShowDialog) {
            LogUtils.d("mobile network dialog already showing");
            return;
        }
        isShowDialog = true;
        new ConfirmDialog(mActivity, null, getStr(R.string.base_wap_tip), listener).show();
    }
}
