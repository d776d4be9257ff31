/*
 * Lists a user's pledge orders in one of two modes chosen by newInstance. Type 0 shows paid,
 * unredeemed orders with priority and other queue counts; type 1 shows redeemed ones with the
 * queue header hidden. Each time the fragment becomes visible, getData fetches up to 1000 orders,
 * stores the redeem rules and rebuilds one inflated row per order in refreshData. Status 2 rows
 * can be cancelled once a waiting time has passed, or sent to PledgeRedeemJumpFragment for
 * priority payment. If a local OrderHashModel shows a payment already confirmed, the button
 * instead submits that hash through payBtrContent. Successful cancels and every submit outcome
 * reload with getData.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.req.user.PledgeOrderReq;
import com.brilavia.wallet.model.resp.me.PledgeOrder;
import com.brilavia.wallet.model.resp.me.PledgeOrderResponse;
import com.brilavia.wallet.mvp.model.db.OrderHashModel;
import com.brilavia.wallet.mvp.model.pay.ThirdPayResp;
import com.brilavia.wallet.mvp.model.req.home.CommitPayReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.model.resp.me.PledgeQueueModel;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.trc.TrcCallBack;
import com.brilavia.wallet.trc.TrcManage;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.datepicker.DateFormatUtils;
import com.aldalio.global.R;
import com.prirovia.hdtsdk.api.TransactionCallback;

import java.math.BigDecimal;

import org.litepal.LitePal;

public class PledgeRedeemOrderFragment extends BaseSupportFragment {
    @BindView(R.id.layout_include)
    LinearLayout layout_include;
    @BindView(R.id.layout_top)
    View layout_top;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;

    /**
     * 0 for unredeemed orders and 1 for redeemed ones. It is fixed in initView and read by getData
     * and refreshData.
     */
    private int currentType;

    /**
     * Redeem rules from the latest order response. bh is the number of hours before cancelling is
     * allowed, and bh, br, dh and dr fill the cancel dialog. It stays null until the first
     * response, so refreshData's status 2 rows and toCancle depend on getData having succeeded.
     */
    private PledgeOrderResponse.RedeemModel redeemModel;

    public static PledgeRedeemOrderFragment newInstance(int type) {
        PledgeRedeemOrderFragment me = new PledgeRedeemOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        me.setArguments(bundle);
        return me;
    }

    @Override
    protected void initView() {
        // A type other than 0 or 1 sets no title, and getData then filters as for type 1.
        currentType = mBundle.getInt("type", 0);
        StatusBarUtil.setStatusTextColor(true, mActivity);
        if (currentType == 0)
            setTitle(getString(R.string.pledge_order_not));
        else if (currentType == 1) {
            layout_top.setVisibility(View.GONE);
            setTitle(getString(R.string.pledge_redeem_detail));
        }
        // refreshData inflates every row with this inflater.
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        getData();
    }

    /***
     * 初始化 Toolbar 工具条
     *
     * @param view
     */
    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }

    private UserServiceImpl userService = new UserServiceImpl();

    private void getData() {
        PledgeOrderReq reqModel = new PledgeOrderReq();
        // Type 0 asks for status 2 with isPay 1 and isRedeem -1. Any other type asks for status 3
        // with isPay -1 and isRedeem 1.
        if (currentType == 0) {
            reqModel.setStatus(2);
            reqModel.setIsPay(1);
            reqModel.setIsRedeem(-1);
        } else {
            reqModel.setIsPay(-1);
            reqModel.setStatus(3);
            reqModel.setIsRedeem(1);
        }
        // A single page of up to 1000 orders is fetched, so the list has no paging.
        reqModel.setPageSize(1000);
        reqModel.setPageIndex(1);
        userService.pledgeOrder(nameTag, reqModel, new DealProgressAndToastHttpCallback<PledgeOrderResponse>(mActivity) {
            @Override
            public void onSuccess(PledgeOrderResponse volumeResponse) {
                super.onSuccess(volumeResponse);
                // Stored before refreshData runs, because status 2 rows read redeemModel.getBh().
                redeemModel = volumeResponse.getRedeem();
                refreshData(volumeResponse);
            }
        });

        // Queue counts are only needed in type 0, where layout_top stays visible.
        if (currentType == 0)
            getOrder();
    }


    private void getOrder() {
        userService.pledgeQueue(nameTag, new BaseHttpCallback<PledgeQueueModel>() {

            @Override
            public void onSuccess(PledgeQueueModel goldRedeemModel) {
                super.onSuccess(goldRedeemModel);
                // Appending "" gives setText a string, whatever type the counts have.
                text2.setText(goldRedeemModel.getPriority() + "");
                text1.setText(goldRedeemModel.getOther() + "");
            }
        });
    }


    private LayoutInflater inflater;

    private void refreshData(PledgeOrderResponse volumeResponse) {
        // Rows are rebuilt from scratch on each response, so old rows and their listeners are
        // dropped first.
        layout_include.removeAllViews();
        for (int i = 0; i < volumeResponse.getList().size(); i++) {
            PledgeOrder model = volumeResponse.getList().get(i);
            View view = inflater.inflate(R.layout.view_pledge_connectitem, null);
            layout_include.addView(view);
            TextView orderno = (TextView) view.findViewById(R.id.orderno);
            TextView status = (TextView) view.findViewById(R.id.status);
            TextView order1 = (TextView) view.findViewById(R.id.order_1);
            TextView order2 = (TextView) view.findViewById(R.id.order_2);
            TextView order3 = (TextView) view.findViewById(R.id.order_3);
            orderno.setText("" + model.getOrderId());
            // Both buttons start disabled; only status 2 enables them below.
            view.findViewById(R.id.toadd).setEnabled(false);
            view.findViewById(R.id.cancle).setEnabled(false);
            if (model.getStatus() == 0) {
                status.setText(getStr(R.string.pledge_status0));
            } else if (model.getStatus() == 1) {
                status.setText(getStr(R.string.pledge_status1));
            } else if (model.getStatus() == 2) {
                long sysTime = System.currentTimeMillis();
                // bh is a number of hours converted to milliseconds; for example, bh = 24 gives 24
                // × 3 600 000 = 86 400 000 ms.
                long bh = new Integer(redeemModel.getBh()).intValue() * 60L * 60 * 1000;
                // payDate is parsed as epoch milliseconds, so cancel unlocks once the pay time
                // plus the waiting period has passed; with bh = 24, that is one day after payment.
                if (sysTime >= (Long.parseLong(model.getPayDate()) + bh)) {
                    view.findViewById(R.id.cancle).setEnabled(true);
                }
                view.findViewById(R.id.toadd).setEnabled(true);

                // isPriority "2" keeps the priority button disabled. Any other value leaves it
                // enabled and, if a local hash record exists, checks that payment.
                if (model.getIsPriority().equals("2")) {
                    view.findViewById(R.id.toadd).setEnabled(false);
                } else {
                    //判断是否有提交合约的hash
                    OrderHashModel orderHashModel = LitePal.where("remark like ?", "%" + model.getOrderId() + "%").findLast(OrderHashModel.class);
                    if (orderHashModel != null) {
                        queryPayByHash(orderHashModel, view);
                    }
                }

                status.setText(getStr(R.string.pledge_status2));
            } else if (model.getStatus() == 3) {
                status.setText(getStr(R.string.pledge_status3));
            } else if (model.getStatus() == 4) {
                status.setText(getStr(R.string.pledge_status4));
            } else if (model.getStatus() == -1) {
                status.setText(getStr(R.string.pledge_status5));
            }
            // In redeemed mode, rows hide both buttons regardless of status.
            if (currentType == 1) {
                view.findViewById(R.id.toadd).setVisibility(View.GONE);
                view.findViewById(R.id.cancle).setVisibility(View.GONE);
            }
            order3.setText(DateFormatUtils.long2Str(new Long(model.getPayDate()), true));
            order1.setText("" + StringUtils.decimalToString(new BigDecimal(model.getAmount())));
            // The tag selects what the button does. "0" opens the priority payment screen, and a
            // confirmed hash check sets "1000" to switch the tap to submitting the hash.
            view.findViewById(R.id.toadd).setTag("0");
            view.findViewById(R.id.toadd).setOnClickListener(view1 -> {
                // Read at click time, so a hash check that finishes after the row is built still
                // changes what the tap does.
                String tag = view.findViewById(R.id.toadd).getTag().toString();
                if (tag != null && tag.equals("1000")) {
                    //表示有合约
                    //是否需要提交合约
                    confirmOrderBy(model.getOrderId());
                } else {
                    start(PledgeRedeemJumpFragment.newInstance(model));
                }
            });
            view.findViewById(R.id.cancle).setOnClickListener(view1 -> {
                toCancle(model);
            });

            // Only status 3 orders open the redeem detail screen; taps on other rows do nothing.
            view.setOnClickListener(view1 -> {
                if (model.getStatus() == 3) {
                    start(PledgeRedeemGoFragment.newInstance(model.getOrderId()));
                }
            });
        }
    }

    HDTManage mHDTManage = HDTManage.getInstance();

    /**
     * coinType 0 is checked through HDTManage and 1 through TrcManage; other values leave the
     * button unchanged.
     */
    private void queryPayByHash(OrderHashModel model, View view) {
        if (model.getCoinType() == 0) {
            queryPayByBtdHash(model, view);
        } else if (model.getCoinType() == 1) {
            queryPayByTrcHash(model, view);
        }
    }

    private void queryPayByTrcHash(OrderHashModel model, View view) {
        // Only callback type 1 counts as confirmed. It relabels the button and sets the "1000" tag
        // that the click handler reads.
        TrcManage.getInstance().checkHash(model.getHash(), new TrcCallBack() {
            @Override
            public void callBackValue(int type, String messge) {
                if (type == 1) {
                    Button button = view.findViewById(R.id.toadd);
                    button.setText(getStr(R.string.mt_upload));
                    button.setTag("1000");
                }
            }
        });
    }

    private void queryPayByBtdHash(OrderHashModel model, View view) {
        mHDTManage.getTransactionByHash(model.getHash(), new TransactionCallback() {
            @Override
            public void transaction(int i, String s, Boolean aBoolean) {
                // A true flag marks the transaction as found and gets the same button change as
                // the TRC path.
                if (aBoolean) {
                    Button button = view.findViewById(R.id.toadd);
                    button.setText(getStr(R.string.mt_upload));
                    button.setTag("1000");
                }
            }
        });
    }

    /**
     * Used to delay the reload after a successful submit.
     */
    Handler handler = new Handler();

    /**
     * Looks up the record again at tap time. If it is gone, the user sees the error toast and the
     * list reloads, which rebuilds the row with the normal button.
     */
    private void confirmOrderBy(String orderNo) {
        OrderHashModel orderHashModelPay = LitePal.where("remark like ?", "%" + orderNo + "%").findLast(OrderHashModel.class);
        if (orderHashModelPay != null) {
            payBtrContent(orderHashModelPay);
        } else {
            showToast(getStr(R.string.mt_upload_error));
            getData();
        }
    }

    /**
     * Any failure is swallowed, so a leftover record only makes the next refresh check its hash
     * again.
     */
    private void deleteCacheByOrderId(String orderNo) {
        try {
            LitePal.deleteAll(OrderHashModel.class, "orderId = ?", orderNo);
        } catch (Exception e) {

        }
    }

    /**
     * Sends the saved pay request code and hash to the record's notify URL. On success, the cached
     * record is deleted so the row returns to the normal flow, and the list reloads after 2000 ms;
     * on either failure, it reloads at once.
     */
    private void payBtrContent(OrderHashModel orderHashModel) {
        PDialogUtil.startProgress(mActivity);
        // 提交币创三方请求
        userService.commitPay(getNameTag(), new CommitPayReq(orderHashModel.getPayReqCode(), orderHashModel.getHash()),
                orderHashModel.getNotiUrl(), new BaseHttpCallback<ThirdPayResp>() {
                    @Override
                    public void onSuccess(ThirdPayResp payResp) {
                        showToast(getStr(R.string.mt_upload_success));
                        deleteCacheByOrderId(orderHashModel.getOrderId());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getData();
                            }
                        }, 2000);

                    }

                    @Override
                    public void onError(Throwable e) {
                        PDialogUtil.stopProgress();
                        showToast(getStr(R.string.mt_upload_error));
                        getData();
                    }

                    @Override
                    public void onHttpFail(int requestCode, String returnCode, String info) {
                        super.onHttpFail(requestCode, returnCode, info);
                        PDialogUtil.stopProgress();
                        showToast(getStr(R.string.mt_upload_error));
                        getData();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * The message is built from redeemModel's bh, br (as a percent), dh and dr, so the order list
     * must have loaded first. Only confirm sends the cancel request.
     */
    private void toCancle(PledgeOrder model) {
        String msg = MethodUtils.getString(R.string.pledge_cancledialog, "" + redeemModel.getBh(), redeemModel.getBr() + "%", "" + redeemModel.getDh(), "" + redeemModel.getDr());

        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, getStr(R.string.string_hint), msg, new DialogListener() {
            @Override
            public void confirm() {
                requestCancle(model);
            }

            @Override
            public void cancel() {

            }
        }, true);
        confirmDialog.show();
    }

    /**
     * On success the list reloads to show the order's new state. Failures only show a toast and
     * keep the current rows.
     */
    private void requestCancle(PledgeOrder model) {
        PDialogUtil.startProgress(mActivity);
        PledgeOrderReq reqModel = new PledgeOrderReq();
        reqModel.setOrderId(model.getOrderId());
        userService.pledgeCancelOrder(nameTag, reqModel, new BaseHttpCallback<NullResp>() {

            @Override
            public void onSuccess(NullResp volumeResponse) {
                super.onSuccess(volumeResponse);
                PDialogUtil.stopProgress();
                showToast(MethodUtils.getString(R.string.pledge_cancel_done));
                getData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                showToast(MethodUtils.getString(R.string.timeout));
            }

            @Override
            public void onHttpFail(int requestCode, String returnCode, String info) {
                super.onHttpFail(requestCode, returnCode, info);
                PDialogUtil.stopProgress();
                showToast(info);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pledge_order;
    }
}
