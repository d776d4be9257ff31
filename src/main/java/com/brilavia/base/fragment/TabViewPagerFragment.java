/*
 * Abstract base fragment that pairs a SlidingTabLayout with a ViewPagerNoSlide whose pages come
 * from an FPAdapter built by the subclass. Setup waits until onLazyInitView. There the subclass's
 * initAdapter receives the child fragment manager, the adapter is attached to the pager, and the
 * tabs are bound to the pager and styled. An edit-toolbar event switches off both swiping and tab
 * clicks while editing, and a later event turns them back on.
 */
package com.brilavia.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.brilavia.base.adapter.FPAdapter;
import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.widget.ViewPagerNoSlide;
import com.aldalio.global.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * 包含tab和ViewPager的Fragment
 */
abstract public class TabViewPagerFragment<PagerAdapter extends FPAdapter, T extends IBasePresenter> extends BaseFragment<T> {

    @BindView(R.id.tabs)
    public SlidingTabLayout mTabLayout;

    @BindView(R.id.container)
    public ViewPagerNoSlide mViewPager;

    protected PagerAdapter mPagerAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_tab_view_pager_no_scroll;
    }

    @Override
    protected void initToolbar(View t) {
        super.initToolbar(t);
        setBack();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The child fragment manager keeps the page fragments nested under this fragment rather
        // than under the activity.
        mPagerAdapter = initAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Bound only after setAdapter, because the tab layout builds its tabs from the pager's
        // adapter.
        mTabLayout.setViewPager(mViewPager);

        mTabLayout.setTextSelectColor(MethodUtils.getColor(R.color.main_red));
        mTabLayout.setTextUnselectColor(MethodUtils.getColor(R.color.black20));
        mTabLayout.setIndicatorColor(MethodUtils.getColor(R.color.tab_select));
        mTabLayout.setIndicatorWidth(MethodUtils.getDimension(com.chad.library.R.dimen.dp_10));
    }

    protected void addOnTabSelectedListener(OnTabSelectListener listener) {
        // Listens on the pager rather than on the tabs, so the callback receives the new page
        // index for swipes and tab taps alike. Each call adds another page-change listener, and a
        // null listener is ignored.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (listener != null) {
                    listener.onTabSelect(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    protected abstract PagerAdapter initAdapter(FragmentManager fragmentManager);


    /**
     * 编辑模式下禁止复选切换
     */
    @Override
    public void setEditToolbarVisible(EditToolbarVisibleEvent event) {
        super.setEditToolbarVisible(event);
        try {
            // A visible edit toolbar gives false here, locking both swipe paging and tab taps, and
            // a hidden one gives true. Exceptions are caught and logged, not rethrown.
            mViewPager.setPagingEnabled(!event.isVisible);
            setTabLayoutCanClick(mTabLayout, !event.isVisible);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }
    }

    protected void setTabLayoutCanClick(SlidingTabLayout tabLayout, boolean canClick) {
        try {
            // This depends on the tab layout's first child being the LinearLayout that holds one
            // view per tab. If the cast fails, the exception is caught and logged, and no tab's
            // clickability changes.
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            for (int j = 0; j < tabStrip.getChildCount(); j++) {

                View tabView = tabStrip.getChildAt(j);

                if (tabView != null)
                    tabView.setClickable(canClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }
    }
}
