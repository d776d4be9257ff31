/*
 * Lists the wallet records stored with LitePal in a vertical RecyclerView and hands the tapped
 * record back to the caller. The type argument passed to newInstance picks the query. Type 0 loads
 * every wallet and adds one blank trailing entry, which is drawn as the create and import buttons.
 * Type 1 keeps only rows with a fromAddr, and type 2 only rows with a trc20Base58Address. Each
 * time the fragment becomes visible, refreshData rebuilds the shared configs list, and the inner
 * adapter reads that list by position.
 */
package com.brilavia.wallet.mvp.view.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class WalletAllFragment extends BaseSupportFragment {
    public static int WALLETTYPE_BTD = 1000;
    public static int WALLETTYPE_TRC = 1001;
    private LayoutInflater inflater;
    private List<WalletConfig> configs = new ArrayList<>();
    @BindView(R.id.recycler)
    RecyclerView recycler;
    private RecyclerAdapter adapter;
    /**
     * Mode chosen by the caller: 0, 1 or 2, as tested in refreshData and onBindViewHolder; any
     * other value leaves the list empty.
     */
    private int type = 0;

    public static WalletAllFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        WalletAllFragment fragment = new WalletAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // Read from the arguments set in newInstance; a missing key falls back to the all-wallets
        // mode 0.
        type = mBundle.getInt("type", 0);
        inflater = LayoutInflater.from(mActivity);
        setTitle(getString(R.string.wallet_all));
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new RecyclerAdapter();
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initToolbar(@NonNull View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        refreshData();
    }

    /**
     * Empties configs and refills it with the query for the current mode, so repeated visits never
     * duplicate rows.
     */
    public void refreshData() {
        configs.clear();
        List<WalletConfig> datas = new ArrayList<>();
        if (type == 0) {
            datas = LitePal.findAll(WalletConfig.class);
            configs.addAll(datas);
            // trailing placeholder item showing the create/import buttons
            WalletConfig walletConfig = new WalletConfig();
            configs.add(walletConfig);

        } else if (type == 1) {
            // Modes 1 and 2 add no placeholder, so their last row is a real wallet and stays
            // selectable.
            datas = LitePal.where("fromAddr is not null").find(WalletConfig.class);
            configs.addAll(datas);
        } else if (type == 2) {
            datas = LitePal.where("trc20Base58Address is not null").find(WalletConfig.class);
            configs.addAll(datas);
        }
        // The whole list was rebuilt, so every row is rebound.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_wallet;
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<WalletHolder> {
        @NonNull
        @Override
        public WalletHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With a null parent, the RecyclerView supplies no layout params when the item root is
            // inflated.
            View rootView = inflater.inflate(R.layout.wallet_item, null);
            WalletHolder holder = new WalletHolder(rootView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull WalletHolder holder, int position) {
            WalletConfig walletConfig = configs.get(position);

            // In mode 0 the last position is always the blank placeholder; for example, two
            // wallets give size 3 and position 2 shows the buttons, and with no wallets position 0
            // is the placeholder.
            if (position == configs.size() - 1 && type == 0) {
                holder.layout_empty.setVisibility(View.VISIBLE);
                holder.layout_content.setVisibility(View.GONE);
            } else {
                holder.layout_empty.setVisibility(View.GONE);
                holder.layout_content.setVisibility(View.VISIBLE);
                holder.name.setText(walletConfig.getNickName());
                if (type == 0) {
                    // A wallet without a BTD address shows only its TRC20 address in addr and
                    // hides trcaddr; otherwise addr shows BTD and trcaddr shows TRC20.
                    if (StringUtils.isEmptyOrNull(walletConfig.getFromAddr())) {
                        holder.addr.setText(MethodUtils.getString(R.string.string_trc20) + ":" + walletConfig.getTrc20Base58Address());
                        holder.trcaddr.setVisibility(View.GONE);
                    } else {
                        holder.addr.setText(MethodUtils.getString(R.string.string_btd) + ":" + walletConfig.getFromAddr());
                        holder.trcaddr.setText(MethodUtils.getString(R.string.string_trc20) + ":" + walletConfig.getTrc20Base58Address());
                        holder.trcaddr.setVisibility(View.VISIBLE);
                    }
                } else if (type == 1) {
                    holder.addr.setText(MethodUtils.getString(R.string.string_btd) + ":" + walletConfig.getFromAddr());
                } else if (type == 2) {
                    holder.addr.setText(MethodUtils.getString(R.string.string_trc20) + ":" + walletConfig.getTrc20Base58Address());
                }
            }
            // Re-set on every bind so the lambda captures this position's record. The record is
            // returned under "data": picker modes 1 and 2 pop back to the previous fragment, while
            // mode 0 closes the hosting activity.
            holder.layout_content.setOnClickListener(v -> {
                if (type == 1 || type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", walletConfig);
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                } else if (type == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", walletConfig);
                    setFragmentResult(RESULT_OK, bundle);
                    activityFinish();
                }
            });
            // Opens the import or create flow on top of this fragment, leaving the list in place
            // underneath.
            holder.btn_import.setOnClickListener(v -> {
                start(WalletImportFragment.newInstance());
            });
            holder.btn_create.setOnClickListener(v -> {
                start(CreateFragment.newInstance());
            });
        }

        @Override
        public int getItemCount() {
            return configs.size();
        }
    }

    /**
     * Looks up every child view once per holder so that binding only sets text and visibility.
     */
    public class WalletHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout_content;
        public LinearLayout layout_empty;
        public TextView name;
        public TextView addr;
        public LinearLayout btn_import;
        public LinearLayout btn_create;
        public TextView trcaddr;

        public WalletHolder(View rootView) {
            super(rootView);
            layout_content = rootView.findViewById(R.id.layout_content);
            layout_empty = rootView.findViewById(R.id.layout_empty);
            name = rootView.findViewById(R.id.name);
            addr = rootView.findViewById(R.id.addr);
            btn_import = rootView.findViewById(R.id.btn_import);
            btn_create = rootView.findViewById(R.id.btn_create);
            trcaddr = rootView.findViewById(R.id.trcaddr);
        }
    }
}
