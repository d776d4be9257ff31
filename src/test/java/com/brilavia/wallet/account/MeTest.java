/*
 * Drives the More tab and the profile pages of MeFlowActivity against a fresh server per test,
 * checking each change both on the server's State.Account and on WorkApp's cached user. Steps that
 * start another activity or a picker are read from Robolectric's started-activity queue, and
 * results are fed back with receiveResult. Two-factor codes are computed from the account's secret
 * with AccountApi.totp, and a Tokens subscriber on the default EventBus catches the token a
 * check-mode TFA page posts.
 */
package com.brilavia.wallet.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldalio.global.MainActivity;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.brilavia.base.activity.BaseSupportActivity;
import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.mvp.activity.MoreActivity;
import com.brilavia.wallet.mvp.model.resp.me.TfaTokenResp;
import com.brilavia.wallet.mvp.view.me.MeFlowActivity;
import com.brilavia.wallet.mvp.view.me.TFAInputFragment;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.widget.inputCode.VerifyInputCodeView;
import com.lzy.imagepicker.bean.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import standin.AccountApi;
import standin.State;

/** The More tab, the profile and account page, two-factor, invite and language. */
public class MeTest extends AccountTestBase {

    /**
     * getNextStartedActivity takes the entry off the queue, so each call returns the start after
     * the previous one.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void moreTabBannerAndLinks() {
        signIn("mo@example.com");
        MoreActivity a = open(MoreActivity.class, null);
        ConvenientBanner<?> banner = view(a, R.id.main_banner);
        // The banner turns visible once its content has loaded; its pager's pages appear after
        // that.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals(AccountApi.of(server).banners.size(), pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // A banner click starts an activity whose "data" extra is the first field of that banner's
        // server entry.
        assertEquals(AccountApi.of(server).banners.get(0)[0], next(a).getStringExtra("data"));
        // Each row pairs a view id with the "data" extra it should start MeFlowActivity with; null
        // marks a WebFlowActivity start whose extra is not checked.
        Object[][] clicks = {{R.id.icon, "me_info"}, {R.id.layout_zhiya, "me_zhiya"}, {R.id.layout_manhe, null}};
        for (Object[] c : clicks) {
            click(a, (int) c[0]);
            Intent i = next(a);
            assertEquals((c[1] == null ? WebFlowActivity.class : MeFlowActivity.class).getName(), i.getComponent().getClassName());
            assertTrue(c[1] == null || c[1].equals(i.getStringExtra("data")));
        }
        click(a, R.id.layout_gitbub);
        // This entry opens an outside link as an ACTION_VIEW intent rather than an app screen.
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
    }

    @Test
    public void accountPage() throws Exception {
        signIn("pat@example.com");
        State.Account me = account("pat@example.com");
        MeFlowActivity a = open(MeFlowActivity.class, "me_info");
        assertEquals("pat", ((TextView) view(a, R.id.txt_nickname)).getText().toString());
        click(a, R.id.layout_account);
        click(a, R.id.txt_nickname);
        // The nickname click opens the editor dialog, which is the latest one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_name)).setText("Pat");
        d.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "Pat".equals(me.nickname) && "Pat".equals(WorkApp.getUserMe().getCustomNickname()));

        File png = new File(a.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 80 by 80 PNG is written so the upload has an image file to read.
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(a, R.id.iv_header);
        // The header click starts the image picker for a result; the test answers it with result
        // code 1004 and the picked item list under "extra_result_items".
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(a).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", items));
        waitFor(() -> me.headImg != null && me.headImg.equals(WorkApp.getUserMe().getCustomHeadimg()));

        WalletConfig w = new WalletConfig();
        w.nickName = "w1";
        w.fromAddr = "bAddr1";
        // Saved so the address picker lists this one wallet as its first row.
        w.save();
        click(a, R.id.txt_btd_change);
        waitFor(() -> ((RecyclerView) view(a, R.id.recycler)).getChildCount() > 0);
        ((RecyclerView) view(a, R.id.recycler)).getChildAt(0).findViewById(R.id.layout_content).performClick();
        waitFor(() -> "bAddr1".equals(me.btdAddress) && "bAddr1".equals(WorkApp.getUserMe().getBtdAddress()));
        // Removed so the picker in later tests does not list this wallet.
        LitePal.deleteAll(WalletConfig.class);

        click(a, R.id.txt_google_unbind);
        waitFor(() -> me.oauths.isEmpty() && WorkApp.getUserMe().getOauths().isEmpty());

        // The server password is set directly so the old-password check has a known value to
        // compare.
        me.password = MethodUtils.string2Sha1AndUpper("Old12345");
        click(a, R.id.txt_pwd_modify);
        // The first pass uses a wrong old password and expects the server's "wrong password"
        // toast; the second passes and expects the success text.
        for (String old : new String[]{"Bad12345", "Old12345"}) {
            type(a, R.id.old_password, old);
            type(a, R.id.password, "New12345");
            type(a, R.id.password_again, "New12345");
            // Cleared so waitFor only sees a toast raised by this submit.
            ShadowToast.reset();
            click(a, R.id.done);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(old.startsWith("Bad") ? "wrong password" : MethodUtils.getString(R.string.string_modify_success),
                    ShadowToast.getTextOfLatestToast());
        }
        assertEquals(MethodUtils.string2Sha1AndUpper("New12345"), me.password);

        click(a, R.id.btn_exit);
        // Confirms the exit dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> EventBus.getDefault().getStickyEvent(LogoutEvent.class) != null);
        assertTrue(EventBus.getDefault().getStickyEvent(LogoutEvent.class).exitLogin);
        // getBoolean defaults to true here, so the check passes only if isLogin was actually
        // stored as false.
        assertTrue(a.isFinishing() && !WorkApp.getShare().getBoolean("isLogin", true));
    }

    /**
     * EventBus delivers TfaTokenResp posts to on(), which keeps the token for the test.
     */
    public static class Tokens {
        String token;

