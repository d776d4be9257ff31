/*
 * Lets the user pick one stored wallet and hands it back to the caller as an activity result.
 * initView reads the launch arguments (coin type, pay mode, preselected wallet), and
 * onSupportVisible reloads the wallet list from LitePal on a background AsyncTask each time the
 * fragment becomes visible. onPostExecute then fills the adapter, or shows an empty state with a
 * create link. The confirm button packs the selected WalletConfig plus one forwarded argument into
 * the result intent and finishes the activity.
 */
package com.brilavia.wallet.home.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.home.adapter.SelectBitPokeAdapter;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.view.wallet.CreateFragment;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.WebUtils;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.brilavia.wallet.widget.MultiStateView;
import com.aldalio.global.R;

import java.util.List;

import org.litepal.LitePal;

public class SelectWalletContentFragment extends BaseSupportFragment {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.stateview)
    MultiStateView multiStateView;
    SelectBitPokeAdapter mAdapter;

    @BindView(R.id.fragment_benefit_plan_select_wallet_btn)
    TextView btnWallet;
    private List<WalletConfig> mConfigs;
    private int mConfigSize;

    /**
     * The default is overwritten in initView by the "coinType" argument; Bundle.getInt yields 0
     * when the key is absent, and 0 falls into the trc20Base58Address query.
     */
    private int coinType = 112;

    public static SelectWalletContentFragment newInstance(Bundle bundle) {
        SelectWalletContentFragment fragment = new SelectWalletContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        setTitle(R.string.select_exchange_wallet);
        // The empty state uses a layout whose create button is registered for clicks, and those
        // clicks are routed to addClick.
        multiStateView.setViewForState(R.layout.layout_no_wallet, MultiStateView.ViewState.EMPTY);
        multiStateView.setListener(view -> addClick(view));
        multiStateView.addViewClick(R.id.layout_no_wallet_create);

        coinType = mBundle.getInt("coinType");
        mAdapter = new SelectBitPokeAdapter(null, coinType);
        recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler.setAdapter(mAdapter);
        recycler.addItemDecoration(initItemDecoration());
        // Tapping a row only records the selection; nothing is returned until the confirm button
        // is pressed.
        mAdapter.setOnItemClickListener((adapter, view, i) -> {
            mAdapter.setSelectIndex(i);
        });
        // The preselected wallet is read only in pay mode, so mWalletConfig stays null otherwise
        // and no row is preselected after loading.
        isPay = mBundle.getBoolean("isPay",false);
        if(isPay){
            mWalletConfig =(WalletConfig) mBundle.getSerializable("walletInfo");
        }
    }
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(mActivity)
                .marginResId(R.dimen.dp_0, R.dimen.dp_0)
                .sizeProvider((i, recyclerView) -> (int) MethodUtils.getDimension(R.dimen.divider_normal))
                .marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                    @Override public int dividerLeftMargin(int index, RecyclerView recyclerView) { return 0; }
                    @Override public int dividerRightMargin(int index, RecyclerView recyclerView) { return 0; }
                })
                .colorProvider((i, recyclerView) -> MethodUtils.getColor(R.color.div_line))
                .build();
    }
    @OnClick({R.id.fragment_benefit_plan_select_wallet_btn})
    public void onClick(View view) {

        if (view.getId() == R.id.fragment_benefit_plan_select_wallet_btn) {
            // Rejects any index outside the loaded list, including negative values, with a toast
            // and no result.
            if(mAdapter.getSelectIndex() < 0 || mAdapter.getSelectIndex() >= mConfigs.size()){
                MethodUtils.showToast(mActivity, getString(R.string.please_select_wallet2));
                return;
            }
            Bundle b = new Bundle();
            b.putSerializable("walletInfo", mConfigs.get(mAdapter.getSelectIndex()));
            // Only one extra is forwarded: "config" wins over "configIst", and "lockPlan" is
            // copied only when neither is present and the screen is not in pay mode.
            if (mBundle.containsKey("config"))
                b.putSerializable("config", mBundle.getSerializable("config"));
            else if(mBundle.containsKey("configIst")) {
                b.putSerializable("configIst", mBundle.getSerializable("configIst"));
            }else if(!isPay){
                b.putSerializable("lockPlan", mBundle.getSerializable("lockPlan"));
            }
            Intent intent = new Intent();
            intent.putExtras(b);
            mActivity.setResult(Activity.RESULT_OK, intent);
            getLifecycleActivity().finish();
        }
    }
    /**
     * Static, so it is shared by every instance; it is set when the create screen is opened and
     * cleared the next time this fragment becomes visible.
     */
    public static boolean isOtherCreate = false;
    private boolean isPay = false;
    private WalletConfig mWalletConfig;
    private void addClick(View view) {
        if (view.getId() == R.id.layout_no_wallet_create) {
            isOtherCreate = true;
            start(CreateFragment.newInstance());
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloading here means a wallet made on the create screen appears when the user comes
        // back.
        isOtherCreate = false;
        getWalletConfigList();
        WebUtils.checkWebPay();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_benefit_plan_select_wallet;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }

    private void getWalletConfigList() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // coin types 112 and 113 use the source address, the others the TRC20 address
                if (coinType == 113 || coinType == 112) {
                    // The column name depends on the coin type: for 112 the filter is "isFreezeBtd
                    // = 0 and status = 0 and fromAddr is not null", and for 113 it is the same
                    // with isFreezeHdt.
                    mConfigs = LitePal.where((coinType == 112 ? "isFreezeBtd" : "isFreezeHdt") + " = 0 and status = 0 and fromAddr is not null").find(WalletConfig.class);

                } else {
                    mConfigs = LitePal.where("trc20Base58Address is not null").find(WalletConfig.class);
                }
                // The count is computed on the worker thread so onPostExecute can branch on it,
                // and a null result counts as 0.
                mConfigSize = mConfigs == null ? 0 : mConfigs.size();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                LogUtils.i("==onPostExecute mConfigSize: " + mConfigSize);
                // With no matching wallets the confirm button is disabled and the empty view is
                // shown; otherwise the list is shown with the button enabled.
                if (mConfigSize == 0) {
                    btnWallet.setEnabled(false);
                    btnWallet.setTextColor(MethodUtils.getColor(R.color.white));
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } else {
                    btnWallet.setEnabled(true);
                    btnWallet.setTextColor(MethodUtils.getColor(R.color.darkBlueGrey));
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    mAdapter.setNewData(mConfigs);
                    // indexOf relies on WalletConfig.equals. If the preselected wallet is not
                    // found, it returns -1, and the first row is selected instead.
                    if(mWalletConfig != null){
                        int index = mConfigs.indexOf(mWalletConfig);
                        mAdapter.setSelectIndex(index>=0?index:0);
                    }
                }

            }
        }.execute();

    }

}
