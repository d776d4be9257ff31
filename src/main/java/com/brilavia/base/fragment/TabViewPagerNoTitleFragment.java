/*
 * Abstract base fragment that feeds an FPAdapter built by the subclass into a ViewPagerNoSlide and
 * drives it with slidingTabLayout, instead of a tab strip bound from the content layout. Toolbar
 * setup calls initSlideToolbar and then makes that strip visible. The adapter is created in
 * onLazyInitView with the child fragment manager, after which the strip is bound to the pager and
 * styled. Edit-toolbar events lock swiping and tab clicks while the edit toolbar is visible.
 */
package com.brilavia.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.brilavia.base.adapter.FPAdapter;
import com.brilavia.library.base.mvp.ipersenter.IBasePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.widget.ViewPagerNoSlide;
import com.aldalio.global.R;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 包含sideTabs和ViewPager的Fragment
 */
abstract public class TabViewPagerNoTitleFragment<PagerAdapter extends FPAdapter, T extends IBasePresenter> extends BaseFragment<T> {


    @BindView(R.id.container)
    public ViewPagerNoSlide mViewPager;

    protected PagerAdapter mPagerAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_tabview_no_title;
    }

    @Override
    protected void initToolbar(View t) {
        super.initToolbar(t);
        setBack();
        initSlideToolbar();
        // The strip is shown only after initSlideToolbar has run.
        slidingTabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Page fragments go through the child fragment manager, so they belong to this fragment.
        mPagerAdapter = initAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Set after the adapter so the strip can build its tabs from the pager's adapter.
        slidingTabLayout.setViewPager(mViewPager);
        slidingTabLayout.setTextSelectColor(MethodUtils.getColor(R.color.main_red));
        slidingTabLayout.setTextUnselectColor(MethodUtils.getColor(R.color.black20));
        slidingTabLayout.setIndicatorColor(MethodUtils.getColor(R.color.tab_select));
        slidingTabLayout.setIndicatorWidth(MethodUtils.getDimension(com.chad.library.R.dimen.dp_10));
    }


    protected abstract PagerAdapter initAdapter(FragmentManager fragmentManager);



    /**
     * 编辑模式下禁止复选切换
     */
    @Override
    public void setEditToolbarVisible(EditToolbarVisibleEvent event) {
        super.setEditToolbarVisible(event);
        try {
            // A visible edit toolbar disables paging and tab clicks, a hidden one restores them,
            // and any exception is only logged.
            mViewPager.setPagingEnabled(!event.isVisible);
            setTabLayoutCanClick(slidingTabLayout, !event.isVisible);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }
    }

    protected void setTabLayoutCanClick(SlidingTabLayout tabLayout, boolean canClick) {
        try {
            // This assumes the first child of the tab layout is the LinearLayout of tab views. If
            // that cast fails, the exception is caught and logged, and no tab changes.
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
