/*
 * Lets the user withdraw a pledged balance in one of two currencies. On start, getData fetches a
 * withdrawal config, stores it in config and shows the managed sum; if that fetch fails, the
 * screen closes. Tapping cash opens a currency picker. showPwdDialog then checks the balance
 * against a minimum and checks that a destination address exists before asking for the wallet
 * password. checkPwd verifies the password and requestCash sends the withdrawal, closing the
 * screen on success. Throughout, type 0 selects the "btd" values and any other type selects the
 * "trc20" values.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.home.dialog.EditNameDialog;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.model.req.me.PledgeCashReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.model.resp.me.PledgeExtractConfig;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.WebUtils;
import com.aldalio.global.R;

import java.math.BigDecimal;

public class PledgeCashFragment extends BaseSupportFragment {
    @BindView(R.id.tool_right)
    TextView tool_right;
    @BindView(R.id.text_left)
    TextView text_left;
    /**
     * Created with the fragment and used by both getData and requestCash, each of which passes
     * getNameTag() as the request tag.
     */
    private UserServiceImpl userService = new UserServiceImpl();

    //实例化 ：
    public static PledgeCashFragment newInstance() {
        return new PledgeCashFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pledge_cash;
    }

    //初始化控件：
    @Override
    protected void initView() {
        setTitle(getString(R.string.pledge_cash));
        tool_right.setText(getString(R.string.pledge_cash_record));
        StatusBarUtil.setStatusTextColor(true,mActivity);

        // Config is requested as soon as the view is ready; showPwdDialog and checkPwd both read
        // config, so they rely on this request having succeeded.
        getData();
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @OnClick(R.id.cash)
    public void clickCash(){
        showSelectDialog();
    }

    @OnClick(R.id.tool_right)
    public void toRecord(){
        start(PledgeCashRecordFragment.newInstance());
    }

    /**
     * Set only by getData's success callback and null until then.
     */
    private PledgeExtractConfig config;

    //币种选择界面
    private void showSelectDialog(){
        // The picker reports its choice as an object whose string form is "0" or "1"; any other
        // value is ignored and no password dialog follows.
        PledgeCashSelectDialog dialog = new PledgeCashSelectDialog(mActivity,obj -> {
            String pos = obj.toString();
            if (pos.equals("0")){
                showPwdDialog(0);
            }
            else if (pos.equals("1")){
                showPwdDialog(1);
            }
        });
        dialog.show();
    }

    //钱包密码确认
    private void showPwdDialog(final int type) {
        // Gate before the password prompt. compareTo returns -1 when the managed sum is below the
        // minimum: a sum of "5" against a minimum of "10" gives -1, and the toast shows "10"
        // followed by the not-enough text. An empty or null address for the chosen currency also
        // stops the flow here.
        if (type == 0){
            if (new BigDecimal(config.getBtdManageSum())
                    .compareTo(new BigDecimal(config.getBtdMin())) == -1){
                showToast(config.getBtdMin() + getStr(R.string.pledge_cash_enough));
                return;
            }
            else if (StringUtils.isEmptyOrNull(config.getBtdAddress())){
                MethodUtils.showToast(mActivity, getStr(R.string.pledge_cash_error2));
                return;
            }
        }
        else {
            if (new BigDecimal(config.getBtdManageSum())
                    .compareTo(new BigDecimal(config.getTrc20Min())) == -1){
                showToast(config.getTrc20Min() + getStr(R.string.pledge_cash_enough));
                return;
            }
            else if (StringUtils.isEmptyOrNull(config.getTrc20Address())){
                MethodUtils.showToast(mActivity, getStr(R.string.pledge_cash_error3));
                return;
            }
        }
        // The edit dialog starts with an empty value, and its callback passes the entered text to
        // checkPwd along with the type chosen above.
        EditNameDialog nameDialog = new EditNameDialog(mActivity, "", pwd -> checkPwd(type, pwd));
        nameDialog.setMyTitle(MethodUtils.getString(R.string.pledge_cash_title));
        nameDialog.setHint(MethodUtils.getString(R.string.pledge_cash_hint));
        nameDialog.setNotEmptyTip(MethodUtils.getString(R.string.pledge_cash_hint));
        nameDialog.show();
        nameDialog.setPassword();
    }

    private void checkPwd(final int type, String pwd){
        int code;
        if (type == 0){
            // verifyWallet receives the address for the chosen currency, the entered password and
            // the type. Codes -1 and 0 map to two different error toasts, and any other code
            // proceeds to the withdrawal request.
            code = WebUtils.verifyWallet(config.getBtdAddress(),pwd,type);
        }else {
            code = WebUtils.verifyWallet(config.getTrc20Address(),pwd,type);
        }
        if(code == -1) {
            MethodUtils.showToast(mActivity,getStr(R.string.pledge_cash_error1));
            return;
        }
        if(code == 0) {
            MethodUtils.showToast(mActivity,getStr(R.string.pledge_cash_error0));
            return;
        }
        requestCash(type);
    }

    //提现请求
    private void requestCash(final int type){
        // Only the currency is set on the request: "btd" for type 0 and "trc20" otherwise.
        PledgeCashReq req = new PledgeCashReq();
        if (type == 0){
            req.setCurrency("btd");
        }else {
            req.setCurrency("trc20");
        }
        // The progress dialog started here is stopped in each of the three callbacks, so every
        // outcome dismisses it.
        PDialogUtil.startProgress(mActivity);
        userService.pledgeCash(getNameTag(), req, new BaseHttpCallback<NullResp>() {
            @Override
            public void onSuccess(NullResp nullResp) {
                super.onSuccess(nullResp);
                PDialogUtil.stopProgress();
                showToast(getStr(R.string.pledge_cash_done));
                // On success the whole screen closes instead of refreshing the shown balance.
                activityFinish();
            }

            @Override
            public void onHttpFail(int httpStatus, String code, String msg) {
                super.onHttpFail(httpStatus, code, msg);
                PDialogUtil.stopProgress();
                showToast(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                showToast(getStr(R.string.timeout));
            }
        });
    }

    private void getData(){
        PDialogUtil.startProgress(mActivity);
        userService.pledgeExtraConfig(getNameTag(), new BaseHttpCallback<PledgeExtractConfig>() {

            @Override
            public void onSuccess(PledgeExtractConfig pledgeExtractConfig) {
                super.onSuccess(pledgeExtractConfig);
                PDialogUtil.stopProgress();
                config = pledgeExtractConfig;
                // Shows the managed sum string exactly as returned, with no formatting.
                text_left.setText(pledgeExtractConfig.getBtdManageSum());
            }

            @Override
            public void onHttpFail(int httpStatus, String code, String msg) {
                super.onHttpFail(httpStatus, code, msg);
                PDialogUtil.stopProgress();
                showToast(msg);
                // Both failure paths close the screen, because the withdrawal flow cannot run
                // without config.
                activityFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PDialogUtil.stopProgress();
                showToast(getStr(R.string.timeout));
                activityFinish();
            }
        });
    }
}
