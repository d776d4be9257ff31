/*
 * Sets the status bar text color, title and back button, then adds one inflated item row to
 * layout_include that opens PledgeRedeemGoFragment when tapped.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.aldalio.global.R;

public class PledgeRedeemFragment extends BaseSupportFragment {
    @BindView(R.id.layout_include)
    LinearLayout layout_include;

    private LayoutInflater inflater;

    public static PledgeRedeemFragment newInstance() {
        PledgeRedeemFragment pledgeFragment = new PledgeRedeemFragment();
        return pledgeFragment;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, mActivity);

        setTitle(getString(R.string.pledge_redeem_detail));

        inflater = LayoutInflater.from(mActivity);

        // Inflated with no parent, so the item's root layout attributes are dropped and addView
        // gives it layout_include's default LinearLayout params.
        View amountItem = inflater.inflate(R.layout.view_pledge_redeem_item, null);

        layout_include.addView(amountItem);

        amountItem.setOnClickListener(view -> {
            // Passes an empty order id, so the opened screen requests the order detail for an
            // empty id.
            start(PledgeRedeemGoFragment.newInstance(""));
        });
    }

    @Override
    protected void initToolbar(View v) {
        super.initToolbar(v);
        setBack();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pledgeredeem;
    }
}
