package com.brilavia.wallet.mvp.view.wallet;

import android.content.Intent;
import android.net.Uri;

import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.home.ui.WalletRecordFragment;
import com.brilavia.wallet.home.ui.WalletTransferFragment;
import com.brilavia.wallet.home.ui.pay.PayBtrContentFragment;
import com.brilavia.wallet.home.ui.pay.WebPayFragment;
import com.brilavia.wallet.home.ui.pay.WebVoteFragment;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.model.pay.VotePayResp;
import com.brilavia.wallet.mvp.model.pay.WebPayResp;
import com.brilavia.wallet.trc.TrcRecordFragment;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;

import java.util.ArrayList;

/**
 * Acts as a single host activity that loads one root fragment chosen from the launching intent. A
 * URI with a pay link opens the payment screen. Otherwise the "data" extra names the flow, and the
 * other extras for that flow are passed to the fragment's factory. A data value that matches no
 * branch loads no fragment.
 */
public class WalletFlowActivity extends BaseSupportActivity {

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Deep-link path: payReqCode and host come from the query and are null when absent. The
        // scheme prefix sets coinType to 112 for btdw, 113 for hdtw and 114 for trcw, and any
        // other link keeps 0. The early return skips the extras-based routing.
        if (uri != null) {
            String link = uri.toString();
            String payNo = uri.getQueryParameter("payReqCode");
            String host = uri.getQueryParameter("host");
            int coinType = 0;
            if (link.startsWith("btdw://pay?")) {
                coinType = 112;
            } else   if (link.startsWith("hdtw://pay?")) {
                coinType = 113;
            }else   if (link.startsWith("trcw://pay?")) {
                coinType = 114;
            }
            loadRootFragment(PayBtrContentFragment.newInstance(payNo, coinType,host));
            return;
        }
        // Without a URI, the "data" extra must be set, because equals is called on it directly.
        String data = intent.getStringExtra("data");
        if (data.equals("create")) {
            String addr = intent.getStringExtra("addr");
            int step = intent.getIntExtra("step", 0);
            String privateKey = intent.getStringExtra("privateKey");
            // A missing private key is passed on as an empty string rather than null.
            if (StringUtils.isEmptyOrNull(privateKey)) {
                privateKey = "";
            }
            // With no addr, creation starts from the beginning; with an addr, CreateFragment is
            // given that address, the step and the private key.
            if (StringUtils.isEmptyOrNull(addr)) {
                loadRootFragment(CreateFragment.newInstance());
            } else {
                loadRootFragment(CreateFragment.newInstance(addr, step, privateKey));
            }
        } else if (data.equals("import")) {
            loadRootFragment(WalletImportFragment.newInstance());
        } else if (data.equals("transfer")) {
            WalletConfig walletConfig = (WalletConfig) intent.getSerializableExtra("config");
            int type = intent.getIntExtra("type", 0);
            loadRootFragment(WalletTransferFragment.newInstance(walletConfig, type));
        } else if (data.equals("lookword")) {
            int type = intent.getIntExtra("type", 0);
            ArrayList<String> words = intent.getStringArrayListExtra("word");
            loadRootFragment(WordBackupSuccessFragment.newInstance(words, type));
        } else if (data.equals("btdrecord")) {
            String addr = intent.getStringExtra("addr");
            loadRootFragment(WalletRecordFragment.newInstance(addr));
        } else if (data.equals("trcrecord")) {
            String addr = intent.getStringExtra("addr");
            // The "addr1" extra carries the Base58 form of the address, and both forms go to the
            // TRC record screen.
            String addrBase58 = intent.getStringExtra("addr1");
            loadRootFragment(TrcRecordFragment.newInstance(addr, addrBase58));
        } else if (data.equals("viewall")) {
            // Mode 0 means the list includes the create/import placeholder, and picking a wallet
            // finishes this activity.
            loadRootFragment(WalletAllFragment.newInstance(0));
        } else if (data.equals("btdtest")) {
            // The nickname is read from the "addr" extra key.
            String nickName = intent.getStringExtra("addr");
            loadRootFragment(WalletTestFragment.newInstance(nickName));
        }else if (data.equals("btdpay")) {
            String payNo= intent.getStringExtra("payNo");
            String host= intent.getStringExtra("host");
            int coinType = intent.getIntExtra("coinType", 0);
            loadRootFragment(PayBtrContentFragment.newInstance(payNo, coinType,host));
        }else if (data.equals("vote")) {
            VotePayResp webPayResp = (VotePayResp) intent.getSerializableExtra("VotePayResp");
            loadRootFragment(WebVoteFragment.newInstance(webPayResp));
        }else if (data.equals("webpay")) {
            WebPayResp webPayResp = (WebPayResp) intent.getSerializableExtra("payResp");
            loadRootFragment(WebPayFragment.newInstance(webPayResp));
        }
    }
}
