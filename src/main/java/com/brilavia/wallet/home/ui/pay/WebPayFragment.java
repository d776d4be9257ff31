/*
 * Displays a web payment order and lets the user pick a paying wallet and confirm the payment with
 * a password. The fragment creates a WebPayPresenter, which feeds the order and the wallet back
 * through showWebPay and resetAddres. Wallet choice goes through SelectWalletActivity and returns
 * in onActivityResult to the presenter's onSelectWalletModel. The pay button opens a
 * TransferPwdDialog, whose password goes to the presenter's btnOk. A failed submit comes back
 * through showSubmitError, which can copy the message and retry.
 */
package com.brilavia.wallet.home.ui.pay;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseFragment;
import com.brilavia.wallet.home.ui.wallet.SelectWalletActivity;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.pay.WebPayResp;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.WebPayErrorDialog;
import com.aldalio.global.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebPayFragment extends BaseFragment<WebPayContract.IPresenter> implements WebPayContract.IView{
    @BindView(R.id.txt_title_pay)
    TextView txtTitlePay;
    @BindView(R.id.txt_amount)
    TextView txtAmount;
    @BindView(R.id.txt_unit)
    TextView txtUnit;
    @BindView(R.id.txt_business)
    TextView txtBusiness;
    @BindView(R.id.txt_order)
    TextView txtOrder;
    @BindView(R.id.txt_account)
    TextView txtAccount;
    @BindView(R.id.ll_select_wallet)
    LinearLayout llSelectWallet;
    @BindView(R.id.txt_btd_name)
    TextView txtBtdName;
    @BindView(R.id.txt_btd_address)
    TextView txtBtdAddress;
    @BindView(R.id.ll_no_wallet)
    LinearLayout llNoWallet;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.layout_order)
    View layout_order;
    @BindView(R.id.line_order)
    View line_order;
    /**
     * Kept so onDestroy can cancel a dialog that is still showing; each pay tap replaces it.
     */
    private TransferPwdDialog mDialog;


    /**
     * Stores the order in the arguments under the key "WebPayResp".
     */
    public static WebPayFragment newInstance(WebPayResp webPayResp) {
        Bundle args = new Bundle();
        WebPayFragment fragment = new WebPayFragment();
        args.putSerializable("WebPayResp",webPayResp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // The presenter receives both the host activity and this fragment as its view.
        mPresenter=new WebPayPresenter(mActivity,this);
    }

    @Override
    protected void initView() {
        setTitle(R.string.string_pay);
    }


    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_web_pay;
    }

    @Override
    public void showWebPay(WebPayResp webPayResp, WalletConfig walletConfig) {
        // With no wallet, only a toast appears; the wallet name and address keep whatever text
        // they already had.
        if(walletConfig==null){
            showToast(R.string.pay_no_wallet);
        }else{
            txtBtdAddress.setText(walletConfig.getFromAddr());
            txtBtdName.setText(walletConfig.getNickName());

        }

        if(webPayResp!=null){
            txtTitlePay.setText(webPayResp.getSubject());
            txtBusiness.setText(webPayResp.getBusinessName());
            txtOrder.setText(webPayResp.getOrderId());
            txtUnit.setText(webPayResp.getCurrency());
            txtAccount.setText(webPayResp.getAddress());
            txtAmount.setText(webPayResp.getAmount());

            // An order without an id hides the order row and its divider; nothing in this fragment
            // makes them visible again.
            if(StringUtils.isEmptyOrNull(webPayResp.getOrderId())){
                layout_order.setVisibility(View.GONE);
                line_order.setVisibility(View.GONE);
            }


        }


    }



    @Override
    public Button getBtnOk() {
        return btnPay;
    }

    @Override
    public void finish() {
        activityFinish();
    }

    @Override
    public void showSubmitError(String message) {

        WebPayErrorDialog dialog = new WebPayErrorDialog(mActivity, message, new DialogListener() {

            @Override
            public void confirm() {
                // Copies the full error text to the clipboard and confirms with a toast, then asks
                // the presenter to retry with the same message.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(message);
                showToast(R.string.web_pay_submit_fail_copy_success);
                mPresenter.retrySubmit(message);
            }

            @Override
            public void cancel() {

            }
        });
        dialog.setBtnText(mActivity.getResources().getString(R.string.web_pay_submit_fail_copy_retry));
        dialog.show();


    }

    @Override
    public void resetAddres(WalletConfig walletConfig) {
        // Unlike showWebPay, there is no null check here, so a null config throws.
        txtBtdAddress.setText(walletConfig.getFromAddr());
        txtBtdName.setText(walletConfig.getNickName());
    }


    @OnClick({R.id.ll_select_wallet, R.id.ll_no_wallet, R.id.btn_pay})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_select_wallet:
                // Both wallet selection and payment need a loaded order; taps made before the
                // presenter holds one are ignored.
                if(mPresenter.getWebPayResp()==null){
                    return;
                }
                Intent intent = new Intent(mActivity, SelectWalletActivity.class);
                Bundle bundle=new Bundle();
                // Opens the wallet picker in pay mode for coin type 112; the chosen wallet comes
                // back in onActivityResult under "walletInfo".
                bundle.putInt("coinType",112);
                bundle.putBoolean("isPay",true);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_WALLET);


                break;
            // Clicks on the no-wallet area are bound but do nothing.
            case R.id.ll_no_wallet:

                break;
            case R.id.btn_pay:


                if(mPresenter.getWebPayResp()==null){
                    return;
                }
                 // The order's getIsFee value becomes the dialog type, which decides whether the
                 // fee is added on top of the amount or taken from it.
                 mDialog = new TransferPwdDialog(mActivity, mPresenter.getWebPayResp().getAmount(),mPresenter.getFee(),mPresenter.getFromAddress(), mPresenter.getWebPayResp().getAddress(),mPresenter.getWebPayResp().getCurrency(), mPresenter.getWebPayResp().getIsFee(),new TransferPwdDialog.OnResultListener() {
                    @Override
                    public void submit(String pwd) {

                        // Runs after the password dialog has dismissed itself.
                        mPresenter.btnOk(pwd);
                    }

                });
                mDialog.show();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
            // Cancels a dialog that is still on screen, so it does not outlive the fragment's
            // destruction.
            if (mDialog != null) {
                if(mDialog.isShowing()){
                    mDialog.cancel();
                }
                mDialog=null;
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker, leaves the current
        // wallet unchanged.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case SELECT_WALLET:


                    // On RESULT_OK, the intent must carry a WalletConfig under "walletInfo"; the
                    // presenter then decides what to show, for example through resetAddres.
                    WalletConfig walletInfo = (WalletConfig) data.getSerializableExtra("walletInfo");
                    mPresenter.onSelectWalletModel(walletInfo);
                    break;

            }
        }

    }

    /**
     * A final instance field with a constant initializer is a constant variable in Java, which is
     * why it can serve as the case label in onActivityResult.
     */
    private final int SELECT_WALLET=1100;

    /**
     * Taking Object makes this method match every event type posted while subscribed, delivered on
     * the main thread; the body does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object myEvent) {


    }


}
