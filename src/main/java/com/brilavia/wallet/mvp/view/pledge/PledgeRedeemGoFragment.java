/*
 * Loads one pledge order by id and lets the user change its bound address and auto-redeem flag or,
 * once the redeem date has passed, redeem it. initView reads the id and calls requestOrder, whose
 * success stores the order, fills the views and sets canRedeem from the redeem date. summit saves
 * changes through submitChange while canRedeem is false, or confirms and calls requestCancle when
 * it is true; update, shown only in redeem mode, also saves changes. clickAddress and
 * onActivityResult read the stored order, so they rely on requestOrder having succeeded.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.home.ui.wallet.SelectWalletActivity;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.model.req.user.PledgeOrderReq;
import com.brilavia.wallet.model.resp.me.PledgeOrder;
import com.brilavia.wallet.mvp.model.req.me.PledgeModifyReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

public class PledgeRedeemGoFragment extends BaseSupportFragment {
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.day1)
    TextView day1;
    @BindView(R.id.day2)
    TextView day2;
    @BindView(R.id.value)
    TextView value;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.fee)
    TextView fee;
    @BindView(R.id.feetitle)
    TextView feetitle;
    @BindView(R.id.summit)
    Button summit;

    @BindView(R.id.update)
    Button update;
    /**
     * Read from the arguments in initView and sent with every request on this screen.
     */
    private String orderId;
    /**
     * Stays false until the order detail shows the redeem date has passed; it decides whether
     * summit saves changes or redeems, and whether picking an address gates summit.
     */
    private boolean canRedeem = false;

    /**
     * Request code for SelectWalletActivity, matched in onActivityResult.
     */
    private final int SELECT_WALLET = 1100;

    private UserServiceImpl userService = new UserServiceImpl();

    /**
     * Null until requestOrder succeeds; submitChange updates its bound address after a successful
     * save so later address picks compare against it.
     */
    private PledgeOrder order;

    public static PledgeRedeemGoFragment newInstance(String orderId) {
        PledgeRedeemGoFragment redeemFragment = new PledgeRedeemGoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        redeemFragment.setArguments(bundle);
        return redeemFragment;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, mActivity);

        orderId = mBundle.getString("orderId");

        requestOrder();
    }

    @Override
    protected void initToolbar(View v) {
        super.initToolbar(v);
        setBack();
    }

    @OnClick(R.id.layout_address)
    public void clickAddress() {
        Intent intent = new Intent(mActivity, SelectWalletActivity.class);
        Bundle bundle = new Bundle();
        // 112: BTD wallets, 114: TRC20 wallets
        bundle.putInt("coinType", order.getPayType() == 0 ? 112 : 114);
        bundle.putBoolean("isPay", true);

        // A fresh WalletConfig goes out under walletInfo, the same key the picked wallet is read
        // from in onActivityResult.
        bundle.putSerializable("walletInfo", new WalletConfig());
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_WALLET);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the address and summit state untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_WALLET) {
            WalletConfig walletConfig = (WalletConfig) data.getSerializableExtra("walletInfo");

            // Pay type 0 shows the wallet's from address, any other type its TRC20 base58 address,
            // matching the coin type requested in clickAddress.
            if (order.getPayType() == 0)
                address.setText(walletConfig.getFromAddr());
            else address.setText(walletConfig.getTrc20Base58Address());

            // In redeem mode summit is enabled only while the shown address equals the order's
            // bound address: with bound A and picked B it is disabled until update saves B, whose
            // success sets bindAddr to B and re-enables it. Before the redeem date this check is
            // skipped.
            if (canRedeem) {
                if (!address.getText().toString().equals(order.getBindAddr())) {
                    summit.setEnabled(false);
                } else summit.setEnabled(true);
            }
        }
    }

    /**
     * One button, two actions chosen by canRedeem: save the address and flag before the redeem
     * date, ask for confirmation and redeem after it.
     */
    @OnClick(R.id.summit)
    public void summit() {

        if (!canRedeem) submitChange();
        else showRedeemDialog();

    }

    @OnClick(R.id.update)
    public void clickUpdate() {
        submitChange();
    }

    private void requestOrder() {
        PledgeOrderReq pledgeOrderReq = new PledgeOrderReq();
        pledgeOrderReq.setOrderId(orderId);
        userService.pledgeOrderDetail(getNameTag(), pledgeOrderReq, new DealProgressAndToastHttpCallback<PledgeOrder>(mActivity) {
            @Override
            public void onSuccess(PledgeOrder o) {
                super.onSuccess(o);
                // The order is stored before any view is filled, since later handlers read it.
                order = o;
                if (order.getPayType() == 0)
                    type.setText(getStr(R.string.string_btd));
                else type.setText(getStr(R.string.string_trc20));

                value.setText(StringUtils.stringToKillZero(order.getAmount() + ""));

                if (order.getAutoRedeem() == 0) checkBox.setChecked(false);
                else checkBox.setChecked(true);

                address.setText(order.getBindAddr());

                // day1 is the getTimeDistance from the pay date to now, day2 from the pay date to
                // the redeem date.
                long dayHas = StringUtils.getTimeDistance(new Long(order.getPayDate()), System.currentTimeMillis());

                day1.setText(dayHas + "");

                long dayAll = StringUtils.getTimeDistance(new Long(order.getPayDate()), new Long(order.getRedeemDate()));
                day2.setText(dayAll + "");

                // A positive remainder means the redeem date is still ahead, giving modify mode;
                // zero or less gives redeem mode, e.g. a redeem date 1000 ms in the past gives
                // -1000 and canRedeem true.
                if ((new Long(order.getRedeemDate()) - System.currentTimeMillis()) > 0) {
                    canRedeem = false;
                    summit.setText(getStr(R.string.pledge_redeem_changee));
                    setTitle(getStr(R.string.pledge_redeem_detail_title));

                } else {
                    // 已到赎回时间
                    canRedeem = true;
                    summit.setText(getStr(R.string.pledge_redeem_submit));
                    setTitle(getStr(R.string.pledge_redeem_go));

                    // The fee title appends the rate and a percent sign, so a rate of 2 reads as
                    // the pledge_redeem_go_7 text followed by 2%.
                    feetitle.setText(getString(R.string.pledge_redeem_go_7) + order.getRedeemRate() + "%");
                    fee.setText(order.getRedeemserviceCharge() + "");

                    feetitle.setVisibility(View.VISIBLE);
                    fee.setVisibility(View.VISIBLE);

                    update.setVisibility(View.VISIBLE);

                    // The box is locked in redeem mode, but submitChange still sends its current
                    // checked state.
                    checkBox.setEnabled(false);
                }
            }

            @Override
            public void onHttpFail(int code, String uri, String message) {
                super.onHttpFail(code, uri, message);
                // Closes the screen on a failed load, since no order is stored for the other
                // handlers.
                activityFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                activityFinish();
            }
        });
    }

    /**
     * Sends the address currently shown, not the order's bound one, with the checkbox as
     * autoRedeem 1 when checked and 0 otherwise.
     */
    private void submitChange() {
        PledgeModifyReq pledgeModifyReq = new PledgeModifyReq();

        pledgeModifyReq.setOrderId(orderId);
        pledgeModifyReq.setBindAddr(address.getText().toString());

        if (checkBox.isChecked()) pledgeModifyReq.setAutoRedeem(1);
        else pledgeModifyReq.setAutoRedeem(0);

        userService.pledgeModify(nameTag, pledgeModifyReq, new DealProgressAndToastHttpCallback<NullResp>(mActivity) {
            @Override
            public void onSuccess(NullResp response) {
                super.onSuccess(response);
                showToast(getStr(R.string.pledge_redeem_changee_done));
                // Re-enables summit that a mismatched pick may have disabled, then records the
                // saved address as the order's bound address.
                summit.setEnabled(true);

                order.setBindAddr(pledgeModifyReq.getBindAddr());
            }
        });
    }

    private void showRedeemDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity,
                getStr(R.string.string_hint),
                getStr(R.string.pledge_redeem_go_tip),
                new DialogListener() {
                    @Override
                    public void confirm() {
                        requestCancle();
                    }

                    @Override
                    public void cancel() {

                    }
                });
        confirmDialog.show();
    }

    /**
     * Uses a plain BaseHttpCallback and starts and stops the progress dialog itself, stopping it
     * on every outcome; success toasts and closes the screen.
     */
    private void requestCancle() {
        PDialogUtil.startProgress(mActivity);
        PledgeOrderReq pledgeOrderReq = new PledgeOrderReq();
        pledgeOrderReq.setOrderId(orderId);
        userService.pledgeCancelOrder(nameTag, pledgeOrderReq, new BaseHttpCallback<NullResp>() {
            @Override
            public void onSuccess(NullResp o) {
                super.onSuccess(o);
                PDialogUtil.stopProgress();
                showToast(MethodUtils.getString(R.string.pledge_redeem_done));
                activityFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                // Any thrown error is reported with the timeout text, whatever its cause.
                showToast(MethodUtils.getString(R.string.timeout));
            }

            @Override
            public void onHttpFail(int code, String uri, String message) {
                super.onHttpFail(code, uri, message);
                PDialogUtil.stopProgress();
                showToast(message);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pledgeredeem_go;
    }
}
