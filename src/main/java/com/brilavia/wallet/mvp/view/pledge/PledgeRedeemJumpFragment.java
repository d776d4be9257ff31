/*
 * Shows the figures for paying a priority fee on one pledge order and starts a two-step payment
 * when the user confirms. initView reads the PledgeOrder passed in by newInstance, and refreshData
 * fills in the amount, the original and discounted rates and the fee. summit() asks the user
 * service for a payment request. On success, uploadForm posts the returned parameters as JSON to
 * the returned URL with OkHttp. A reply code of 1 closes this fragment and opens
 * WalletFlowActivity with the pay code, host and a coin type chosen from the link prefix. OkHttp
 * callbacks reach the UI only through handler.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.req.user.PledgeOrderReq;
import com.brilavia.wallet.model.resp.me.PledgeOrder;
import com.brilavia.wallet.mvp.model.resp.me.PledgePayResponse;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PledgeRedeemJumpFragment extends BaseSupportFragment {

    @BindView(R.id.feeright)
    TextView feeright;
    @BindView(R.id.feeleft)
    TextView feeleft;

    @BindView(R.id.value)
    TextView value;
    @BindView(R.id.fee)
    TextView fee;

    /**
     * Set from the fragment arguments in initView. refreshData and summit both read it, so neither
     * may run before initView.
     */
    private PledgeOrder order;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it,
     * normally the main thread. All UI work from OkHttp callbacks goes through it.
     */
    private Handler handler = new Handler();


    /**
     * Puts the order in the arguments bundle under "data", which initView reads back, so
     * PledgeOrder must be Serializable.
     */
    public static PledgeRedeemJumpFragment newInstance(PledgeOrder model) {
        PledgeRedeemJumpFragment me = new PledgeRedeemJumpFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", model);
        me.setArguments(bundle);
        return me;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, mActivity);
        setTitle(getString(R.string.pledge_jump));
        order = (PledgeOrder) mBundle.getSerializable("data");


        // feeleft shows the rate before the discount, so it is struck through beside the
        // discounted rate in feeright.
        feeleft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        refreshData();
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


    private void refreshData() {
        String str = StringUtils.decimalToString(new BigDecimal(order.getAmount()));
        value.setText("" + str);
        feeleft.setText(order.getPriorityRate() + "%");
        feeright.setText(order.getPriorityDisRate() + "%");

        // Equal rates mean there is no discount to show, so the struck-through copy is hidden; for
        // example, rates 5 and 5 leave only "5%" in feeright.
        if (order.getPriorityRate().equals(order.getPriorityDisRate())) {
            feeleft.setVisibility(View.GONE);
        }
        fee.setText(StringUtils.decimalToString(new BigDecimal(order.getPriorityAmount())));
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pledgejump;
    }

    UserServiceImpl userService = new UserServiceImpl();

    /**
     * Only the order id is sent; the server answers with the URL and parameter map that uploadForm
     * forwards. The progress dialog stays open across both requests.
     */
    @OnClick(R.id.summit)
    public void summit() {
        PDialogUtil.startProgress(mActivity);
        PledgeOrderReq reqModel = new PledgeOrderReq();
        reqModel.setOrderId(order.getOrderId());
        userService.pledgeOrderPay(nameTag, reqModel, new BaseHttpCallback<PledgePayResponse>() {

            @Override
            public void onSuccess(PledgePayResponse volumeResponse) {
                super.onSuccess(volumeResponse);
                System.out.println("");
                uploadForm(volumeResponse.getUrl(), volumeResponse.getData());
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


    /**
     * Posts params to url and, on code 1, hands the returned pay request to WalletFlowActivity.
     * The callbacks run on an OkHttp thread, so every UI call is posted to handler.
     */
    private void uploadForm(String url, Map<String, Object> params) {
        OkHttpClient client = new OkHttpClient();//创建OkHttpClient对象。
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key).toString());
        }

        Gson gson = new Gson();
        // Gson writes each map entry as a JSON member; for example, orderId mapped to "7" becomes
        // {"orderId":"7"}. This JSON is the request body.
        String parameterJson = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), parameterJson);
        Request request = new Request.Builder()//创建Request 对象。
                .url(url)
                .post(body)//传递请求体
                .build();
        // enqueue delivers these callbacks on an OkHttp worker thread, not the main thread, so
        // the UI work below is posted to the main thread's handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(PDialogUtil::stopProgress);
                showToastInMain(MethodUtils.getString(R.string.timeout));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is kept as a string before parsing.
                String result = response.body().string();
                handler.post(PDialogUtil::stopProgress);
                System.out.println("===" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt and optString default to 0 and "" for missing keys, so a reply
                    // without a code counts as a failure and shows an empty info toast.
                    int code = object.optInt("code");
                    String info = object.optString("info");
                    if (code != 1) {
                        showToastInMain(info);
                    } else {
                        // When data is absent, optJSONObject returns null and the next call
                        // throws; the catch below turns that into the timeout toast.
                        JSONObject object1 = object.optJSONObject("data");
                        String parame = object1.optString("payReqCode");
                        String host = object1.optString("host");
                        String link = object1.optString("link");
                        // The link prefix picks the coinType passed to WalletFlowActivity; a link
                        // with none of the three prefixes leaves 0.
                        int type = 0;
                        if (link.startsWith("btdw")) {
                            type = 112;
                        } else if (link.startsWith("hdtw")) {
                            type = 113;
                        } else if (link.startsWith("trcw")) {
                            type = 114;
                        }


                        Intent intent1 = new Intent(mActivity, WalletFlowActivity.class);
                        intent1.putExtra("data", "btdpay");
                        intent1.putExtra("payNo", parame);
                        intent1.putExtra("host", host);
                        intent1.putExtra("coinType", type);
                        // pop() and startActivity must run on the main thread. Popping first
                        // removes this screen before the wallet flow opens.
                        handler.post(() -> {
                            pop();
                            startActivity(intent1);
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastInMain(MethodUtils.getString(R.string.timeout));
                }
            }
        });
    }

    /**
     * Lets OkHttp callbacks show a toast by posting the call to the handler's thread.
     */
    private void showToastInMain(String msg) {
        handler.post(() -> showToast(msg));
    }
}
