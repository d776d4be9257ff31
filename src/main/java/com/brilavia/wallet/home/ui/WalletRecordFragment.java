/*
 * History pages come from ChainHttp, starting in initData with an empty marker. Each later page is
 * asked for by the adapter's load-more callback, but only while mMarker is non-empty. The answer
 * is moved to the UI thread, and showRecord decides between failure, an empty list and a page.
 * addDetails turns each CurrencyTxDetail into a RecordItem and appends it, with date header rows,
 * to mItems, the list the adapter shows. mLastDate carries over between pages, so a day split
 * across two pages gets a single header.
 */
package com.brilavia.wallet.home.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.config.LanuageConfig;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.home.adapter.WalletRecordAdapter;
import com.brilavia.wallet.manager.ChainHttp;
import com.brilavia.wallet.model.BaseRecordData;
import com.brilavia.wallet.model.RecordItem;
import com.brilavia.wallet.mvp.model.main.SystemAddressResp;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.prirovia.hdtsdk.api.CurrencyTxDetail;
import com.prirovia.hdtsdk.api.CurrencyTxDetails;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * BTD and HDT records of one address from the chain node (account_tx), page by page with the
 * node's marker, newest first, under date headers. Address, hash and memo rows copy or unfold.
 */
public class WalletRecordFragment extends BaseSupportFragment {
    /**
     * Count sent to the node with each page request.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.rv_Record)
    RecyclerView mRvRecord;
    @BindView(R.id.empty)
    ConstraintLayout mEmpty;
    @BindView(R.id.txt_content)
    TextView txt_content;
    @BindView(R.id.img_pri_tip)
    ImageView imageView;

    private WalletRecordAdapter mAdapter;
    /**
     * Header and record rows mixed in one list shared with the adapter; the click handler indexes
     * it directly by adapter position.
     */
    private final List<BaseRecordData> mItems = new ArrayList<>();
    private String mAddr;
    /**
     * The node's marker for the next page; "" once the last page has come.
     */
    private String mMarker = "";
    /**
     * True until addDetails has appended records; only while it is true does a failed or empty
     * answer show the empty view.
     */
    private boolean isEmpty = true;
    /**
     * Set once before the first request; a header whose day matches it shows the
     * wallet_record_item_time string instead of a formatted date.
     */
    private Date mCurDate;
    /**
     * Date of the last record appended, kept across pages so a page continuing the same day adds
     * no second header.
     */
    private Date mLastDate;
    private SystemAddressResp mSystemAddressResp;
    private ClipboardManager mClipboardManager;

