/*
 * Shows the details of one pledge order. The order id arrives as a fragment argument, and initView
 * reads it back and at once requests the order from the user service. The success callback stores
 * the order, fills the bound text views and appends one inflated row per log entry into
 * layout_clude. The redeem button opens a redeem screen for the same order id. If the request
 * fails or throws, the hosting activity is finished instead of staying on an unfilled screen.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.model.req.user.PledgeOrderReq;
import com.brilavia.wallet.model.resp.me.PledgeOrder;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

import java.util.List;
import java.util.Map;

public class PledgeDetailFragment extends BaseSupportFragment {
    /**
     * The id is stored under the "orderId" key, which initView reads back from mBundle, so the two
     * keys must stay identical.
     */
    public static PledgeDetailFragment newInstance(String orderid) {
        PledgeDetailFragment mainFragment = new PledgeDetailFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderid);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    @BindView(R.id.type)
    TextView type;

    @BindView(R.id.layout_clude)
    LinearLayout layout_clude;

    @BindView(R.id.amout)
    TextView value;

    @BindView(R.id.orderno)
    TextView orderno;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.days)
    TextView days;


    private LayoutInflater inflater;

    private String orderId;

    private PledgeOrder order;

    private UserServiceImpl userService = new UserServiceImpl();

    @Override
    protected int getContentView() {
        return R.layout.fragment_pledgedetail;
    }


    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, mActivity);
        setTitle(getString(R.string.pledge_detail));
        // This must run before requestOrder, because the request is built from this field.
        orderId = mBundle.getString("orderId");

        // The success callback uses this inflater to build the log rows, so it has to be set
        // before the request is sent.
        inflater = LayoutInflater.from(mActivity);

        requestOrder();
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @OnClick({R.id.redeem})
    public void clickRedeem() {
        // This uses the id from the arguments rather than the loaded order, so it does not depend
        // on the detail request having succeeded.
        start(PledgeRedeemGoFragment.newInstance(orderId));
    }

    private void requestOrder() {
        PledgeOrderReq pledgeOrderReq = new PledgeOrderReq();
        pledgeOrderReq.setOrderId(orderId);
        userService.pledgeOrderDetail(getNameTag(), pledgeOrderReq, new DealProgressAndToastHttpCallback<PledgeOrder>(mActivity) {
            @Override
            public void onSuccess(PledgeOrder pledgeOrder) {
                super.onSuccess(pledgeOrder);
                order = pledgeOrder;
                String typeStr = getStr(R.string.string_btd);
                // A payType of 0 selects the first label and any other value selects the second;
                // the chosen label is also appended to every log row amount below.
                if (order.getPayType() == 0) {
                    typeStr = getStr(R.string.string_btd);
                } else {
                    typeStr = getStr(R.string.string_trc20);
                }
                type.setText(typeStr);
                value.setText(StringUtils.stringToKillZero("" + order.getAmount()));
                orderno.setText("" + order.getOrderId());
                time.setText(StringUtils.getLongToStr2(new Long(order.getPayDate())));
                // Days held are the distance from the pay date to the current device time,
                // computed once per load, so the figure changes with the phone clock and is not
                // updated while the screen stays open.
                long day = StringUtils.getTimeDistance(new Long(order.getPayDate()), System.currentTimeMillis());
                days.setText(MethodUtils.getString(R.string.pledge_detail_day, "" + day));

                // Each log entry is a map read by the "amount" and "createDate" keys; createDate
                // must parse as a long millisecond value, or new Long throws. Rows are only
                // appended here, since requestOrder runs once from initView.
                List<Map<String, String>> logs = order.getLog();
                for (int i = 0; i < logs.size(); i++) {
                    Map<String, String> log = logs.get(i);
                    String amount = log.get("amount");
                    String time = log.get("createDate");

                    // Each row is inflated without a parent and then added to layout_clude, in log
                    // order.
                    View view = inflater.inflate(R.layout.view_pledge_detail_item, null);
                    layout_clude.addView(view);
                    TextView itemAmount = view.findViewById(R.id.amount);
                    TextView itemTime = view.findViewById(R.id.time);
                    itemAmount.setText(StringUtils.stringToKillZero(amount) + typeStr);
                    itemTime.setText(StringUtils.getLongToStr2(new Long(time)));
                }
            }

            @Override
            public void onHttpFail(int errCode, String where, String errMsg) {
                super.onHttpFail(errCode, where, errMsg);
                // The hosting activity closes only after the base callback has handled the
                // failure, so no half-filled detail screen remains.
                activityFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                activityFinish();
            }
        });
    }


}
