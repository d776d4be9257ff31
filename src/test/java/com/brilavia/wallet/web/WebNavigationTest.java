/*
 * Checks how the store page is first loaded, how bridge commands change the title, toolbar, status
 * bar and navigation, and that an unknown command or non-JSON text leaves the page unchanged.
 * Commands that open a page over the current one are read through opened(), which takes the url
 * argument of the top BaseWebFragment. Tests that open further activities repoint page, because
 * cmd sends every command through it.
 */
package com.brilavia.wallet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aldalio.global.R;
import com.brilavia.base.fragment.BaseWebFragment;
import com.brilavia.wallet.event.ToCloudEvent;
import com.brilavia.wallet.mvp.view.me.InviteFragment;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

/** Navigation and UI commands of the bridge, and a command the app does not know. */
public class WebNavigationTest extends WebTestBase {

    @Test
    public void pageOpensWithTokenLanguageAndTime() {
        // Pattern.quote keeps the dots, '?' and '#' of the site URL literal; after it must come
        // token, lang as zh-CN or en-US, and a numeric t.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl()
                .matches(Pattern.quote(site("package/index.html#/store")) + "\\?token=.*&lang=(zh-CN|en-US)&t=\\d+"));
    }

    @Test
    public void navigationAndUi() {
        cmd("{cmd:'updateTitle',param:{title:'Store'}}");
        assertEquals("Store", this.<TextView>view(R.id.base_txt_title).getText().toString());
        cmd("{cmd:'closeNavigation'}");
        assertEquals(View.GONE, view(R.id.vg_toolbar).getVisibility());
        cmd("{cmd:'openNavigation'}");
        assertEquals(View.VISIBLE, view(R.id.vg_toolbar).getVisibility());
        cmd("{cmd:'hideBack'}");
        assertNull(this.<Toolbar>view(R.id.base_toolbar).getNavigationIcon());
        cmd("{cmd:'showBack'}");
        assertTrue(this.<Toolbar>view(R.id.base_toolbar).getNavigationIcon() != null);
        cmd("{cmd:'setStatusDrat',param:{isDrat:true,color:'#3366ff'}}");
        // '#3366ff' with full alpha 0xff is the colour expected on the status bar.
        assertEquals(0xff3366ff, a.getWindow().getStatusBarColor());
        cmd("{cmd:'openlink',param:{url:'/package/index.html#/my-node'}}");
        assertTrue(page.getLastLoadedUrl().startsWith(site("package/index.html#/my-node?lang=")));
        cmd("{cmd:'openPath',param:{path:'/package/index.html#/join'}}");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/package/index.html#/join", next.getStringExtra("data"));
        cmd("{cmd:'openLinkWithBrowser',param:{url:'https://example.org/a'}}");
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.org/a", next.getAction() + " " + next.getDataString());
        cmd("{cmd:'toShop',param:{url:'https://shop.example/s'}}");
        assertTrue(opened().startsWith("https://shop.example/s?token="));
        cmd("{cmd:'toShop',param:{url:'https://shop.example/s?x=1'}}");
        // A URL that already has a query gets the token after '&', otherwise after '?': s?x=1
        // gives s?x=1&token=.
        assertTrue(opened().startsWith("https://shop.example/s?x=1&token="));
        // the page with the session's token
        a.getSharedPreferences("cookie_share", Context.MODE_PRIVATE).edit()
                .putInt("cookie_size", 1).putString("cookie_key1", "btdwallet.sid=s%3Atok42.sig").commit();
        cmd("{cmd:'toUrlByToken',param:{url:'https://shop.example/t?c='}}");
        // The token is the part of the stored cookie value between "s%3A" and the next dot, here
        // tok42.
        assertEquals("https://shop.example/t?c=tok42", opened());
        // a page reached by a link is not the app's own: the bridge ignores it
        web.webView.loadUrl("https://other.example/");
        cmd("{cmd:'toUrlByToken',param:{url:'https://other.example/t?c='}}");
        // opened() still gives the earlier shop URL, so no page was opened for the command from
        // the foreign page.
        assertEquals("https://shop.example/t?c=tok42", opened());
        web.webView.loadUrl(site(PAGE));
        cmd("{cmd:'touchBack'}");
        // After touchBack the fragment is expected to handle the back press itself.
        assertTrue(web.onBackPressedSupport());
        cmd("{cmd:'toInvite'}");
        assertTrue(a.getTopFragment() instanceof InviteFragment);
    }

    @Test
    public void closeGoBackAndToCloud() {
        cmd("{cmd:'toCloud'}");
        assertTrue(a.isFinishing() && EventBus.getDefault().getStickyEvent(ToCloudEvent.class) != null);
        WebFlowActivity b = open(PAGE);
        // Repointed so that cmd talks to the second activity's WebView, not the finished first
        // one.
        page = shadowOf(((BaseWebFragment) b.getTopFragment()).webView);
        cmd("{cmd:'close',param:{text:'Done'}}");
        assertTrue(b.isFinishing());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        WebFlowActivity c = open(PAGE);
        page = shadowOf(((BaseWebFragment) c.getTopFragment()).webView);
        cmd("{cmd:'goBack'}");
        assertTrue(c.isFinishing());
    }

    @Test
    public void unknownCommandLeavesThePageAlone() {
        cmd("{cmd:'getAppType',cbn:'cb'}");
        assertEquals("javascript:cb(0);", answer());
        cmd("{cmd:'noSuchCommand',param:{x:1},cbn:'cb2'}");
        cmd("not json at all");
        // Still cb(0): neither input made the app run a script. cmd turns an exception thrown by
        // bridgeCmd, which arrives wrapped as InvocationTargetException, into an AssertionError,
        // so neither input may throw either.
        assertEquals("javascript:cb(0);", answer());
        assertTrue(!a.isFinishing());
    }

    /** The url of the page opened over the others; the posted page taken, once. */
    String opened() {
        assertNull(EventBus.getDefault().getStickyEvent(BaseWebFragment.class));
        return ((BaseWebFragment) a.getTopFragment()).getArguments().getString("url");
    }
}
