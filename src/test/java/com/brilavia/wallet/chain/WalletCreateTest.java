/*
 * Runs the whole create flow in WalletFlowActivity. It accepts the agreement through
 * ProtocolActivity, sets the password and waits for the success layout. It then checks the stored
 * wallet and its account on the node, and recreates the activity on the backup screen. Finally it
 * confirms the words by tapping them in order. find searches the word picker depth-first for the
 * view whose text matches.
 */
package com.brilavia.wallet.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalio.global.R;
import com.brilavia.wallet.home.ui.ProtocolActivity;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.view.wallet.WordBackupConfirmFragment;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.brilavia.wallet.mvp.view.wallet.WordBackupSuccessFragment;

import org.junit.Test;
import standin.ChainNode;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Create: agreement, password twice, 12 words, activation and trust on the node, backup and confirm.
 */
public class WalletCreateTest extends WalletTestBase {

    @Test
    public void createActivateTrustAndConfirmWords() {
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<WalletFlowActivity> controller = Robolectric.buildActivity(WalletFlowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletFlowActivity.class).putExtra("data", "create")).setup();
        Activity a = controller.get();
        idle();
        click(view(a, R.id.ll_check));
        // Robolectric does not start the protocol activity, so the test builds one from the same
        // intent and hands its result back to the create screen.
        Intent toProtocol = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ProtocolActivity.class.getName(), toProtocol.getComponent().getClassName());
        Activity protocol = Robolectric.buildActivity(ProtocolActivity.class, toProtocol).setup().get();
        idle();
        click(view(protocol, R.id.btn_agree));
        shadowOf(a).receiveResult(toProtocol, shadowOf(protocol).getResultCode(), shadowOf(protocol).getResultIntent());
        idle();

        ((EditText) view(a, R.id.et_pwd)).setText(PWD);
        ((EditText) view(a, R.id.et_confirm_pwd)).setText(PWD);
        click(view(a, R.id.btn_create));
        // Creation includes activation and trust on the node, so the test polls until the success
        // layout shows.
        waitFor(() -> view(a, R.id.ll_success).getVisibility() == View.VISIBLE);

        WalletConfig saved = LitePal.findAll(WalletConfig.class).get(0);
        assertEquals(0, saved.getStatus());
        // The new account has a BTD line holding "0" and exactly 20 drops less than the activation
        // amount.
        assertEquals("0", node.balance(saved.getFromAddr(), "BTD"));
        assertEquals(ChainNode.ACTIVATION_DROPS - 20, node.drops(saved.getFromAddr()));

        click(view(a, R.id.btn_ok));
        assertTrue(top(a) instanceof WordBackupSuccessFragment);
        // turning the phone keeps the words on screen, with no second create form over them
        WalletFlowActivity turned = controller.recreate().get();
        idle();
        assertTrue(top(turned) instanceof WordBackupSuccessFragment);
        assertEquals(1, turned.getSupportFragmentManager().getBackStackEntryCount());
        // The words are read from the fragment's arguments, which survive the recreation.
        List<String> words = top(turned).getArguments().getStringArrayList("words");
        assertEquals(12, words.size());
        click(view(turned, R.id.btn_ok));
        assertTrue(top(turned) instanceof WordBackupConfirmFragment);
        ViewGroup select = view(turned, R.id.word_select);
        // Words are tapped in their original order; confirmation then shows the success toast and
        // finishes the activity.
        for (String word : words) {
            click(find(select, word));
        }
        click(view(turned, R.id.btn_ok));
        assertEquals(turned.getString(R.string.word_confirm_success), ShadowToast.getTextOfLatestToast());
        assertTrue(turned.isFinishing());
    }

    /**
     * Depth-first over the children: a nested group is searched before its later siblings. A
     * TextView matches only when its whole text equals the given text, and null comes back if
     * nothing matches.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            View found = v instanceof ViewGroup ? find((ViewGroup) v, text)
                    : v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
