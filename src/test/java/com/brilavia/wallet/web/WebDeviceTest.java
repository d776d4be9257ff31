/*
 * Drives bridge commands that reach the device, the node finder, the chain-query store and the
 * WebView's URL and file-chooser hooks, each test starting from the page that WebTestBase opens
 * before it. cmd calls the page's helper and then idles the main looper, so each effect can be
 * read right after the command. getNextStartedActivity takes started intents off a queue, so the
 * reads must follow the commands in order.
 */
package com.brilavia.wallet.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebChromeClient;

import com.aldalio.global.R;
import com.brilavia.config.HostConfig;
import com.brilavia.wallet.mvp.model.db.ChainQueryModel;
import com.brilavia.wallet.mvp.view.node.NodeFlowActivity;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Device commands, node commands, chain queries, the URL hooks and the file chooser. */
public class WebDeviceTest extends WebTestBase {

    @Test
    public void scanSaveImageClipboardAndShare() {
        // Granted before scanAdd so the command can start the scanner at once, which the next line
        // reads off the activity queue.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cmd("{cmd:'scanAdd'}");
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName() + " 2", scan.getComponent().getClassName() + " " + scan.getIntExtra("fromType", 0));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, Base64 with NO_WRAP so the text has no line breaks and stays one JSON
        // string literal.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        cmd("{cmd:'saveImg',param:{imgs:['" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "']}}");
        // If the btdpic folder was never made, listFiles gives null and the next line fails with
        // an exception instead of the assertion; the saved name ends in .jpg although the input
        // was a PNG.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "btdpic").listFiles();
        assertTrue(saved.length == 1 && saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals(MethodUtils.getString(R.string.file_sava_to), ShadowToast.getTextOfLatestToast());

        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The quotes test escaping: the page should get the text as a JSON string, so say "hi"
        // arrives as "say \"hi\"" inside the call to b.
        clip.setText("say \"hi\"");
        cmd("{cmd:'getboard',param:{cbn:'b'}}");
        assertEquals("javascript:b(\"say \\\"hi\\\"\");", answer());
        // shareWechat is expected to leave the text on the clipboard and show the string_nofind_wx
        // toast.
        cmd("{cmd:'shareWechat',param:{text:'invite 123'}}");
        assertEquals("invite 123", clip.getText().toString());
        assertEquals(MethodUtils.getString(R.string.string_nofind_wx), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nodesAndChainQueries() throws Exception {
        cmd("{cmd:'scanudp'}");
        ShadowDialog.getLatestDialog().findViewById(R.id.search).performClick();
        Intent udp = shadowOf(a).getNextStartedActivity();
        assertEquals(NodeFlowActivity.class.getName() + " udp", udp.getComponent().getClassName() + " " + udp.getStringExtra("data"));
        // a device of its own on another loopback address, the setting pointed there meanwhile
        try (DatagramSocket device = new DatagramSocket(new InetSocketAddress("127.0.0.7", 12999))) {
            // After ten seconds without a packet, receive throws SocketTimeoutException instead of
            // blocking, and the test fails.
            device.setSoTimeout(10000);
            // The socket listens on 12999, not the URL's port 1, so only this property's host is
            // expected to decide where the packet lands.
            System.setProperty(HostConfig.PROPERTY, "http://127.0.0.7:1");
            cmd("{cmd:'udprefresh',param:{authcode:'AC-77'}}");
            DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
            device.receive(p);
            String got = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            assertTrue(got, got.contains("\"reqCode\":1002") && got.contains("\"deviceSn\":\"AC-77\""));
        } finally {
            // Restored in finally, even after a failed receive, so later commands reach the test
            // server again.
            System.setProperty(HostConfig.PROPERTY, server.baseUrl());
        }

        LitePal.deleteAll(ChainQueryModel.class);
        cmd("{cmd:'saveChainQuery',param:{oAddress:'zA',date:5},cbn:'s'}");
        assertEquals("javascript:s(1);", answer());
        cmd("{cmd:'saveChainQuery',param:{oAddress:'zA',date:9},cbn:'s'}");
        cmd("{cmd:'saveChainQuery',param:{oAddress:'zB',date:7},cbn:'s'}");
        cmd("{cmd:'getChainQuery',param:{address:'zA'},cbn:'q'}");
        // The query for zA returns its two rows newest date first, 9 then 5, and leaves zB out;
        // the regex strips the id and baseObjId fields that LitePal adds, whose values depend on
        // earlier inserts, so ,"id":3 disappears.
        assertEquals("javascript:q([{\"oAddress\":\"zA\",\"date\":9},{\"oAddress\":\"zA\",\"date\":5}]);",
                answer().replaceAll(",\"(id|baseObjId)\":\\d+", ""));
    }

    @Test
    public void urlHooksAndFileChooser() {
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "hdtw://pay?payReqCode=P1&host=https://shop.example/merchant/"));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(WalletFlowActivity.class.getName(), pay.getComponent().getClassName());
        // payReqCode P1 becomes payNo, the host parameter is kept whole with its own colon and
        // slashes, and coinType is expected to be 113.
        assertEquals("btdpay P1 https://shop.example/merchant/ 113", pay.getStringExtra("data") + " " + pay.getStringExtra("payNo")
                + " " + pay.getStringExtra("host") + " " + pay.getIntExtra("coinType", 0));
        page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "file:///package/index.html#/extract");
        assertEquals(site("package/index.html#/extract"), page.getLastLoadedUrl());
        page.getWebViewClient().onReceivedError(web.webView, -2, "no host", "https://webapp.example/x");
        assertEquals("file:///android_asset/404.html", page.getLastLoadedUrl());

        // A one-element array, because a lambda can assign into a captured array but not to a
        // captured local.
        Uri[][] chosen = {null};
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        // FileChooserParams is abstract, so an anonymous subclass supplies createIntent returning
        // pick; returning true means the client keeps the callback to call it later.
        assertTrue(page.getWebChromeClient().onShowFileChooser(web.webView, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return pick; }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        }));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        Uri file = Uri.parse("content://media/external/file/7");
        // Answering the request with RESULT_OK and a data Uri is expected to hand the callback
        // exactly that one Uri.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }
}
