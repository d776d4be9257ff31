/*
 * Renders one page per stored wallet record in a paged RecyclerView, showing address, balances,
 * freeze flags, activation state and TRC20 energy and bandwidth, and wires each page's buttons to
 * transfer screens, QR dialogs, management menus, key and mnemonic viewers, rename and delete.
 * Binding first paints the values cached on the WalletConfig, then starts HDTManage and TrcManage
 * requests whose callbacks write fresh values onto the same object, persist them through LitePal
 * and repaint. Because the callbacks keep the holder they were started with, each repaint compares
 * the holder's addreessId with the record id so a recycled page is not overwritten. Deletions
 * remove the database row and the list entry, then notify the listener registered with
 * setDelCallBack.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brilavia.wallet.home.dialog.ConfirmDialog;
import com.brilavia.wallet.home.dialog.EditNameDialog;
import com.brilavia.wallet.home.dialog.PrivateKeyDialog;
import com.brilavia.wallet.home.popupwindow.PayInputPwdDialog;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.wallet.WalletState;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.trc.TrcCallBack;
import com.brilavia.wallet.trc.TrcManage;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.prirovia.hdtsdk.api.BalanceListInfo;
import com.prirovia.hdtsdk.api.BalanceListInfoCallback;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePal;

public class WalletPageAdapter extends RecyclerView.Adapter<WalletPageAdapter.ViewHolder> {

    /**
     * Holds the caller's list reference as given; deleteWallet removes entries from this same
     * list, so the caller sees the removal too.
     */
    private List<WalletConfig> mData;
    private Context context;
    private LayoutInflater mInflater;
    private ViewPager2 viewPager2;
    /**
     * Only the most recently opened QR dialog; each close button dismisses whatever dialog this
     * field holds when tapped.
     */
    private Dialog mDialog;

    /**
     * Listener called with null after a wallet is deleted, so the owning screen can react to the
     * shrunken list; it may stay unset.
     */
    public void setDelCallBack(UICallBack delCallBack) {
        this.delCallBack = delCallBack;
    }

    private UICallBack delCallBack;

    /**
     * The inflater is built once from the given context and reused for every page.
     */
    public WalletPageAdapter(Context context, List<WalletConfig> data, ViewPager2 viewPager2) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.viewPager2 = viewPager2;
    }

    /**
     * Replaces the list reference and redraws every page, so later deletes act on this new list.
     */
    public void setData(List<WalletConfig> walletConfigs){
        this.mData = walletConfigs;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.wallet_mainitem, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WalletConfig item = mData.get(position);
        holder.wallet_name.setText(item.getNickName());
        // The id must be stored before the refresh calls below, because both refresh methods
        // return early unless the holder id equals the record id.
        holder.addreessId = item.getId();
        //刷新界面
        refreshBTDHDTData(holder, item);
        refreshTrc20Data(holder, item);
        //请求余额
        getBtdBalance(holder, item);
        // These two calls start network requests; their callbacks repaint the page later, after
        // the cached values above have already been shown.
        getTrc20Balance(holder, item);
        //转账
        holder.transfer_btd.setOnClickListener(view -> {
            // The three transfer buttons start the same flow screen with the whole record and
            // differ only in the type extra: 112, 113 or 114.
            Intent intent = new Intent(context, WalletFlowActivity.class);
            intent.putExtra("data","transfer");
            intent.putExtra("config", item);
            intent.putExtra("type", 112);
            context.startActivity(intent);
        });
        holder.transfer_hdt.setOnClickListener(view -> {
            Intent intent = new Intent(context, WalletFlowActivity.class);
            intent.putExtra("data","transfer");
            intent.putExtra("config", item);
            intent.putExtra("type", 113);
            context.startActivity(intent);
        });
        holder.transfer_trc20.setOnClickListener(view -> {
            Intent intent = new Intent(context, WalletFlowActivity.class);
            intent.putExtra("data","transfer");
            intent.putExtra("config", item);
            intent.putExtra("type", 114);
            context.startActivity(intent);
        });
        //二维码
        holder.btd_code.setOnClickListener(view -> showBtdCodeDialog(item));
        holder.trc_code.setOnClickListener(view -> showTrcCodeDialog(item));
        //未激活
        holder.layout_walletstatus.setOnClickListener(view->handleBtdStatus(holder,item));
        //更多 操作
        holder.btd_more.setOnClickListener(view->showBtdMoreDialog(holder,item));
        holder.trc20_more.setOnClickListener(view->showTrcMoreDialog(holder,item));
        holder.account_more.setOnClickListener(view->showAccountMoreDialog(holder,item));
        //复制地址
        holder.btd_account.setOnClickListener(view->{
            // Copies the main address to the system clipboard; the TRC20 field below does the same
            // with the base58 address.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(item.getFromAddr());
            MethodUtils.showToast(context,MethodUtils.getString(R.string.copy_addr_success));
        });
        holder.trc20_account.setOnClickListener(view->{
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(item.getTrc20Base58Address());
            MethodUtils.showToast(context,MethodUtils.getString(R.string.copy_addr_success));
        });
        //抵押
        holder.pledge.setVisibility(View.GONE);
        // The pledge button is hidden on every bind, though its click handler is still attached.
        holder.pledge.setOnClickListener(view->showPledgeDialog(item));

    }
    //BTD HDT 管理弹窗
    private void showBtdMoreDialog(ViewHolder viewHolder,WalletConfig item) {
        // Menu variant: 0 by default, 2 when a mnemonic is stored, and 3 whenever the main address
        // is empty, which wins over 2. For example, a record with words but no address gets type
        // 3.
        int type = 0;
        if(!StringUtils.isEmptyOrNull(item.getWords()))
            type=2;
        if(StringUtils.isEmptyOrNull(item.getFromAddr())){
            type=3;
        }
        new WalletControlDialog(context,type,new UICallBack(){
            @Override
            public void handleCallBack(Object object) {
                // The dialog reports the picked row as a string "0" to "5"; any other value is
                // ignored.
                String data =object.toString();
                if(data.equals("0")){
                    //重命名
                    rename(viewHolder,item);
                }else if(data.equals("1")){
                    showDelDialog(viewHolder,item);
                }else if(data.equals("2")){
                    //查看私钥
                    lookPrivate(item);
                }else if(data.equals("3")){
                    //查看助记词
                    lookKeyWord(item);
                }else if(data.equals("4")){
                    //流水记录
                    toBtdRecord(item);
                }else if(data.equals("5")){
                    toTestActivity(item);
                }
            }
        }).show();

    }
    //账户管理弹窗
    private void showAccountMoreDialog(ViewHolder viewHolder,WalletConfig item) {
        // Account menu uses variant 4 and handles only rename ("0") and delete ("1").
        int type = 4;
        new WalletControlDialog(context,type,new UICallBack(){
            @Override
            public void handleCallBack(Object object) {
                String data =object.toString();
                if(data.equals("0")){
                    //重命名
                    rename(viewHolder,item);
                }else if(data.equals("1")){
                    showDelDialog(viewHolder,item);
                }
            }
        }).show();

    }
    //抵押
    private void showPledgeDialog(WalletConfig item) {
        new WalletPledgeDialog(context, new UICallBack() {
            @Override
            public void handleCallBack(Object object) {
                // The pledge dialog returns a JSON object with count and type strings; missing
                // keys read as empty strings via optString.
                JSONObject data =(JSONObject) object;
                String count = data.optString("count");
                String type =data.optString("type");
                // new Integer(type) throws NumberFormatException when type is empty or not an
                // integer; the request's result callback does nothing.
                TrcManage.getInstance().pledgeAccount(item.getTrc20HexAddress(),count,new Integer(type),3, new TrcCallBack() {
                    @Override
                    public void callBackValue(int callBackState, String json) {
                    }
                });
            }
        }).show();

    }
    //BTD HDT 测试页面
    private void toTestActivity(WalletConfig item) {
        // Opens the flow screen in its test mode for the main address.
        Intent intent = new Intent(context, WalletFlowActivity.class);
        intent.putExtra("data","btdtest");
        intent.putExtra("addr", item.getFromAddr());
        context.startActivity(intent);

    }
    //BTD HDT 流水记录
    private void toBtdRecord(WalletConfig item) {
        Intent intent = new Intent(context, WalletFlowActivity.class);
        intent.putExtra("data","btdrecord");
        intent.putExtra("addr", item.getFromAddr());
        context.startActivity(intent);

    }
    //TRC 流水记录
    private void toTrcRecord(WalletConfig item) {
        // The record screen gets both TRC20 address forms: hex under addr and base58 under addr1.
        Intent intent = new Intent(context, WalletFlowActivity.class);
        intent.putExtra("data","trcrecord");
        intent.putExtra("addr", item.getTrc20HexAddress());
        intent.putExtra("addr1", item.getTrc20Base58Address());
        context.startActivity(intent);

    }
    //TRC管理弹窗
    private void showTrcMoreDialog(ViewHolder viewHolder,WalletConfig item) {
        int type = 1;
        new WalletControlDialog(context,type,new UICallBack(){
            @Override
            public void handleCallBack(Object object) {
                // The TRC20 menu acts only on "2" (private key) and "4" (records); other picks
                // fall through silently.
                String data =object.toString();
                if(data.equals("2")){
                    //查看私钥
                    lookTrc20Private(item);
                }else if(data.equals("4")){
                    //流水记录
                    toTrcRecord(item);
                }
            }
        }).show();

    }
    //查看助记词
    private void lookKeyWord(WalletConfig item) {
        // Asks for the password, decrypts the stored mnemonic with it and the record's encode
        // version, Base64-decodes the result, and opens the word viewer; an empty result shows an
        // error toast.
        PayInputPwdDialog dialog = new PayInputPwdDialog(context,2);
        dialog.setOnPopItemClickListener(() -> {
            String pwd = dialog.getPwd();
            String word = StringUtils.deCodePrivateNoLimit(item.getWords(), pwd, item.getEncodeVersion());
            // The decrypted value is itself Base64 text; android.util.Base64.decode throws
            // IllegalArgumentException on malformed input.
            String words =new String(Base64.decode(word, Base64.DEFAULT));
            if(TextUtils.isEmpty(words)){
                MethodUtils.showToast(context,MethodUtils.getString(R.string.wallet_toast_error));
            }else{
                // Words are split on single spaces, so "a b c" becomes a three-entry list passed
                // as the word extra.
                String[]array = words.split(" ");
                ArrayList<String> lists = new ArrayList<>();
                for(int i =0;i<array.length;i++){
                    lists.add(array[i]);
                }
                Intent intent = new Intent(context, WalletFlowActivity.class);
                intent.putExtra("data","lookword");
                intent.putExtra("type", 2);
                intent.putStringArrayListExtra("word",lists);
                context.startActivity(intent);
            }
        });
        dialog.show();

    }

    //删除提示
    private void showDelDialog(ViewHolder viewHolder,WalletConfig item) {
        // Confirm deletes the record; cancel only closes the dialog.
        new ConfirmDialog(context, MethodUtils.getString(R.string.delete_account),
                MethodUtils.getString(R.string.wallet_detail_delete_dialog),
                MethodUtils.getString(R.string.string_ok),
                MethodUtils.getString(R.string.string_cancel),
                new DialogListener() {
                    @Override
                    public void confirm() {
                        //删除
                        deleteWallet(item);

                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
    }

    //查看私钥
    private void lookPrivate(WalletConfig item) {
        // Decrypts the main private key with the entered password; an empty result is treated as a
        // wrong password and shows a toast instead of the key dialog.
        PayInputPwdDialog dialog = new PayInputPwdDialog(context,1);
        dialog.setOnPopItemClickListener(() -> {
            String pwd = dialog.getPwd();
            String privateKey = StringUtils.deCodePrivateNoLimit(item.getPrivateKey(), pwd, item.getEncodeVersion());
            if(TextUtils.isEmpty(privateKey)){
                MethodUtils.showToast(context,MethodUtils.getString(R.string.wallet_toast_error));
            }else{
                //展示私钥
                new PrivateKeyDialog(context,item.getFromAddr(),privateKey).show();

            }
        });
        dialog.show();
    }
    private void lookTrc20Private(WalletConfig item) {
        // Same flow as lookPrivate, but using the TRC20 encrypted key and showing it next to the
        // base58 address.
        PayInputPwdDialog dialog = new PayInputPwdDialog(context,1);
        dialog.setOnPopItemClickListener(() -> {
            String pwd = dialog.getPwd();
            String privateKey = StringUtils.deCodePrivateNoLimit(item.getTrc20PrivateKey(), pwd, item.getEncodeVersion());
            if(TextUtils.isEmpty(privateKey)){
                MethodUtils.showToast(context,MethodUtils.getString(R.string.wallet_toast_error));
            }else{
                //展示私钥
                new PrivateKeyDialog(context,item.getTrc20Base58Address(),privateKey).show();

            }
        });
        dialog.show();
    }
    //编辑名称
    private void rename(ViewHolder viewHolder,WalletConfig walletConfig) {
        // The current nickname is used both as the dialog's initial value and as its hint;
        // getNickName must not be null here.
        EditNameDialog dialog = new EditNameDialog(context, walletConfig.getNickName(), name -> handlerename(name,viewHolder,walletConfig));
        dialog.setMyTitle(MethodUtils.getString(R.string.wallet_detail_rename_title));
        dialog.setHint(walletConfig.getNickName().toString());
        dialog.show();
    }
    /**
     * Validates the new name, then changes the in-memory record, the database row and the visible
     * label.
     */
    public void handlerename(String name,ViewHolder viewHolder,WalletConfig item) {
        if (TextUtils.isEmpty(name)) {
            MethodUtils.showToast(context, MethodUtils.getString(R.string.input_empty));
            return;
        }
        // Names over 10 characters are rejected; "MyMainWallet" (12) shows the too-long toast and
        // nothing changes.
        if (name.length() > 10) {
            MethodUtils.showToast(context, MethodUtils.getString(R.string.input_too_long));
            return;
        }
        item.setNickName(name);
        // Saves through LitePal by record id so the nickname survives a restart.
        item.update(item.getId());
        viewHolder.wallet_name.setText(name);
    }
    /**
     * 转换为BigDecimal类型，空值按0处理
     *
     * @return 余额
     */
    private BigDecimal getBalanceBigDecimal(String balance) {
        // Null, empty and the literal text "null" all become zero, so unfetched balances display
        // as 0.
        if (balance == null || balance.length() == 0 || balance.equals("null"))
            balance = "0";
        // Any other non-numeric text makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal decimal = new BigDecimal(balance);
        return decimal;
    }




    /**
     * Deletes the database row (when the record is not null), drops it from the list, redraws all
     * pages, then informs the delete listener.
     */
    private void deleteWallet(WalletConfig item){
        if(item!=null) {
            item.delete();
        }
        // Removal happens even for a null item; notifyDataSetChanged rebuilds every page because
        // positions after the removed one shift.
        mData.remove(item);
        notifyDataSetChanged();
        if(delCallBack!=null){
            delCallBack.handleCallBack(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }
    private void refreshTrc20Data(ViewHolder holder,WalletConfig item){
        // Skips painting when the holder now belongs to another record, which happens when this
        // runs from a late balance callback after recycling.
        if(holder.addreessId!=item.getId()){
            return;
        }
        holder.trc20_account.setText(item.getTrc20Base58Address());
        BigDecimal trcValue = getBalanceBigDecimal(item.getBalanceTrc20());
        String trc20Value = "";
        // Negative balances show the string_normal_value text instead of a number.
        if (trcValue == null || (MethodUtils.bigDecimalCompareToZero(trcValue) == -1))
            trc20Value = MethodUtils.getString(R.string.string_normal_value);
        else
            trc20Value = StringUtils.decimalToString(trcValue);
        String trc20Int = "";
        String trc20Decimal = "";
        // The text is split at the dot into two views: "12.345" shows "12" and ".345"; "7" shows
        // "7" and an empty decimal part.
        if (trc20Value.contains(".")) {
            trc20Int = trc20Value.split("\\.")[0];
            trc20Decimal = "."+trc20Value.split("\\.")[1];
        } else
            trc20Int = trc20Value;

        holder.account_trc20.setText(trc20Int);
        holder.account_trc20_dot.setText(trc20Decimal);
        // The about marker appears when StringUtils.getDecimalPlaces reports more than 6 decimal
        // places.
        if (trcValue != null && StringUtils.getDecimalPlaces(trcValue) > 6)
            holder.about_trc20.setVisibility(View.VISIBLE);
        else
            holder.about_trc20.setVisibility(View.GONE);

        // Each resource value falls back to "0" when not yet fetched; these come from the
        // in-memory fields that handleTrcNet fills.
        if(StringUtils.isEmptyOrNull(item.getEnergyLast())){
            holder.energy_current.setText("0");
        }else{
            holder.energy_current.setText(""+item.getEnergyLast());
        }
        if(StringUtils.isEmptyOrNull(item.getEnergyLimit())){
            holder.energy_total.setText("0");
        }else{
            holder.energy_total.setText(""+item.getEnergyLimit());
        }
        if(StringUtils.isEmptyOrNull(item.getNetLast())){
            holder.bandwidth_current.setText("0");
        }else{
            holder.bandwidth_current.setText(""+item.getNetLast());
        }
        if(StringUtils.isEmptyOrNull(item.getNetTotal())){
            holder.bandwidth_total.setText("0");
        }else{
            holder.bandwidth_total.setText(""+item.getNetTotal());
        }

    }
    private void refreshBTDHDTData(ViewHolder holder,WalletConfig item) {
        // Same stale-holder guard as refreshTrc20Data.
        if(holder.addreessId!=item.getId()){
            return;
        }
        // A record with no main address hides the whole BTD/HDT section, including the address and
        // both balance rows.
        if(StringUtils.isEmptyOrNull(item.getFromAddr())){
            holder.btd_account.setVisibility(View.GONE);
            holder.layout_itembtd.setVisibility(View.GONE);
            holder.layout_itemhdt.setVisibility(View.GONE);
            holder.btd_line.setVisibility(View.GONE);
            holder.layout_btd.setVisibility(View.GONE);
        }else{
            holder.btd_account.setVisibility(View.VISIBLE);
            holder.layout_btd.setVisibility(View.VISIBLE);
            holder.layout_itembtd.setVisibility(View.VISIBLE);
            holder.layout_itemhdt.setVisibility(View.VISIBLE);
            // The divider stays hidden in both branches.
            holder.btd_line.setVisibility(View.GONE);
            holder.btd_account.setText(item.getFromAddr());
            BigDecimal btdValue = getBalanceBigDecimal(item.getBalanceBtd());
            String btd = "";
            if (btdValue == null || (MethodUtils.bigDecimalCompareToZero(btdValue) == -1))
                btd = MethodUtils.getString(R.string.string_normal_value);
            else
                btd = StringUtils.decimalToString(btdValue);
            String btdInt = "";
            String btdDecimal = "";
            if (btd.contains(".")) {
                btdInt = btd.split("\\.")[0];
                btdDecimal = "."+btd.split("\\.")[1];
            } else
                btdInt = btd;
            holder.account_btd.setText(btdInt);
            holder.account_btd_dot.setText(btdDecimal);
            if(btdValue!=null&&StringUtils.getDecimalPlaces(btdValue) > 6)
                holder.about_btd.setVisibility(View.VISIBLE);
            else
                holder.about_btd.setVisibility(View.GONE);

            BigDecimal hdtValue = getBalanceBigDecimal(item.getBalanceHdt());
            String hdt = "";
            if (hdtValue == null || (MethodUtils.bigDecimalCompareToZero(hdtValue) == -1))
                hdt = MethodUtils.getString(R.string.string_normal_value);
            else
                hdt = StringUtils.decimalToString(hdtValue);
            String hdtInt = "";
            String hdtDecimal = "";
            if (hdt.contains(".")) {
                hdtInt = hdt.split("\\.")[0];
                hdtDecimal = "."+hdt.split("\\.")[1];
            }
            else
                hdtInt = hdt;
            holder.account_hdt.setText(hdtInt);
            holder.account_hdt_dot.setText(hdtDecimal);
            if(hdtValue!=null&&StringUtils.getDecimalPlaces(hdtValue)>6)
                holder.about_hdt.setVisibility(View.VISIBLE);
            else
                holder.about_hdt.setVisibility(View.GONE);
            if(item.isFreezeBtd())
                holder.txt_freeze_btd.setVisibility(View.VISIBLE);
            else
                holder.txt_freeze_btd.setVisibility(View.GONE);
            if(item.isFreezeHdt())
                holder.txt_freeze_htd.setVisibility(View.VISIBLE);
            else
                holder.txt_freeze_htd.setVisibility(View.GONE);

            // Records in the INIT, VERIFY or ACTIVE states hide both balance rows and show the
            // status row instead; every other state shows balances.
            if(item.getStatus()==WalletState.WALLET_INIT.getValue()||item.getStatus()==WalletState.WALLET_VERIFY.getValue()||item.getStatus()==WalletState.WALLET_ACTIVE.getValue()){
                holder.layout_itembtd.setVisibility(View.GONE);
                holder.layout_itemhdt.setVisibility(View.GONE);
                holder.layout_walletstatus.setVisibility(View.VISIBLE);
                // VERIFY shows the not-verified text and the go-verify action; INIT and ACTIVE
                // both show the not-activated text and the go-activate action.
                if(item.getStatus()==WalletState.WALLET_VERIFY.getValue()){
                    holder.item_status.setText(MethodUtils.getString(R.string.wallet_notverify));
                    holder.item_control.setText(MethodUtils.getString(R.string.wallet_goverify));
                }else{
                    holder.item_status.setText(MethodUtils.getString(R.string.wallet_notact));
                    holder.item_control.setText(MethodUtils.getString(R.string.wallet_goact));
                }
            }else{
                holder.layout_itembtd.setVisibility(View.VISIBLE);
                holder.layout_itemhdt.setVisibility(View.VISIBLE);
                holder.layout_walletstatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 从HDT获取btd hdt余额
     *
     * @param holder
     * @param item
     */
    private void getBtdBalance(ViewHolder holder,WalletConfig item) {
        // Fetches balances for the main address; the status code in the callback decides whether
        // the record's state or its balances are updated.
        HDTManage.getInstance().getIssueCurrencyBalanceList(item.getFromAddr(), new BalanceListInfoCallback() {
                    @Override
                    public void balanceInfo(int i, String s, BalanceListInfo balanceListInfo) {
                        // Code 1 stores ACTIVE, code 2 stores VERIFY; in both cases the balances
                        // are left unchanged.
                        if (i == 1) {
                            item.setStatus(WalletState.WALLET_ACTIVE.getValue());
                            ContentValues values = new ContentValues();
                            values.put("status", WalletState.WALLET_ACTIVE.getValue());
                            LitePal.update(WalletConfig.class, values, item.getId());
                        } else if (i == 2) {
                            item.setStatus(WalletState.WALLET_VERIFY.getValue());
                            ContentValues values = new ContentValues();
                            values.put("status", WalletState.WALLET_VERIFY.getValue());
                            LitePal.update(WalletConfig.class, values, item.getId());
                        } else if (i == 0 || i == 3) {

                            // Codes 0 and 3 copy balances and freeze flags onto the record and set
                            // it to NORMAL, which makes refreshBTDHDTData show balance rows again.
                            item.setBalanceBtd(balanceListInfo.getBalanceBtd());
                            item.setBalanceHdt(balanceListInfo.getBalanceHdt());
                            item.setFreezeBtd(balanceListInfo.isFreezePeerBtd());
                            item.setFreezeHdt(balanceListInfo.isFreezePeerHdt());
                            //更改状态
                            item.setStatus(WalletState.WALLET_NORMAL.getValue());

                            // The same values are written to the database row by id, with keys
                            // naming the stored columns, so they survive a restart.
                            ContentValues values = new ContentValues();
                            values.put("balanceHdt", balanceListInfo.getBalanceHdt());
                            values.put("balanceBtd", balanceListInfo.getBalanceBtd());
                            values.put("isFreezeBtd", balanceListInfo.isFreezePeerBtd());
                            values.put("isFreezeHdt", balanceListInfo.isFreezePeerHdt());
                            values.put("status", WalletState.WALLET_NORMAL.getValue());
                            LitePal.update(WalletConfig.class, values, item.getId());
                        }
                        // Repaints for every code, including ones not handled above; the holder
                        // guard inside refreshBTDHDTData drops the repaint if the page was
                        // rebound.
                        refreshBTDHDTData(holder, item);
                    }
                }

        );
    }
    private void handleBtdStatus(ViewHolder viewHolder,WalletConfig item){
        // Dispatches the status-row tap on the raw status: -1 re-queries the network, 1 offers
        // activation, 2 offers verification; other values do nothing.
        if(item.getStatus()==-1){
            queryWalletStatus(viewHolder,item);
        }else if(item.getStatus()==1){
            showActivityModelDialog(viewHolder,item);
        }else if(item.getStatus()==2){
            showTrustModelDialog(viewHolder,item);
        }
    }
    /**
     * The negative button is labelled delete, so declining activation leads to the delete
     * confirmation.
     */
    public void showActivityModelDialog(ViewHolder viewHolder,WalletConfig item) {
        new ConfirmDialog(context, MethodUtils.getString(R.string.string_hint),
                MethodUtils.getString(R.string.wallet_goact_tips),
                MethodUtils.getString(R.string.string_ok),
                MethodUtils.getString(R.string.wallet_delete),
                true,
                new DialogListener() {
                    @Override
                    public void confirm() {
                        //跳到激活页面
                        Intent intent = new Intent(context, WalletFlowActivity.class);
                        // Opens the creation flow at step 2 for this address.
                        intent.putExtra("data","create");
                        intent.putExtra("addr", item.getFromAddr());
                        intent.putExtra("step", 2);
                        context.startActivity(intent);

                    }

                    @Override
                    public void cancel() {
                        //弹出删除提示
                        goDeleteWallet(viewHolder,item);
                    }
                }).show();
    }
    /**
     * Same layout as the activation dialog; confirm asks for the password before verification.
     */
    public void showTrustModelDialog(ViewHolder viewHolder,WalletConfig item) {
        new ConfirmDialog(context, MethodUtils.getString(R.string.string_hint),
                MethodUtils.getString(R.string.wallet_goverify_tips),
                MethodUtils.getString(R.string.string_ok),
                MethodUtils.getString(R.string.wallet_delete),
                true,
                new DialogListener() {
                    @Override
                    public void confirm() {
                        //输入密码校验私钥
                        showTrustNeedPwdDialog(viewHolder,item);

                    }

                    @Override
                    public void cancel() {
                        //弹出删除提示
                        goDeleteWallet(viewHolder,item);
                    }
                }).show();
    }
    /**
     * Second confirmation before deleteWallet; cancel leaves the record untouched.
     */
    private void goDeleteWallet(ViewHolder viewHolder,WalletConfig item){
        new ConfirmDialog(context, MethodUtils.getString(R.string.delete_account),
                MethodUtils.getString(R.string.wallet_delete_tips),
                MethodUtils.getString(R.string.string_ok),
                MethodUtils.getString(R.string.string_cancel),
                new DialogListener() {
                    @Override
                    public void confirm() {
                        //删除
                        deleteWallet(item);

                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
    }
    private void showTrustNeedPwdDialog(ViewHolder viewHolder,WalletConfig item1) {
        PayInputPwdDialog dialog = new PayInputPwdDialog(context,0);
        dialog.setOnPopItemClickListener(() -> {
            String pwd = dialog.getPwd();
            // Reloads the record from the database by address and decrypts that copy's key, not
            // the one held by the page.
            WalletConfig item = LitePal.where("fromAddr = ?", item1.getFromAddr()).findFirst(WalletConfig.class);
            String privateKey = StringUtils.deCodePrivateNoLimit(item.getPrivateKey(), pwd, item.getEncodeVersion());
            if(TextUtils.isEmpty(privateKey)){
                MethodUtils.showToast(context,MethodUtils.getString(R.string.wallet_toast_error));
            }else{
                //进入校验步骤
                Intent intent = new Intent(context, WalletFlowActivity.class);
                intent.putExtra("data","create");
                intent.putExtra("addr", item.getFromAddr());
                // Step 3 of the creation flow receives the decrypted private key as an extra.
                intent.putExtra("step", 3);
                intent.putExtra("privateKey", privateKey);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 检测btd激活状态
     * @param viewHolder
     * @param item
     */
    public void queryWalletStatus(ViewHolder viewHolder, WalletConfig item) {
        // Shows a progress dialog that the callback closes before handling any status.
        PDialogUtil.startProgress(context);
        HDTManage.getInstance().getIssueCurrencyBalanceList(item.getFromAddr(), new BalanceListInfoCallback() {
            @Override
            public void balanceInfo(int status, String s, BalanceListInfo balanceListInfo) {
                // Stopped first so it closes for every status code, including unhandled ones.
                PDialogUtil.stopProgress();
                if (status == 1) {
                    ContentValues values = new ContentValues();
                    values.put("status", WalletState.WALLET_ACTIVE.getValue());
                    LitePal.update(WalletConfig.class, values, item.getId());
                    item.setStatus(WalletState.WALLET_ACTIVE.getValue());
                }else if(status== 2){
                    ContentValues values = new ContentValues();
                    values.put("status", WalletState.WALLET_VERIFY.getValue());
                    LitePal.update(WalletConfig.class, values, item.getId());
                    item.setStatus(WalletState.WALLET_VERIFY.getValue());
                }else if(status==0||status==3){
                    item.setBalanceHdt(balanceListInfo.getBalanceHdt());
                    item.setBalanceBtd(balanceListInfo.getBalanceBtd());
                    item.setFreezeBtd(balanceListInfo.isFreezePeerBtd());
                    item.setFreezeHdt(balanceListInfo.isFreezePeerHdt());
                    //更改状态
                    item.setStatus(WalletState.WALLET_NORMAL.getValue());
                    ContentValues values = new ContentValues();
                    values.put("balanceHdt", balanceListInfo.getBalanceHdt());
                    values.put("balanceBtd", balanceListInfo.getBalanceBtd());
                    values.put("isFreezeBtd", balanceListInfo.isFreezePeerBtd());
                    values.put("isFreezeHdt", balanceListInfo.isFreezePeerHdt());
                    values.put("status", WalletState.WALLET_NORMAL.getValue());
                    LitePal.update(WalletConfig.class, values, item.getId());
                    // Only the normal branch repaints here; codes 1 and 2 change the stored status
                    // but leave the page as drawn until the next bind.
                    refreshBTDHDTData(viewHolder, item);
                }

            }
        });
    }


    private void getTrc20Balance(ViewHolder holder,WalletConfig item1) {
        // The TRC20 section appears only when a hex address exists; otherwise it is hidden and no
        // requests are made.
        if(item1.getTrc20HexAddress()!=null&&item1.getTrc20HexAddress().length()>0){
            holder.layout_trc20.setVisibility(View.VISIBLE);
            holder.trc20_account.setText(item1.getTrc20Base58Address());
            // Uses the shared TrcManage.decimals value rather than asking for the token decimals
            // first.
            getTrc20Realbalance(TrcManage.decimals,holder,item1);
            getTrcNet(holder,item1);
        }else{
            holder.layout_trc20.setVisibility(View.GONE);
        }

    }

    /**
     * Asks for the token decimals, and only on success state 1 chains into the balance request
     * with the returned value.
     */
    private void getTrcDecimal(ViewHolder holder,WalletConfig item) {
        TrcManage.getInstance().getDecimal(item.getTrc20HexAddress(),new TrcCallBack() {
            @Override
            public void callBackValue(int callBackState, String json) {
                if(callBackState==1){
                    getTrc20Realbalance(json,holder,item);
                }
            }
        });
    }

    /**
     * Requests the TRC20 balance; on state 1 the returned text is stored as the balance, saved by
     * id and repainted.
     */
    public void getTrc20Realbalance(String decimal,ViewHolder holder,WalletConfig item) {
        String address = item.getTrc20HexAddress();
        TrcManage.getInstance().getBalance(address,decimal,new TrcCallBack() {
            @Override
            public void callBackValue(int callBackState, String json) {
                if(callBackState==1){
                    // The callback text is stored as-is; getBalanceBigDecimal later parses it, so
                    // it must be a plain number or "null".
                    item.setBalanceTrc20(json);
                    item.update(item.getId());
                    refreshTrc20Data(holder,item);
                }
            }
        });
    }
    private void getTrcNet(ViewHolder holder,WalletConfig item) {
        TrcManage.getInstance().getAccountResource(item.getTrc20HexAddress(),new TrcCallBack() {
            @Override
            public void callBackValue(int callBackState, String json) {
                if(callBackState==1){
                    handleTrcNet(json,holder,item);
                }
            }
        });
    }

    /**
     * Parses the account-resource JSON; optLong returns 0 for missing keys, so absent fields count
     * as zero.
     */
    private void handleTrcNet(String json,ViewHolder holder,WalletConfig item) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            long energyLimit = jsonObject.optLong("EnergyLimit");
            long energyUsed = jsonObject.optLong("EnergyUsed");

            long freeNetLimit = jsonObject.optLong("freeNetLimit");
            long netUsed = jsonObject.optLong("NetUsed");
            long netLimit = jsonObject.optLong("NetLimit");
            long freeNetUsed = jsonObject.optLong("freeNetUsed");


            // Example: freeNetLimit 600, NetLimit 0, NetUsed 0, freeNetUsed 100 gives total 600
            // and current 500; EnergyLimit 1000 with EnergyUsed 250 gives 750.
            long totalNet = freeNetLimit+netLimit;
            long currentNet = totalNet-netUsed-freeNetUsed;
            long currentEnergy = energyLimit-energyUsed;


            // Values are written only if the holder still shows this record; otherwise both the
            // view and the record keep their old numbers.
            if(holder.addreessId==item.getId()){
                holder.energy_current.setText(""+currentEnergy);
                holder.energy_total.setText(""+energyLimit);
                holder.bandwidth_current.setText(""+currentNet);
                holder.bandwidth_total.setText(""+totalNet);
                // These setters change only the in-memory record, which refreshTrc20Data reads
                // back on the next bind.
                item.setEnergyLast(""+currentEnergy);
                item.setEnergyLimit(""+energyLimit);
                item.setNetLast(""+currentNet);
                item.setNetTotal(""+totalNet);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    //显示二维码
    private void showBtdCodeDialog(WalletConfig item) {
        String qrcode ="CMBTD://"+item.getFromAddr();
        mDialog = new Dialog(context, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_me_code, null);
        ImageView ivCode = view.findViewById(R.id.iv_code);
        View ivClose = view.findViewById(R.id.iv_close);
        // The close button dismisses the dialog held in mDialog at tap time.
        ivClose.setOnClickListener(view1 -> mDialog.dismiss());

        Bitmap bitmap =CodeUtils.createImage(qrcode,(int)MethodUtils.getDimension(R.dimen.qrcode_size),(int)MethodUtils.getDimension(R.dimen.qrcode_size),null);
        ivCode.setImageBitmap(bitmap);
        TextView receiveCode =view.findViewById(R.id.receive_code);
        TextView accessCode = view.findViewById(R.id.access_code);

        // Exceptions while building the JSON are swallowed, so the access code may carry fewer
        // fields.
        JSONObject json = new JSONObject();
        try{
            json.put("address",item.getFromAddr());
            json.put("type","BTD");
            json.put("public",item.getPublicKey());

        }catch (Exception e){}
        String accessCodeStr = "CMBTDAccess://"+json.toString();
        // Both bitmaps are built before showing, so switching tabs only swaps the image.
        Bitmap bitmap1 =CodeUtils.createImageWithColor(accessCodeStr,(int)MethodUtils.getDimension(R.dimen.qrcode_size),(int)MethodUtils.getDimension(R.dimen.qrcode_size),null,0xff0000ff);

        // Each tab highlights its own label in main_red, turns the other black and shows its
        // bitmap.
        receiveCode.setOnClickListener(view1->{
            receiveCode.setTextColor(MethodUtils.getColor(R.color.main_red));
            accessCode.setTextColor(MethodUtils.getColor(R.color.black));
            ivCode.setImageBitmap(bitmap);
        });
        accessCode.setOnClickListener(view1->{
            receiveCode.setTextColor(MethodUtils.getColor(R.color.black));
            accessCode.setTextColor(MethodUtils.getColor(R.color.main_red));
            ivCode.setImageBitmap(bitmap1);
        });

        // Tapping outside or pressing back closes the dialog.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }
    private void showTrcCodeDialog(WalletConfig item) {
        // The TRC20 dialog uses the base58 address with the same prefix and a coloured receive
        // code.
        String qrcode ="CMBTD://"+item.getTrc20Base58Address();
        mDialog = new Dialog(context, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_me_code, null);
        ImageView ivCode = view.findViewById(R.id.iv_code);
        View ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(view1 -> mDialog.dismiss());

        Bitmap bitmap =CodeUtils.createImageWithColor(qrcode,(int)MethodUtils.getDimension(R.dimen.qrcode_size),(int)MethodUtils.getDimension(R.dimen.qrcode_size),null,0xffe385f2);
        ivCode.setImageBitmap(bitmap);
        TextView receiveCode =view.findViewById(R.id.receive_code);
        TextView accessCode = view.findViewById(R.id.access_code);

        JSONObject json = new JSONObject();
        try{
            json.put("address",item.getTrc20Base58Address());
            // The access code marks this address with type TRC20BTD and carries the TRC20 public
            // key.
            json.put("type","TRC20BTD");
            json.put("public",item.getTrc20PublicKey());
        }catch (Exception e){}
        String accessCodeStr = "CMBTDAccess://"+json.toString();
        Bitmap bitmap1 =CodeUtils.createImageWithColor(accessCodeStr,(int)MethodUtils.getDimension(R.dimen.qrcode_size),(int)MethodUtils.getDimension(R.dimen.qrcode_size),null,0xff0000ff);
        receiveCode.setOnClickListener(view1->{
            receiveCode.setTextColor(MethodUtils.getColor(R.color.main_red));
            accessCode.setTextColor(MethodUtils.getColor(R.color.black));
            ivCode.setImageBitmap(bitmap);
        });
        accessCode.setOnClickListener(view1->{
            receiveCode.setTextColor(MethodUtils.getColor(R.color.black));
            accessCode.setTextColor(MethodUtils.getColor(R.color.main_red));
            ivCode.setImageBitmap(bitmap1);
        });

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    /**
     * Looks up every view of wallet_mainitem once so binds and callbacks can reach them without
     * repeated searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView wallet_name, btd_account, account_btd, account_btd_dot,about_btd, txt_freeze_btd, account_hdt,account_hdt_dot,about_hdt, txt_freeze_htd, trx_current;
        TextView trc20_account, account_trc20,account_trc20_dot, item_status, item_control,about_trc20, txt_freeze_trc20;
        TextView energy_current,energy_total,bandwidth_current,bandwidth_total;
        ImageView btd_code,trc_code;
        LinearLayout transfer_btd, transfer_hdt, transfer_trc20, layout_walletstatus, layout_btd, layout_itemhdt, layout_itembtd,layout_trc20;
        View btd_line,btd_more,account_more,trc20_more;
        Button pledge;
        /**
         * Id of the record currently bound to this holder; set in onBindViewHolder and compared by
         * every repaint from a callback.
         */
        int addreessId;
        ViewHolder(View itemView) {
            super(itemView);
            layout_btd = itemView.findViewById(R.id.layout_btd);

            wallet_name = itemView.findViewById(R.id.wallet_name);
            btd_code = itemView.findViewById(R.id.btd_code);
            btd_more = itemView.findViewById(R.id.btd_more);
            btd_account = itemView.findViewById(R.id.btd_account);

            layout_itembtd = itemView.findViewById(R.id.layout_itembtd);
            about_btd = itemView.findViewById(R.id.about_btd);
            account_btd = itemView.findViewById(R.id.account_btd);
            account_btd_dot = itemView.findViewById(R.id.account_btd_dot);
            transfer_btd = itemView.findViewById(R.id.transfer_btd);
            txt_freeze_btd = itemView.findViewById(R.id.txt_freeze_btd);

            layout_walletstatus = itemView.findViewById(R.id.layout_walletstatus);
            item_status = itemView.findViewById(R.id.item_status);
            item_control = itemView.findViewById(R.id.item_control);

            btd_line = itemView.findViewById(R.id.btd_line);

            layout_itemhdt = itemView.findViewById(R.id.layout_itemhdt);
            about_hdt = itemView.findViewById(R.id.about_hdt);
            account_hdt = itemView.findViewById(R.id.account_hdt);
            account_hdt_dot = itemView.findViewById(R.id.account_hdt_dot);
            txt_freeze_htd = itemView.findViewById(R.id.txt_freeze_htd);
            transfer_hdt = itemView.findViewById(R.id.transfer_hdt);

            layout_trc20 = itemView.findViewById(R.id.layout_trc20);
            trc20_account = itemView.findViewById(R.id.trc20_account);
            trc20_more = itemView.findViewById(R.id.trc20_more);
            about_trc20 = itemView.findViewById(R.id.about_trc20);
            account_trc20 = itemView.findViewById(R.id.account_trc20);
            account_trc20_dot = itemView.findViewById(R.id.account_trc20_dot);
            transfer_trc20 = itemView.findViewById(R.id.transfer_trc20);
            txt_freeze_trc20 = itemView.findViewById(R.id.txt_freeze_trc20);

            energy_current= itemView.findViewById(R.id.energy_current);
            energy_total = itemView.findViewById(R.id.energy_total);
            bandwidth_current = itemView.findViewById(R.id.bandwidth_current);
            bandwidth_total = itemView.findViewById(R.id.bandwidth_total);
            pledge = itemView.findViewById(R.id.pledge);
            trx_current = itemView.findViewById(R.id.trx_current);
            account_more = itemView.findViewById(R.id.account_more);
            trc_code = itemView.findViewById(R.id.trc_code);

        }
    }
}
