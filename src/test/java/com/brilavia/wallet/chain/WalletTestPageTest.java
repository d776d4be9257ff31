/*
 * Drives the wallet flow's test page against the chain node, with a sender holding 1 BTD and an
 * empty receiver, both activated and trusting. A transfer tap with no password must end in the
 * password toast. With the password and receiver address filled in, two transfer rounds must both
 * succeed and leave 0.02 BTD with the receiver, and then one creation round must succeed.
 */
package com.brilavia.wallet.chain;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalio.global.R;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.prirovia.hdtsdk.api.WalletInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The test page: an empty password is asked for, then two rounds of 0.01 BTD transfers and one
 * round of wallet creation (activation and trust) run against the node.
 */
public class WalletTestPageTest extends WalletTestBase {

    @Test
    public void transferAndCreateRounds() {
        WalletInfo from = trusted(HDTManage.getInstance().generateWallet(), "1", null);
        // The receiver needs no coins, only activation and trust.
        WalletInfo to = trusted(HDTManage.getInstance().generateWallet(), null, null);
        save(from, "Main", 0);
        Activity a = flow(new Intent().putExtra("data", "btdtest").putExtra("addr", from.getWalletAddr()));
        ((EditText) view(a, R.id.count)).setText("2");
        click(view(a, R.id.transfer));
        // The password field is still empty at this point, so the run must stop at the toast.
        assertEquals("请输入钱包密码", ShadowToast.getTextOfLatestToast());

        ((EditText) view(a, R.id.pwd)).setText(PWD);
        ((EditText) view(a, R.id.addr)).setText(to.getWalletAddr());
        click(view(a, R.id.transfer));
        TextView status = view(a, R.id.status);
        waitFor(() -> status.getText().toString().contains("测试结束"));
        assertEquals("成功：2", ((TextView) view(a, R.id.success)).getText().toString());
        // Two rounds of 0.01 BTD give 0.02, which shows that the count field set the number of
        // transfers.
        assertEquals("0.02", node.balance(to.getWalletAddr(), "BTD"));

        ((EditText) view(a, R.id.count)).setText("1");
        click(view(a, R.id.create));
        // The same end-of-run status text is reused, so it is polled again for the creation round.
        waitFor(() -> status.getText().toString().contains("测试结束"));
        assertEquals("成功：1", ((TextView) view(a, R.id.success)).getText().toString());
    }
}