        @Subscribe
        public void on(TfaTokenResp r) {
            token = r.getToken();
        }
    }

    static void code(Activity a, String code) {
        VerifyInputCodeView v = view(a, R.id.verify_code_view);
        ((EditText) v.getChildAt(1)).setText(code);
        // Runs the main looper so the code view reacts to the entered text before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoFactorBindVerifyUnbind() throws Exception {
        signIn("tia@example.com");
        State.Account me = account("tia@example.com");
        MeFlowActivity a = open(MeFlowActivity.class, "me_info");
        click(a, R.id.layout_account);
        click(a, R.id.tfa_function);
        click(a, R.id.btn_bind);
        TextView secret = view(a, R.id.txt_secret);
        waitFor(() -> secret.length() > 0);
        assertEquals(me.tfaSecret, secret.getText().toString());
        String good = AccountApi.totp(me.tfaSecret, System.currentTimeMillis());
        // Adding 500000 modulo a million always gives another six-digit code, for example 123456
        // becomes 623456 and 000123 becomes 500123; %06d keeps the leading zeros.
        code(a, String.format("%06d", (Integer.parseInt(good) + 500000) % 1000000));
        waitFor(() -> "wrong two-factor code".equals(ShadowToast.getTextOfLatestToast()));
        code(a, good);
        // Binding with the right code moves the state to 2 on the server and in the cached user.
        waitFor(() -> me.tfaState == 2 && WorkApp.getUserMe().getTfaState() == 2);

        Tokens tokens = new Tokens();
        EventBus.getDefault().register(tokens);
        ((BaseSupportActivity) a).getTopFragment().start(TFAInputFragment.newInstance(TFAInputFragment.InputType_CHECK, "withdraw", null));
        code(a, good);
        waitFor(() -> tokens.token != null);
        EventBus.getDefault().unregister(tokens);
        // The server accepts the posted token for "withdraw", so it was issued for that purpose.
        assertTrue(server.state().takeXToken(tokens.token, "withdraw"));

        click(a, R.id.tfa_function_unbind);
        code(a, good);
        // Unbinding with the current code moves the state back to 0.
        waitFor(() -> me.tfaState == 0 && WorkApp.getUserMe().getTfaState() == 0);
    }

    @Test
    public void inviteAndLanguage() {
        // The inviting account is created directly on the server; its password is never used.
        State.Account host = server.state().addAccount("host@example.com", "X");
        signIn("ivy@example.com");
        // Starting in English makes the later pick of "zh" a real change of language.
        WorkApp.getShare().put("language", "en");
        MeFlowActivity a = open(MeFlowActivity.class, "me_info");
        click(a, R.id.layout_invite);
        assertEquals(account("ivy@example.com").referralCode, ((TextView) view(a, R.id.txt_invite_code)).getText().toString());
        type(a, R.id.edit_invite, host.referralCode);
        click(a, R.id.btn_bind_invite);
        waitFor(() -> view(a, R.id.layout_parent).getVisibility() == View.VISIBLE);
        assertEquals("host", ((TextView) view(a, R.id.txt_parent)).getText().toString());
        assertEquals(host.userId, account("ivy@example.com").parentUserId);

        // Back to the profile page before opening the language list.
        a.onBackPressed();
        click(a, R.id.layout_language);
        RecyclerView list = view(a, R.id.recycler);
        // The first row of the list is the one that sets "zh", as the next assertions check.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("zh", WorkApp.getShare().getString("language"));
        assertEquals("zh", a.getApplication().getResources().getConfiguration().locale.getLanguage());
        // Advances the looper three seconds so the delayed restart runs and the application starts
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
