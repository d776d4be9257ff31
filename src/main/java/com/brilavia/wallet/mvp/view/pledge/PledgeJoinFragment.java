/*
 * Builds the main pledge dashboard. Each time the fragment becomes visible it sends three
 * independent requests, and their responses can arrive in any order. The first returns the user's
 * paid orders and rebuilds the list in layout_include. The second returns platform figures for the
 * summary views, some split into integer and fraction parts. The third returns the quota config,
 * which sets lastCount and the join button state. Click handlers only open other screens:
 * PledgeFlowActivity with a "data" key naming the pledge screen, or WebFlowActivity with a page
 * path.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.req.user.PledgeOrderReq;
import com.brilavia.wallet.model.resp.me.PledgeOrder;
import com.brilavia.wallet.model.resp.me.PledgeOrderResponse;
import com.brilavia.wallet.mvp.model.resp.me.PledgeCpConfigModel;
import com.brilavia.wallet.mvp.model.resp.me.PledgeMainModel;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

import java.math.BigDecimal;

public class PledgeJoinFragment extends BaseSupportFragment {

    @BindView(R.id.node_has_day)
    TextView node_has_day;

    @BindView(R.id.node_release_lastday_1)
    TextView node_release_lastday_1;
    @BindView(R.id.node_release_lastday_2)
    TextView node_release_lastday_2;
    @BindView(R.id.node_release_lastday_3)
    TextView node_release_lastday_3;
    @BindView(R.id.node_release_today_1)
    TextView node_release_today_1;
    @BindView(R.id.node_release_today_2)
    TextView node_release_today_2;
    @BindView(R.id.node_release_today_3)
    TextView node_release_today_3;
    @BindView(R.id.node_release_today_left)
    TextView node_release_today_left;
    @BindView(R.id.node_release_today_right)
    TextView node_release_today_right;


    @BindView(R.id.node_extrabtdleft)
    TextView node_extrabtdleft;
    @BindView(R.id.node_extrabtdRight)
    TextView node_extrabtdRight;

    /**
     * This is set in initView and used by getHasPledgeOrder to build order rows, so it must exist
     * before the first order response is handled.
     */
    LayoutInflater inflater;

    @BindView(R.id.layout_include)
    LinearLayout layout_include;

    @BindView(R.id.node_release_lastday_2left)
    TextView node_release_lastday_2left;
    @BindView(R.id.text_has)
    TextView text_has;

    public static PledgeJoinFragment newInstance() {
        PledgeJoinFragment mainFragment = new PledgeJoinFragment();
        return mainFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pledgejoin;
    }


    @BindView(R.id.pledge_platform_has)
    TextView pledge_platform_has;
    @BindView(R.id.pledge_platform_reward)
    TextView pledge_platform_reward;
    @BindView(R.id.pledge_1left)
    TextView pledge_1left;
    @BindView(R.id.pledge_1right)
    TextView pledge_1right;
    @BindView(R.id.pledge_2left)
    TextView pledge_2left;
    @BindView(R.id.pledge_2right)
    TextView pledge_2right;
    @BindView(R.id.pledge_3)
    TextView pledge_3;
    @BindView(R.id.pledge_5)
    TextView pledge_5;

    @BindView(R.id.pledge_platform_amount1)
    TextView pledge_platform_amount1;
    @BindView(R.id.pledge_platform_amount2)
    TextView pledge_platform_amount2;
    @BindView(R.id.pledge_platform_amount3)
    TextView pledge_platform_amount3;
    @BindView(R.id.pledge_platform_amount4)
    TextView pledge_platform_amount4;
    @BindView(R.id.pledge_platform_amount6)
    TextView pledge_platform_amount6;
    @BindView(R.id.pledge_platform_amount7)
    TextView pledge_platform_amount7;
    @BindView(R.id.pledge_platform_amount8)
    TextView pledge_platform_amount8;
    @BindView(R.id.pledge_platform_amount9)
    TextView pledge_platform_amount9;

    @BindView(R.id.addAmount)
    TextView addAmount;
    @BindView(R.id.pledge_platform_btn)
    Button pledge_platform_btn;
    @BindView(R.id.slidupscrollview)
    ScrollView slidupscrollview;


    private UserServiceImpl userService = new UserServiceImpl();

    /**
     * This holds the remaining join count from the quota config. It stays 0 until getCpConfig
     * succeeds, so the join button does nothing before then.
     */
    private int lastCount = 0;

    @Override
    protected void initView() {
        StatusBarUtil.setColor(mActivity, getResources().getColor(R.color.main_red), 0);
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloading on each return to visibility, not just once in initView, means coming back
        // from a child screen shows fresh figures and list rows.
        refreshData();
    }

    @Override
    @OnClick({R.id.back})
    public void back() {
        activityFinish();
    }

    @OnClick({R.id.pledge_platform_rule})
    public void pledge_platform_rule() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/cp-role");
        startActivity(intent);
    }

    @OnClick({R.id.pledge_platform_btn})
    public void pledge_platform_btn() {
        // A count of 0, whether reported by the config or because it has not loaded yet, keeps the
        // join page from opening.
        if (lastCount == 0) {
            return;
        }
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/join");
        startActivity(intent);
    }

    @OnClick({R.id.node_relase_detail})
    public void node_relase_detail() {
        Intent intent = new Intent(mActivity, PledgeFlowActivity.class);
        intent.putExtra("data", "pledge_release");
        startActivity(intent);
    }

    @OnClick({R.id.node_extra_btd})
    public void cash() {
        Intent intent = new Intent(mActivity, PledgeFlowActivity.class);
        intent.putExtra("data", "pledge_cash");
        startActivity(intent);
    }

    @OnClick({R.id.layout_toorder})
    public void toOrder() {
        Intent intent = new Intent(mActivity, PledgeFlowActivity.class);
        intent.putExtra("data", "pledge_order");
        startActivity(intent);
    }

    /**
     * This opens the same screen as toOrder, but with type 1, which PledgeFlowActivity forwards to
     * PledgeRedeemOrderFragment in place of the default 0.
     */
    @OnClick({R.id.layout_canredeem})
    public void layout_canredeem() {
        Intent intent = new Intent(mActivity, PledgeFlowActivity.class);
        intent.putExtra("data", "pledge_order");
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @OnClick({R.id.node_release_timer_})
    public void releaseTime() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/task-center");
        startActivity(intent);
    }

    /**
     * This has no click annotation; each order row's listener calls it with that row's own order
     * id.
     */
    public void pledge_detail(String detailid) {
        Intent intent = new Intent(mActivity, PledgeFlowActivity.class);
        intent.putExtra("data", "pledge_detail");
        intent.putExtra("orderId", detailid);
        startActivity(intent);
    }

    @OnClick({R.id.addAmount})
    public void goAddAmount() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/task-center-2");
        startActivity(intent);
    }

    private void refreshData() {
        getHasPledgeOrder();
        getMainData();
        getCpConfig();
    }

    private void getHasPledgeOrder() {

        PledgeOrderReq pledgeOrderReq = new PledgeOrderReq();
        pledgeOrderReq.setStatus(3);
        pledgeOrderReq.setIsPay(1);
        pledgeOrderReq.setIsRedeem(-1);
        // One page of up to 1000 orders, starting at index 0, is requested, so orders past that
        // count are not listed.
        pledgeOrderReq.setPageSize(1000);
        pledgeOrderReq.setPageIndex(0);
        userService.pledgeOrder(nameTag, pledgeOrderReq, new BaseHttpCallback<PledgeOrderResponse>() {
            @Override
            public void onSuccess(PledgeOrderResponse pledgeOrderResponse) {
                super.onSuccess(pledgeOrderResponse);


                // Clearing first stops each refresh from adding a duplicate copy of every row.
                layout_include.removeAllViews();

                for (int i = 0; i < pledgeOrderResponse.getList().size(); i++) {
                    PledgeOrder order = pledgeOrderResponse.getList().get(i);
                    View view = inflater.inflate(R.layout.view_pledge_item, null);

                    layout_include.addView(view);
                    TextView orderno1 = view.findViewById(R.id.orderno);
                    TextView itemleft = view.findViewById(R.id.pleget_itemleft);
                    TextView itemright = view.findViewById(R.id.pleget_itemright);
                    TextView pledge2 = view.findViewById(R.id.pledge2_title);
                    TextView pledge3 = view.findViewById(R.id.pledge_3);

                    // The days held are counted from the order's pay date to the current device
                    // time.
                    long day = StringUtils.getTimeDistance(new Long(order.getPayDate()), System.currentTimeMillis());
                    pledge2.setText(MethodUtils.getString(R.string.pledge_item2, "" + day));
                    ((TextView) view.findViewById(R.id.pledge_2)).setText(MethodUtils.getString(R.string.pledge_item3, StringUtils.stringToKillZero(order.getAmount())));
                    orderno1.setText(order.getOrderId());

                    pledge3.setText(MethodUtils.getString(R.string.pledge_item4, StringUtils.stringToKillZero(order.getDockingAmount())));
                    // The pledge_3 line is hidden when getAmount equals getDockingAmount by
                    // equals.
                    if (order.getAmount().equals(order.getDockingAmount())) {
                        pledge3.setVisibility(View.GONE);
                    }
                    // The lambda captures this iteration's order, so each row opens its own
                    // detail.
                    view.setOnClickListener((view1) -> {
                        pledge_detail(order.getOrderId());
                    });
                }
            }
        });
    }

    @OnClick({R.id.layout_pledgehas})
    public void clickHas() {
        // getTop is measured within text_has's parent, and that offset is used as the scroll
        // position.
        slidupscrollview.scrollTo(0, text_has.getTop());
    }

    private void getMainData() {
        userService.pledgeMainReq(getNameTag(), new BaseHttpCallback<PledgeMainModel>() {
            @Override
            public void onSuccess(PledgeMainModel pledgeMainModel) {
                super.onSuccess(pledgeMainModel);
                pledge_platform_has.setText(StringUtils.stringToKillZero("" + pledgeMainModel.getUsed()));
                pledge_platform_reward.setText(pledgeMainModel.getYesTenThousandBtd() + "");

                pledge_platform_amount1.setText(pledgeMainModel.getTotal() + "");
                // Available quota is total minus used, done in BigDecimal from the string forms;
                // for example, a total of 100 and used of 37.5 give 62.5. toPlainString keeps the
                // result out of exponent notation.
                BigDecimal availableQuotaD = new BigDecimal(pledgeMainModel.getTotal() + "").subtract(new BigDecimal(pledgeMainModel.getUsed() + ""));
                pledge_platform_amount2.setText(availableQuotaD.toPlainString());
                pledge_platform_amount3.setText(StringUtils.stringToKillZero(pledgeMainModel.getYesAddCpAmount() + ""));
                pledge_platform_amount4.setText(pledgeMainModel.getYesAddCpUsers() + "");
                pledge_platform_amount6.setText("" + StringUtils.stringToKillZero(pledgeMainModel.getCapacitys()));
                pledge_platform_amount7.setText(pledgeMainModel.getSeedCount() + "");
                pledge_platform_amount8.setText(StringUtils.stringToKillZero(pledgeMainModel.getYesTotalBtd() + ""));
                pledge_platform_amount9.setText(pledgeMainModel.getPriorityQueue() + "");

                // Each of these figures is shown as an integer part in the left view and a dotted
                // fraction in the right view, as done by refrehValue.
                refrehValue(pledgeMainModel.getDockingAmount() + "", pledge_1left, pledge_1right);
                refrehValue(pledgeMainModel.getBtdAccumulateManage() + "", pledge_2left, pledge_2right);

                pledge_3.setText(StringUtils.stringToKillZero(pledgeMainModel.getNotDockingAmount() + ""));
                pledge_5.setText(StringUtils.stringToKillZero(pledgeMainModel.getCanRedeemAmount() + ""));

                node_has_day.setText(pledgeMainModel.getRitalinDay() + "");

                node_release_lastday_2left.setText(MethodUtils.getString(R.string.node_release_lastday_2, "" + pledgeMainModel.getYesRitalinDay()));
                node_release_lastday_1.setText(pledgeMainModel.getYesBtd() + "");
                node_release_lastday_2.setText(pledgeMainModel.getMinerBtdRitalin() + "");
                // The last-day total adds yesBtd and minerBtdRitalin through the StringUtils
                // helper and is shown beside the two parts.
                String totalLast = StringUtils.addBigDecimalFromStrBynode(pledgeMainModel.getYesBtd(), pledgeMainModel.getMinerBtdRitalin() + "");
                node_release_lastday_3.setText(totalLast + "");

                node_release_today_1.setText(pledgeMainModel.getYesBtdRitalin() + "");
                node_release_today_2.setText(pledgeMainModel.gettBtdRitalin() + "");
                node_release_today_3.setText(pledgeMainModel.getBtdRitalin() + "");

                // The left and right today figures show the sum of yesBtdRitalin and yesBtd.
                String totalToday = StringUtils.addBigDecimalFromStrBynode(pledgeMainModel.getYesBtdRitalin(), pledgeMainModel.getYesBtd() + "");
                refrehValue(totalToday, node_release_today_left, node_release_today_right);

                refrehValue(pledgeMainModel.getBtdManageSum() + "", node_extrabtdleft, node_extrabtdRight);
            }

        });
    }

    private BigDecimal getBalanceBigDecimal(String balance) {

        // Callers build the text with + "", so a null figure arrives as the literal "null"; that
        // case, null and an empty string all become zero. Other non-numeric text still makes the
        // BigDecimal constructor throw.
        if (balance == null || balance.length() == 0 || balance.equals("null")) {
            balance = "0";
        }
        BigDecimal balanceBigDecimal = new BigDecimal(balance);
        return balanceBigDecimal;
    }

    /**
     * Shows the value split into its integer part (left) and its fractional part with the dot (right).
     */
    private void refrehValue(String balance, TextView left, TextView right) {

        // A "-" placeholder is shown as-is in the left view, with the right view blank.
        if (balance.equals("-")) {
            left.setText(balance);
            right.setText("");
        } else {

            String text1 = "";
            String text2 = "";
            BigDecimal balanceBigDecimal = getBalanceBigDecimal(balance);
            // Negative values are replaced by the string_normal_value text; zero and positive
            // values are formatted by decimalToString.
            if (balanceBigDecimal != null && MethodUtils.bigDecimalCompareToZero(balanceBigDecimal) != -1) {
                balance = StringUtils.decimalToString(balanceBigDecimal);
            } else {
                balance = MethodUtils.getString(R.string.string_normal_value);
            }
            // A formatted value such as "1234.56" puts "1234" on the left and ".56" on the right;
            // with no dot the right view is set to an empty string.
            if (balance.contains(".")) {
                text1 = balance.split("\\.")[0];
                text2 = "." + balance.split("\\.")[1];
            } else {
                text1 = balance;
            }
            left.setText(text1);
            right.setText(text2);
        }
    }

    private void getCpConfig() {
        userService.pledgeCpconfig(getNameTag(), new BaseHttpCallback<PledgeCpConfigModel>() {
            @Override
            public void onSuccess(PledgeCpConfigModel pledgeCpConfigModel) {
                super.onSuccess(pledgeCpConfigModel);

                addAmount.setText(MethodUtils.getString(R.string.pledge_platform_last, "" + pledgeCpConfigModel.getLastTime()));
                // lastCount mirrors getLastTime, so the join button's early return follows the
                // same count.
                lastCount = pledgeCpConfigModel.getLastTime();
                if (pledgeCpConfigModel.getLastTime() == 0) {
                    pledge_platform_btn.setText(getString(R.string.pledge_platform_notenough));
                } else {
                    pledge_platform_btn.setText(getString(R.string.pledge_platform_go));
                }
                // When the daily limit is over, this overrides the button text chosen above and
                // disables both the button and addAmount. The else branch enables them again,
                // since an earlier refresh on this same view may have disabled them.
                if (pledgeCpConfigModel.isOneDayOverLimit()) {
                    pledge_platform_btn.setText(getString(R.string.pledge_platform_wholenotenough));
                    pledge_platform_btn.setEnabled(false);
                    addAmount.setClickable(false);
                    addAmount.setText(MethodUtils.getString(R.string.pledge_platform_last1, "" + pledgeCpConfigModel.getLastTime()));
                } else {
                    pledge_platform_btn.setEnabled(true);
                    addAmount.setClickable(true);
                }
            }

        });
    }

}
