/*
 * Shows a paged list of TRC token transfers for one wallet address. initView reads the two address
 * arguments and wires the list adapter and its click handling. initData records the current time
 * and requests the first page. getRecord asks TrcManage for a page using the current fingerprint
 * cursor; on success, handleTrcData parses the JSON into CurrencyTxDetail objects on the UI
 * thread, and dealwithDetils turns them into date-header and transaction rows appended to mItems.
 * The fields fingerprint, isEmpty, isFirstRecodr and mLastDate carry state between pages, so
 * paging, headers and the empty view stay consistent across load-more calls.
 */
package com.brilavia.wallet.trc;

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
import com.brilavia.wallet.model.BaseRecordData;
import com.brilavia.wallet.model.RecordItem;
import com.brilavia.wallet.mvp.model.main.SystemAddressResp;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.prirovia.hdtsdk.api.CurrencyTxDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrcRecordFragment extends BaseSupportFragment {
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
     * Holds header rows (data type 2, String payload) and transaction rows (data type 1,
     * RecordItem payload) in display order; the adapter is given this same list, and each page is
     * appended to it, never cleared.
     */
    private List<BaseRecordData> mItems = new ArrayList<>();

    LinearLayoutManager mLlManager;
    private Runnable mShowLoadingTask;
    private Date mCurDate;
    private Date mLastDate;
    private String mAddr;
    /**
     * Compared with each record's from address to decide whether a transfer is outgoing or
     * incoming; mAddr is what gets sent to the fetch.
     */
    private String hexAddress;

    /**
     * Stays true until a page with at least one record has been rendered; only while it is true
     * does an empty page reveal the empty view.
     */
    private boolean isEmpty = true;
    private boolean isFirstDetail = false;
    /**
     * Makes only the very first row of the first page get a header labelled relative to mCurDate.
     */
    private boolean isFirstRecodr = true;
    /**
     * Paging cursor: empty requests the first page, each response overwrites it, and load-more
     * fetches only while it is non-empty.
     */
    private String fingerprint = "";

    private SystemAddressResp mSystemAddressResp;
    private ClipboardManager mClipboardManager;

    /**
     * The keys "walletAddr" and "DATA" must match the ones initView reads back from mBundle.
     */
    public static TrcRecordFragment newInstance(String mAddress,String hexAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("walletAddr", mAddress);
        bundle.putString("DATA", hexAddress);
        TrcRecordFragment fragment = new TrcRecordFragment();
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
        hexAddress = mBundle.getString("DATA");

        mSystemAddressResp = WorkApp.getShare().getDao("SystemAddressResp", SystemAddressResp
                .class);

        mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        mLlManager = new LinearLayoutManager(mActivity);

        LogUtils.i("==mAddr: " + mAddr);

        mAdapter = new WalletRecordAdapter(mActivity, mItems);
        mRvRecord.setLayoutManager(mLlManager);
        mRvRecord.setAdapter(mAdapter);

        // When the last response carried no fingerprint, a load-more event makes no request.
        mAdapter.setOnLoadMoreListener(() -> {
            if (!StringUtils.isEmptyOrNull(fingerprint)) {
                getRecord();
            }
        }, mRvRecord);


        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (mItems.get(position).getT() instanceof RecordItem) {
                RecordItem item = (RecordItem) mItems.get(position).getT();

                if (view.getId() == R.id.ll_address) {
                    // Addresses that matched a system address carry a description and are not
                    // copied; the tap is ignored.
                    if (!TextUtils.isEmpty(item.getSystemAddressDesc())) {
                        return;
                    }

                    mClipboardManager.setText(item.getAddr());
                    showToast(getStr(R.string.copy_addr_success));
                } else if (view.getId() == R.id.ll_hash) {
                    mClipboardManager.setText(item.getHash());
                    showToast(getStr(R.string.copy_hash_success));
                } else if (view.getId() == R.id.ll_remark) {
                    // Toggles the memo expansion and redraws the whole list to show it.
                    item.setShowMemoDown(!item.isShowMemoDown());
                    mAdapter.notifyDataSetChanged();
                }
                LogUtils.i("==position: " + position + ", item.getAddr():" + view.getId());
            }

        });

    }

    @Override
    protected void initData() {
        super.initData();
        // Captured once, so the first header is judged against the time the screen opened, not the
        // time data arrives.
        mCurDate = StringUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        getRecord();


    }


    private void getRecord() {
        // Results other than 1 are ignored; the parsing is posted to the UI thread because it
        // changes views and the adapter.
        TrcManage.getInstance().getRecord(mAddr, fingerprint, new TrcCallBack() {
            @Override
            public void callBackValue(int result, String value) {
                if (result == 1) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleTrcData(value);
                        }
                    });
                }
            }
        });

    }

    private void stopDialog() {
    }


    private void handleTrcData(String value) {

        try {
            // Any failure while parsing (bad JSON, a missing data array or token_info, a
            // non-numeric value or timestamp) is caught and printed, dropping the whole page;
            // fingerprint is stored before the page is checked.
            JSONObject valueJson = new JSONObject(value);
            JSONArray dataArray = valueJson.optJSONArray("data");
            fingerprint = valueJson.optString("fingerprint");

            int size = dataArray.length();  //交易记录总条数
            LogUtils.i("===size: " + size);
            // Only an empty first page shows the empty view; a later empty page just returns.
            if (size == 0 && isEmpty) {
                mEmpty.setVisibility(View.VISIBLE);
                return;
            }

            ArrayList<CurrencyTxDetail> detailList = new ArrayList<>();

            for (int i = 0; i < dataArray.length(); i++) {
                CurrencyTxDetail currencyTxDetail = new CurrencyTxDetail();
                JSONObject tmp = dataArray.optJSONObject(i);
                String transaction_id = tmp.optString("transaction_id");
                JSONObject token_info = tmp.optJSONObject("token_info");
                int decimals = token_info.optInt("decimals");
                String name = token_info.optString("name");
                String from = tmp.optString("from");
                String to = tmp.optString("to");
                String type = tmp.optString("type");
                String value1 = tmp.optString("value");
                String block_timestamp = tmp.optString("block_timestamp");


                int dec = Integer.parseInt("" + decimals);
                // decValue is 10^decimals; e.g. decimals 6 and raw value "1500000" give 1500000 /
                // 1000000 = 1.5, and decimals 18 with "123456789012345678901" gives 123.456789,
                // because the division keeps 6 places and rounds down.
                BigDecimal decValue = new BigDecimal("1").multiply(new BigDecimal("10").pow(dec));
                System.out.println("trc===value="+value);
                value1 = StringUtils.decimalToString(new BigDecimal(value1).divide(decValue,6, BigDecimal.ROUND_DOWN));
                // block_timestamp is treated as epoch milliseconds.
                Date addDate = new Date(new Long(block_timestamp));

                // The response fields read here carry no status, fee or memo, so every record is
                // marked result 1, fee "0", an empty memo and coin type "trc20".
                currencyTxDetail.setContract(false);
                currencyTxDetail.setMemo("");
                currencyTxDetail.setResult(1);
                currencyTxDetail.setTxId(transaction_id);
                currencyTxDetail.setTransferFee("0");
                currencyTxDetail.setToAddr(to);
                currencyTxDetail.setFromAddr(from);
                currencyTxDetail.setCoinType("trc20");
                currencyTxDetail.setAmount(value1);
                currencyTxDetail.setDate(addDate);
                detailList.add(currencyTxDetail);

            }

            dealwithDetils(detailList);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dealwithDetils(ArrayList<CurrencyTxDetail> detailList) {
        int size = detailList.size();
        LogUtils.i("===size: " + size);
        if (size == 0 && isEmpty) {
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }

        CurrencyTxDetail nextDetail;
        Date nextDate = null;
        for (int i = 0; i < size; i++) {
            CurrencyTxDetail txDetail = detailList.get(i);
            BaseRecordData<String> dateRecord = new BaseRecordData<>();
            BaseRecordData<RecordItem> itemR = new BaseRecordData<>();
            RecordItem item = new RecordItem();
            Date curDate = txDetail.getDate();
            nextDate = null;
            // nextDate is the following record's date within this page; for a page's last record
            // it stays null.
            if (i < size - 1) {
                nextDetail = detailList.get(i + 1);
                nextDate = nextDetail != null ? nextDetail.getDate() : null;
            }

            if (i == 0 && isFirstRecodr) {  //如果是第一条数据，并且记录第一次请求，添加日期头
                isFirstRecodr = false;
                dateRecord.setDataType(2);
                if (StringUtils.inSameDay(mCurDate, curDate)) {
                    dateRecord.setT(getStr(R.string.wallet_record_item_time));
                } else {
                    dateRecord.setT(StringUtils.dateToString(curDate, "yyyy.MM.dd"));
                }

                mItems.add(dateRecord);
            } else if (!StringUtils.inSameDay(curDate, mLastDate)) {  //如果不是同一天，添加日期头
                dateRecord.setDataType(2);
                dateRecord.setT(StringUtils.dateToString(curDate, "yyyy.MM.dd"));

                mItems.add(dateRecord);
            }

            item.setResult(txDetail.getResult());
            mLastDate = curDate;
            // Outgoing transfers show the recipient as counterparty; every other record counts as
            // incoming and shows the sender.
            if (txDetail.getFromAddr().equals(hexAddress)) {
                item.setType(getStr(R.string.wallet_record_item_out));
                item.setAddr(txDetail.getToAddr());

            } else {
                item.setType(getStr(R.string.wallet_record_item_in));
                item.setAddr(txDetail.getFromAddr());
            }

            checkIsSystemAddress(item);
            item.setLineShow(StringUtils.inSameDay(curDate, nextDate));   //如果前后两笔交易是同一天，显示分割线
            item.setBalance(StringUtils.decimalToString(new BigDecimal(txDetail.getAmount())));
            // The fee is always "0" here, so this yields the formatted zero.
            item.setFee(StringUtils.killZero(Double.parseDouble(txDetail.getTransferFee())));
            item.setDate(StringUtils.dateToString(curDate, "yyyy.MM.dd HH:mm"));
            item.setCoinType(114);
            item.setHash(txDetail.getTxId());
            item.setMemo(txDetail.getMemo());
            itemR.setDataType(1);
            itemR.setT(item);
            mItems.add(itemR);
        }

        // The same list is handed back after appending, and only then is isEmpty cleared.
        mAdapter.setNewData(mItems);
        isEmpty = false;
    }

    /**
     * 判断地址是否系统地址
     */
    private void checkIsSystemAddress(RecordItem item) {
        // Without a stored system address list, no row gets a description and every address stays
        // copyable.
        if (mSystemAddressResp == null) {
            return;
        }

        List<SystemAddressResp.SystemAddressBean> systemAddrList = mSystemAddressResp.getSystemAddress();
        // The first matching address sets the description in Chinese when LanuageConfig.isZn is
        // set, otherwise in English.
        for (SystemAddressResp.SystemAddressBean systemAddressBean : systemAddrList) {
            if (systemAddressBean.getAddress().equals(item.getAddr())) {
                item.setSystemAddressDesc(LanuageConfig.isZn ? systemAddressBean.getZh() :
                        systemAddressBean.getEn());
                break;
            }
        }
    }
}