    public static WalletRecordFragment newInstance(String addr) {
        Bundle bundle = new Bundle();
        bundle.putString("walletAddr", addr);
        WalletRecordFragment fragment = new WalletRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_wallet_record;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.wallet_record_title));
        mAddr = mBundle.getString("walletAddr");
        // checkIsSystemAddress returns early when this, or its address list, is null.
        mSystemAddressResp = WorkApp.getShare().getDao("SystemAddressResp", SystemAddressResp.class);
        mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        mAdapter = new WalletRecordAdapter(mActivity, mItems);
        mRvRecord.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvRecord.setAdapter(mAdapter);
        // mMarker is also "" before the first answer arrives, so a load-more firing that early
        // sends no second request.
        mAdapter.setOnLoadMoreListener(() -> {
            if (!StringUtils.isEmptyOrNull(mMarker)) {
                getRecord();
            }
        }, mRvRecord);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Header rows hold a String, so only record rows react to these clicks.
            if (!(mItems.get(position).getT() instanceof RecordItem)) {
                return;
            }
            RecordItem item = (RecordItem) mItems.get(position).getT();
            if (view.getId() == R.id.ll_address) {
                // A row naming a system address shows its description instead of the address, so
                // nothing is copied.
                if (!TextUtils.isEmpty(item.getSystemAddressDesc())) {
                    return;
                }
                mClipboardManager.setText(item.getAddr());
                showToast(getStr(R.string.copy_addr_success));
            } else if (view.getId() == R.id.ll_hash) {
                mClipboardManager.setText(item.getHash());
                showToast(getStr(R.string.copy_hash_success));
            } else if (view.getId() == R.id.ll_remark) {
                // Flips the memo fold state of this record and redraws the whole list.
                item.setShowMemoDown(!item.isShowMemoDown());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Fixed once, so every page compares its headers against the same day.
        mCurDate = new Date();
        getRecord();
    }

    private void getRecord() {
        // The callback may come off the main thread; runOnUiThread moves it there before any view
        // is touched.
        ChainHttp.getInstance().getChainTxByRemark(mAddr, mMarker, PAGE_SIZE, (code, message, details) ->
                mActivity.runOnUiThread(() -> showRecord(code, details)));
    }

    /**
     * Code 1 with details is a page; anything else leaves the list as it is and, when nothing has
     * been shown yet, shows the empty view with the failure text.
     */
    private void showRecord(int code, CurrencyTxDetails details) {
        // A null bound view means the views are no longer there, and the answer is dropped.
        if (mRvRecord == null) {
            return;
        }
        if (code != 1 || details == null) {
            LogUtils.i("record failed: " + code);
            mAdapter.loadMoreComplete();
            if (isEmpty) {
                txt_content.setText(R.string.wallet_record_failed);
                mEmpty.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A null marker counts as "", meaning no further page.
        mMarker = details.getMarker() == null ? "" : details.getMarker();
        List<CurrencyTxDetail> list = details.getCurrencyTxDetailList();
        if (list != null && list.size() > 0) {
            addDetails(list);
        }
        // A successful but empty first page leaves isEmpty true, so the empty view stays visible.
        mEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // loadMoreEnd stops further load-more calls; loadMoreComplete lets the next scroll to the
        // end ask again with the new marker.
        if (mMarker.length() == 0) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void addDetails(List<CurrencyTxDetail> list) {
        for (int i = 0; i < list.size(); i++) {
            CurrencyTxDetail txDetail = list.get(i);
            Date curDate = txDetail.getDate();
            // Used only for the separator flag below; the last record of a page gets null as its
            // next date.
            Date nextDate = i < list.size() - 1 ? list.get(i + 1).getDate() : null;
            // A date header before the first record and wherever the day changes.
            if (mLastDate == null || !StringUtils.inSameDay(curDate, mLastDate)) {
                BaseRecordData<String> dateRecord = new BaseRecordData<>();
                dateRecord.setDataType(BaseRecordData.TYPE_DATE);
                // Other days are shown in the yyyy.MM.dd pattern, e.g. year, month and day joined
                // by dots.
                dateRecord.setT(StringUtils.inSameDay(mCurDate, curDate) ? getStr(R.string.wallet_record_item_time)
                        : StringUtils.dateToString(curDate, "yyyy.MM.dd"));
                mItems.add(dateRecord);
            }
            mLastDate = curDate;

            RecordItem item = new RecordItem();
            item.setResult(txDetail.getResult());
            // txType 2 is money received; the row shows the other party.
            if (txDetail.getTxType() == 2) {
                item.setType(getStr(R.string.wallet_record_item_in));
                item.setAddr(txDetail.getFromAddr());
            } else {
                item.setType(getStr(R.string.wallet_record_item_out));
                item.setAddr(txDetail.getToAddr());
            }
            checkIsSystemAddress(item);
            // The flag is set when the next record on this page falls on the same day; the adapter
            // reads it.
            item.setLineShow(StringUtils.inSameDay(curDate, nextDate));
            item.setBalance(StringUtils.decimalToString(new BigDecimal(txDetail.getAmount())));
            item.setFee(StringUtils.decimalToString(new BigDecimal(txDetail.getTransferFee())));
            item.setDate(StringUtils.dateToString(curDate, "yyyy.MM.dd HH:mm"));
            // HDT becomes 113 and every other coin becomes 112, the same numbers the transfer
            // screen uses as its type.
            item.setCoinType("HDT".equals(txDetail.getCoinType()) ? 113 : 112);
            item.setHash(txDetail.getTxId());
            item.setMemo(txDetail.getMemo());
            BaseRecordData<RecordItem> itemR = new BaseRecordData<>();
            itemR.setDataType(BaseRecordData.TYPE_ITEM);
            itemR.setT(item);
            mItems.add(itemR);
        }
        // The same list is handed back after appending, so the adapter shows every page loaded so
        // far.
        mAdapter.setNewData(mItems);
        isEmpty = false;
    }

    private void checkIsSystemAddress(RecordItem item) {
        if (mSystemAddressResp == null || mSystemAddressResp.getSystemAddress() == null) {
            return;
        }
        for (SystemAddressResp.SystemAddressBean bean : mSystemAddressResp.getSystemAddress()) {
            // The first matching address wins; its description is taken in Chinese or English
            // depending on LanuageConfig.isZn.
            if (bean.getAddress().equals(item.getAddr())) {
                item.setSystemAddressDesc(LanuageConfig.isZn ? bean.getZh() : bean.getEn());
                break;
            }
        }
    }
}
