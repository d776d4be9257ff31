package com.brilavia.wallet.mvp.view.wallet;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.event.TabhostEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.main.SystemAddressResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Wallet home screen. It pages through every stored wallet in a ViewPager2, shows a current/total
 * counter with left and right arrows, and displays an empty-state layout when there are no
 * wallets. Each time the fragment becomes visible, it posts a TabhostEvent that shows the tab bar
 * and reloads the wallets from LitePal. The create, import and view-all entries open
 * WalletFlowActivity with a matching "data" extra. At startup the fragment also fetches the system
 * address and caches it in WorkApp's shared store.
 */
public class WalletFragment extends BaseSupportFragment {
    @BindView(R.id.viewpager2)
    ViewPager2 viewPager;
    WalletPageAdapter adapter;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.current)
    TextView current;
    private List<WalletConfig> datas = new ArrayList<>();
    /**
     * A value of -1 means no load has happened yet, so the first refresh only records the count
     * instead of jumping pages.
     */
    private int lastCount = -1;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.layout_nowallet)
    View layout_nowallet;
    /**
     * Updated from onPageScrolled, and the arrow buttons use it; it is -1 until the first scroll
     * callback.
     */
    private int currentPosition;
    private static final int SCAN_ADD = 1003;

    public static WalletFragment newInstance() {
        WalletFragment fragment = new WalletFragment();
        return fragment;
    }

    @Override
    protected void initView() {
        initViewPage();
        currentPosition = -1;
        new UserServiceImpl().systemAddress(getNameTag(), new BaseHttpCallback<SystemAddressResp>() {
            @Override
            public void onSuccess(SystemAddressResp data) {
                // Cached under the key "SystemAddressResp" for readers elsewhere in the app.
                WorkApp.getShare().put("SystemAddressResp", data);
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Posted on every visit so the tab bar is shown again when returning to this screen.
        TabhostEvent event = new TabhostEvent();
        event.setHide(false);
        EventBus.getDefault().post(event);
        refreshData();
    }

    private void initViewPage() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The counter is 1-based; the page at index 1 shows "2".
                current.setText((position + 1) + "");
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        // The adapter starts with the initial empty list, and refreshData later hands it the
        // loaded list through setData.
        adapter = new WalletPageAdapter(mActivity, datas, viewPager);
        // Reloads the wallets after the adapter reports a deletion, which updates the counter and
        // can move to the last page.
        adapter.setDelCallBack(new UICallBack() {
            @Override
            public void handleCallBack(Object data) {
                refreshData();
            }
        });
        adapter.setHasStableIds(true);
        viewPager.setAdapter(adapter);
    }

    private void refreshData() {
        // Replaces the list reference, so the adapter must be given the new list through setData.
        datas = LitePal.findAll(WalletConfig.class);
        adapter.setData(datas);
        total.setText(datas.size() + "");
        if (datas.size() == 0) {
            layout_nowallet.setVisibility(View.VISIBLE);
        } else {
            layout_nowallet.setVisibility(View.GONE);
        }
        if (lastCount == -1) {
            lastCount = datas.size();
        }
        // jump to the last page when the number of wallets changed
        if (lastCount != datas.size()) {
            // For example, going from 2 to 3 wallets moves to index 2; a deletion from 3 to 2 also
            // moves to the new last page, index 1.
            viewPager.setCurrentItem(datas.size() - 1, true);
            lastCount = datas.size();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_newwallet;
    }

    @OnClick(R.id.all)
    public void clickAll() {
        Intent intent = new Intent(mActivity, WalletFlowActivity.class);
        intent.putExtra("data", "viewall");
        mActivity.startActivity(intent);
    }

    @OnClick(R.id.btn_create)
    public void toAddWallet() {
        Intent intent = new Intent(mActivity, WalletFlowActivity.class);
        intent.putExtra("data", "create");
        mActivity.startActivity(intent);
    }

    @OnClick(R.id.btn_import)
    public void toImportWallet() {
        Intent intent = new Intent(mActivity, WalletFlowActivity.class);
        intent.putExtra("data", "import");
        mActivity.startActivity(intent);
    }

    @OnClick(R.id.addwallet)
    public void addwallet() {
        new WalletAddDialog(mActivity, this).show();
    }

    @OnClick(R.id.right)
    public void clickRight() {
        int count = adapter.getItemCount();
        // Does nothing on the last page; with no wallets and currentPosition at -1, count - 1 is
        // also -1, so it returns as well.
        if (currentPosition == count - 1) {
            return;
        }
        viewPager.setCurrentItem(currentPosition + 1, true);
    }

    @OnClick(R.id.left)
    public void clickLeft() {
        // Covers both the first page (0) and the not-yet-scrolled state (-1).
        if (currentPosition < 1) {
            return;
        }
        viewPager.setCurrentItem(currentPosition - 1, true);
    }

    @OnClick(R.id.scan)
    public void scan() {
        // Camera permission is requested on every tap. If granted, the scanner is started for a
        // result with request code SCAN_ADD and fromType 0; if denied, a toast is shown.
        new RxPermissions(mActivity).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                Intent intent = new Intent(mActivity, CaptureActivity.class);
                intent.putExtra("fromType", 0);
                startActivityForResult(intent, SCAN_ADD);
            } else {
                showToast(getStr(R.string.camear_is_forbid));
            }
        });
    }
}
