/*
 * Shows a read-only screen of four quota figures. On setup it sends a single pledgeMainReq through
 * the user service, and the response callback writes one figure into each TextView. Nothing is
 * cached or reloaded afterwards, so the screen keeps the values from that one request until it is
 * opened again.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;
import android.widget.TextView;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.mvp.model.resp.me.PledgeMainModel;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

/**
 * The platform's pledge quota from cp/: total, pledged, still open and queued for priority.
 */
public class PledgeQuotaFragment extends BaseSupportFragment {

    /**
     * One service instance per fragment; every request it sends here is tagged with getNameTag().
     */
    private UserServiceImpl userService = new UserServiceImpl();

    public static PledgeQuotaFragment newInstance() {
        return new PledgeQuotaFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pledge_quota;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, mActivity);
        setTitle(getString(R.string.pledge_quota));
        // super.onSuccess runs before the views are filled, so the base callback's own handling
        // comes first. Each getter value becomes text by concatenation with an empty string, then
        // goes through StringUtils.stringToKillZero before display, in the order total, used, use,
        // priority queue.
        userService.pledgeMainReq(getNameTag(), new DealProgressAndToastHttpCallback<PledgeMainModel>(mActivity) {
            @Override
            public void onSuccess(PledgeMainModel model) {
                super.onSuccess(model);
                ((TextView) mRootView.findViewById(R.id.quota_total)).setText(StringUtils.stringToKillZero(model.getTotal() + ""));
                ((TextView) mRootView.findViewById(R.id.quota_used)).setText(StringUtils.stringToKillZero(model.getUsed() + ""));
                ((TextView) mRootView.findViewById(R.id.quota_use)).setText(StringUtils.stringToKillZero(model.getUse() + ""));
                ((TextView) mRootView.findViewById(R.id.quota_priority)).setText(StringUtils.stringToKillZero(model.getPriorityQueue() + ""));
            }
        });
    }

    @Override
    protected void initToolbar(View v) {
        // The base toolbar setup runs first, then setBack is applied to it.
        super.initToolbar(v);
        setBack();
    }
}
