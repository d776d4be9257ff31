/*
 * Runs a repeated stress test on wallet operations, as many times as the count field says. One
 * button sends a fixed BTD transfer from a stored wallet to an entered address. The other
 * generates fresh wallets and then activates and trusts each one. Each button validates its
 * inputs, resets the shared fields successCount, failCount and current, and starts a loop of steps
 * posted through handler. A step bumps current, refreshes the result labels and ends the run once
 * current exceeds the count; otherwise it launches one attempt, whose asynchronous callbacks
 * record the outcome and post the next step, so attempts run one after another.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.manager.hdtsdk.ConnectCallBack;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.ActivateReq;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.prirovia.hdtsdk.api.HDTSdkApi;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.litepal.LitePal;

public class WalletTestFragment extends BaseSupportFragment {

    @BindView(R.id.count)
    EditText count;

    @BindView(R.id.pwd)
    EditText pwd;

    @BindView(R.id.addr)
    EditText addr;

    @BindView(R.id.success)
    TextView success;

    @BindView(R.id.fail)
    TextView fail;

    @BindView(R.id.status)
    TextView status;

    /**
     * Plain private key decoded once in transfer() and reused for every transfer attempt of that
     * run.
     */
    private String mPrivateKey;

    /**
     * Bound to the looper of the thread that constructs the fragment; each step is posted through
     * it, so the next attempt starts from a fresh message instead of nesting inside the previous
     * callback.
     */
    Handler handler = new Handler();

    HDTManage manage = HDTManage.getInstance();

    UserServiceImpl service = new UserServiceImpl();

    /**
     * Per-run tallies shown in the success and fail labels; both loops use them, and each button
     * resets them to zero.
     */
    int successCount = 0;
    int failCount = 0;

    private int current = 0;

    /**
     * Stores the wallet address under the key "address", which transfer() reads back to find that
     * wallet's saved configuration.
     */
    public static WalletTestFragment newInstance(String addr) {
        WalletTestFragment mFragment = new WalletTestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("address", addr);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_wallettest;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }


    @Override
    protected void initView() {

    }

    /**
     * Checks count, password and receiving address in that order and toasts for the first empty
     * one; the key is decoded and the loop started only when all three are filled.
     */
    @OnClick(R.id.transfer)
    void transfer() {
        if (count.getText().toString().length() == 0) {
            MethodUtils.showToast(mActivity, "请输入测试次数");
            return;
        }
        String pwdStr = pwd.getText().toString();
        if (pwdStr.length() == 0) {
            MethodUtils.showToast(mActivity, "请输入钱包密码");
            return;
        }
        if (addr.getText().toString().length() == 0) {
            MethodUtils.showToast(mActivity, "请输入转账接收地址");
            return;
        }

        // Takes the first saved config whose fromAddr matches this fragment's address; its stored
        // private key is decoded with the typed password and the config's own encode version.
        WalletConfig walletConfig = LitePal.where("fromAddr = ?", mBundle.getString("address")).findFirst(WalletConfig.class);
        mPrivateKey = StringUtils.deCodePrivateNoLimit(walletConfig.getPrivateKey(), pwdStr, walletConfig.getEncodeVersion());
        successCount = 0;
        failCount = 0;
        current = 0;
        toTransfer();

    }

    /**
     * Each call posts exactly one step. With count "3", the steps with current 1, 2 and 3 each
     * start a transfer, and the fourth sees 4 > 3 and shows the end status. Labels are refreshed
     * before that check, so the final tallies stay on screen.
     */
    final void toTransfer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                current++;
                // The limit is re-read on every step, so editing the count during a run changes
                // when it stops.
                String nums = count.getText().toString();
                Integer num = new Integer(nums);
                fail.setText("失败：" + failCount);
                success.setText("成功：" + successCount);
                if (current > num) {
                    status.setText("统计数据:   测试结束");
                    return;
                }
                status.setText("统计数据:   正在转账第" + current + "次");
                goTransferBtdAndHtd();
            }
        });
    }


    /**
     * Reuses an existing SDK connection or connects first; a failed connection counts as a failed
     * attempt and moves to the next step without retrying.
     */
    private void goTransferBtdAndHtd() {
        if (manage.isConnected()) {
            goTransfer();
        } else {
            manage.setSdkConnectedWithBlock(mActivity, true, new ConnectCallBack() {
                @Override
                public void hasConnect(boolean isHasConnectSuccess) {
                    if (isHasConnectSuccess) {
                        goTransfer();
                    } else {
                        failCount++;
                        toTransfer();
                    }
                }
            });
        }
    }


    /**
     * Sends 0.01 BTD to whatever address is in the field at this moment. The result is moved onto
     * the UI thread before counters and views change; code 0 counts a success, any other code
     * except 2 counts a failure, and both continue the loop.
     */
    private void goTransfer() {

        manage.transferCurrency(HDTSdkApi.CoinType.BTD, mPrivateKey, addr.getText().toString(), "0.01", "",
                "", (errorCode, message, content) ->
                        {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorCode == 0) {
                                        successCount++;
                                        toTransfer();
                                    } else if (errorCode != 2) {
                                        failCount++;
                                        toTransfer();
                                    }
                                    // error code 2 neither counts nor continues the run
                                }
                            });

                        }
        );
    }

    @OnClick(R.id.create)
    void create() {
        if (count.getText().toString().length() == 0) {
            MethodUtils.showToast(mActivity, "请输入测试次数");
            return;
        }
        successCount = 0;
        failCount = 0;
        current = 0;

        toCreate();
    }

    /**
     * Same step pattern as toTransfer, but each attempt generates a new wallet locally and hands
     * it to activation; only the count field is used.
     */
    final void toCreate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                current++;
                String nums = count.getText().toString();
                Integer num = new Integer(nums);
                fail.setText("失败：" + failCount);
                success.setText("成功：" + successCount);
                if (current > num) {
                    status.setText("统计数据:   测试结束");
                    return;
                }
                status.setText("统计数据:   正在创建第" + current + "个");
                WalletInfo mWallet = manage.generateWallet();
                activeWallet(mWallet);
            }
        });
    }

    /**
     * A network status of 0 is treated as offline: it is toasted and counted as a failure without
     * calling the server. Otherwise the new address and the device UUID go to the activation
     * service. On success the wallet moves on to trusting, while onError and onHttpFail each count
     * a failure and start the next step, the latter also toasting the server message.
     */
    private void activeWallet(WalletInfo mWallet) {
        if (MethodUtils.getCurNetworkStatus(WorkApp.workApp) == 0) {
            showToast(MethodUtils.getString(R.string.nonetwork));
            failCount++;
            toCreate();
            return;
        }

        ActivateReq activateReq = new ActivateReq();
        activateReq.setAddress(mWallet.getWalletAddr());
        activateReq.setPhoneUUID(WorkApp.getUuid());

        service.activateWallet(getNameTag(), activateReq, new BaseHttpCallback<NullResp>() {
            @Override
            public void onSuccess(NullResp nullResp) {
                super.onSuccess(nullResp);
                goTrust(mWallet);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                failCount++;
                toCreate();
            }

            @Override
            public void onHttpFail(int code, String responseString, String message) {
                super.onHttpFail(code, responseString, message);
                showToast(message);
                failCount++;
                toCreate();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }


    /**
     * Repeats the offline check before the SDK work, then trusts the wallet over an existing or
     * newly made connection; a failed connection counts as a failure.
     */
    public void goTrust(WalletInfo mWalletInfo){

        if (MethodUtils.getCurNetworkStatus(WorkApp.workApp) == 0) {
            showToast(MethodUtils.getString(R.string.nonetwork));
            failCount++;
            toCreate();
            return;
        }

        if (manage.isConnected()) {
            trustWallet(mWalletInfo);
        } else {
            manage.setSdkConnectedWithBlock(mActivity, false, new ConnectCallBack() {
                @Override
                public void hasConnect(boolean isHasConnectSuccess) {
                    if (isHasConnectSuccess) {
                        trustWallet(mWalletInfo);
                    } else {
                        failCount++;
                        toCreate();
                    }
                }
            });
        }
    }

    /**
     * Handles the result on HDTManage's handler, not this fragment's. Unlike transfers, every
     * nonzero code counts as a failure, so each created wallet always leads to the next step.
     */
    private void trustWallet(WalletInfo mWalletInfo) {
        manage.trustIssueCurrency(mWalletInfo.getPrivateKey(), (errorCode, message1, content) -> {
            HDTManage.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == 0) {
                        successCount++;
                        toCreate();
                    } else {
                        failCount++;
                        toCreate();
                    }
                }
            });
        });
    }
}
