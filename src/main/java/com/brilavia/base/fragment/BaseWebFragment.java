/*
 * Hosts an app web page in a WebView, builds its address from fragment arguments with a login
 * token, a suffix and a timestamp, and sends special links to other apps or wallet screens. The
 * page reaches native code through the JavaScript object "helper", whose bridgeCmd takes JSON
 * commands and answers by evaluating "javascript:cbn(args);" strings, where cbn is a callback name
 * supplied by the page. Some callback names wait in fields (tfaCbn, authSmsCbn, mcCbn) until a
 * sticky EventBus event or an activity result delivers the answer. Order checks read an
 * OrderHashModel from LitePal, confirm its hashes through HDTManage or TrcManage, and may then
 * commit the payment through UserServiceImpl, reporting numeric codes back to the page. onDestroy
 * sets webView to null, and most later callbacks test for that before calling into the page.
 */
package com.brilavia.base.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.SPUtils;
import com.brilavia.library.base.http.model.ExtraData;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.ToCloudEvent;
import com.brilavia.wallet.event.ToastEvent;
import com.brilavia.wallet.event.WebEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.manager.hdtsdk.HDTManage;
import com.brilavia.wallet.manager.miner.UDPHelper;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.model.resp.authcenter.AuthSmsWeb;
import com.brilavia.wallet.mvp.model.db.ChainQueryModel;
import com.brilavia.wallet.mvp.model.db.OrderHashModel;
import com.brilavia.wallet.mvp.model.integral.IntegralVideoReq;
import com.brilavia.wallet.mvp.model.pay.ThirdPayResp;
import com.brilavia.wallet.mvp.model.pay.VotePayResp;
import com.brilavia.wallet.mvp.model.pay.WebNavResp;
import com.brilavia.wallet.mvp.model.pay.WebPayResp;
import com.brilavia.wallet.mvp.model.req.home.CommitPayReq;
import com.brilavia.wallet.mvp.model.resp.me.TfaTokenResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.authcenter.AuthCenterHandle;
import com.brilavia.wallet.mvp.view.authcenter.AuthTfaDialog;
import com.brilavia.wallet.mvp.view.authcenter.AutherCenterFragment;
import com.brilavia.wallet.mvp.view.authcenter.GoogleCodeAuth;
import com.brilavia.wallet.mvp.view.authcenter.ThirdAuthFragment;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.WalletCodeDialog;
import com.brilavia.wallet.mvp.view.dialog.WalletCodeTransferDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.me.InviteFragment;
import com.brilavia.wallet.mvp.view.me.MeFlowActivity;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.mvp.view.node.NodeAddDialog;
import com.brilavia.wallet.mvp.view.node.NodeFlowActivity;
import com.brilavia.wallet.mvp.view.node.NodeImportAddDialog;
import com.brilavia.wallet.mvp.view.wallet.WalletFlowActivity;
import com.brilavia.wallet.trc.TrcCallBack;
import com.brilavia.wallet.trc.TrcManage;
import com.brilavia.wallet.utils.KeyboardUtils;
import com.brilavia.wallet.utils.LocalDataProvider;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StatusBarUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.WebUtil;
import com.brilavia.wallet.utils.WebUtils;
import com.brilavia.wallet.widget.MultiStateView;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.google.gson.Gson;
import com.prirovia.hdtsdk.api.TransactionCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Subclasses can override canZoom to enable zooming and finish to change what happens when the web
 * history runs out; everything else in the page's life is driven from initView.
 */
public class BaseWebFragment extends BaseSupportFragment {

    public static final int TYPE_INCOME = 1;
    @BindView(R.id.webView)
    public WebView webView;
    /**
     * Holds the final page address: initView starts from the "url" argument, adds token, suffix
     * and timestamp, and initWebSetting loads it.
     */
    protected String url;
    @BindView(R.id.stateview)
    public MultiStateView multiStateView;
    private Menu aMenu;
    @BindView(R.id.lav_top)
    LottieAnimationView lavTop;
    /**
     * Set by onReceivedError to the address that failed, because the WebView itself then shows the
     * bundled 404 page instead.
     */
    protected String failingUrl;
    /**
     * Kept in a field so that onActivityResult, for request code 102, can pass a scanned address
     * into the dialog that is still open.
     */
    WalletCodeTransferDialog walletCodeTransferDialog;
    /**
     * Callback name stored by the authTfa command; onTfaTokenResp answers it once and then clears
     * it, so a later token event with no new authTfa request is ignored.
     */
    private String tfaCbn;
    boolean isDisk = false;

    /**
     * When false, setBack leaves the toolbar without a back arrow and onKeyDown swallows the back
     * key; the page flips it with hideBack and showBack.
     */
    private Boolean showLeft = true;
    private String sessionId;
    /**
     * Callback name stored by the authVerify command and used only when the request 1001 result
     * comes back in onActivityResult.
     */
    private String mcCbn;
    @BindView(R.id.vg_toolbar)
    View vg_toolbar;
    private HDTManage mHDTManage = HDTManage.getInstance();
    private WebNavResp mWebNavResp;
    /**
     * Cleared by the page's touchBack command so onBackPressedSupport consumes the back press; set
     * true again only when the toolbar arrow or the goBack command falls through to the activity's
     * own back handling.
     */
    private boolean canTouchBack = true;
    private boolean optionMenuOn = true;
    private boolean showWebNav = false;
    private boolean showCardRecord = false;

    /**
     * Every factory stores its values in the arguments Bundle; initView reads the keys "url",
     * "title", "sessionId", "isDisk" and "hidenavi" from it, so a key a factory leaves out simply
     * keeps its default.
     */
    public static BaseWebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BaseWebFragment newInstance(String url, boolean isDisk) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("isDisk", isDisk);
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BaseWebFragment newInstance(String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BaseWebFragment newInstance(String url, String title, String sessionId) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putString("sessionId", sessionId);
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BaseWebFragment newInstance(String url, int type) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("type", type);
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public static BaseWebFragment newInstance(String url, int type, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putInt("type", type);
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the presence of "hidenavi" is checked in initView, so any value passed here, zero
     * included, hides the toolbar.
     */
    public static BaseWebFragment newInstance(String url, String title, int hideNavi) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putInt("hidenavi", hideNavi);
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (canTouchBack) {

            return super.onBackPressedSupport();
        } else {
            return true;
        }

    }


    @Override
    protected void initView() {
        // The state view stays in LOADING until onPageStarted or onPageFinished switches it to
        // CONTENT.
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        Bundle args = getArguments();
        if (args != null && args.containsKey("isDisk")) {
            isDisk = args.getBoolean("isDisk");
        }
        if (args != null && args.containsKey("url")) {
            url = args.getString("url");

            if (!url.contains("token")) {
                if (url != null && url.contains("?")) {
                    url += "&token=" + getCookieToken();
                } else {
                    url += "?token=" + getCookieToken();
                }
            }

            sessionId = args.getString("sessionId");
            if (url != null && url.contains("?")) {
                url += LocalDataProvider.getInstance().getWebSuffixWithAnd();
            } else {
                url += LocalDataProvider.getInstance().getWebSuffix();
            }
            // The millisecond value gives each opening a distinct address, so a cached response
            // for an identical address is not reused.
            if (!url.contains("&t=") && !url.contains("?t=")) {
                url += "&t=" + System.currentTimeMillis();
            }
        }
        String title;
        if (args != null && args.containsKey("title")) {
            title = args.getString("title");
        } else {
            title = MethodUtils.getString(R.string.app_name);
        }

        if (args != null && args.containsKey("hidenavi")) {
            vg_toolbar.setVisibility(View.GONE);
        }
        // setTitle runs first so the toolbar shows the argument title until the page reports its
        // own; initWebSetting must come after the address is complete because it loads url.
        setTitle(title);
        initWebSetting();

    }

    /**
     * Lets onSupportVisible skip the page callback on the first showing, when the page has only
     * just started loading.
     */
    private boolean isFirst = true;

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        try {
            if (!isFirst) {
                webView.evaluateJavascript("javascript:pageReVisiable();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtils.i("onReceiveValue value=" + value);
                    }
                });
            }
            isFirst = false;
        } catch (Exception e) {

        }

    }


    /**
     * Callback name set by the authsms command; onAuthSmsWeb uses it when the verification screen
     * posts its AuthSmsWeb event. It starts empty.
     */
    private String authSmsCbn = "";
    private UserServiceImpl mUserService = new UserServiceImpl();

    /**
     * Sets up the WebView in order: loading animation, cache clear, chrome client, settings,
     * navigation client, then a network check. Only if the network is up and url is non-empty are
     * cookies rebuilt, the bridge added and the page loaded.
     */
    private void initWebSetting() {
        lavTop.setAnimation("webloading.json");
        lavTop.playAnimation();
        SPUtils.getInstance().getInt("hasClearWebCache", 0);
        // Passing true also deletes disk-cached files, so each new page fetches its resources
        // again.
        webView.clearCache(true);

        // Page titles replace the toolbar title through setTitle(title, false), and file inputs on
        // the page are answered through the two upload callbacks kept in mUploadMessage and
        // mUploadMessage5.
        WebChromeClient webChromeClient = new WebChromeClient() {


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                BaseWebFragment.this.setTitle(title, false);
            }

            // These openFileChooser overloads are not part of the public WebChromeClient API,
            // which is why they carry no @Override; older WebView versions look them up by name.
            // The chosen file comes back in onActivityResult under FILECHOOSER_RESULTCODE.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                BaseWebFragment.this.startActivityForResult(Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }


            // A callback still waiting from an earlier chooser is answered with null first, since
            // the WebView expects each callback answered once and will not open another chooser
            // until it is. If no activity can handle the intent the field is cleared and false
            // tells the WebView the request was not handled.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (mUploadMessage5 != null) {
                    // 取消上一次未完成的选择
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                Intent intent = fileChooserParams.createIntent();

                try {
                    BaseWebFragment.this.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                    return true;
                } catch (ActivityNotFoundException e) {
                    mUploadMessage5 = null;
                    return false;
                }

            }
        };
        webView.setWebChromeClient(webChromeClient);

        WebSettings webSettings = webView.getSettings();

        // Fixing text zoom at 100 keeps the system font-size setting from rescaling the page.
        webSettings.setTextZoom(100);// 默认值是100，屏幕方向改变的时候也不变
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        // canZoom returns false here, so zoom and wide viewport stay off unless a subclass
        // overrides it.
        if (canZoom()) {
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
        }

        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAppCacheEnabled(true);
        // On API 21 and above the compatibility mode lets a secure page load some insecure
        // sub-resources, as chosen by the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        LogUtils.i("url-->" + url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtils.e("shouldOverrideUrlLoading -->" + url);
                // Links with these prefixes are handed to the system with ACTION_VIEW through
                // alipay, wxpay or startQQ instead of being loaded in the page.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    alipay(url);
                    return true;
                } else if (url.startsWith("weixin:")) {
                    wxpay(url);
                    return true;
                } else if (url.startsWith("mqqwpa:")) {
                    startQQ(url);
                    return true;
                } else if (url.startsWith("file:///")) {
                    String filePath = url.substring("file:///".length());
                    url = WebUtil.singleton(mActivity).getUrl(filePath);
                }
                Uri uri = Uri.parse(url);

                if ((uri.getScheme().equals("hdtw") || uri.getScheme().equals("btdw") || uri.getScheme().equals("trcw")) && uri.getHost().equals("pay")) {
                    String scheme = uri.getScheme();
                    String payNo = uri.getQueryParameter("payReqCode");
                    String host = uri.getQueryParameter("host");
                    int moneyType = 0;
                    // The scheme has already matched one of the three names, so one of these
                    // branches always sets moneyType and it never stays 0.
                    if (scheme.startsWith("btdw")) {
                        moneyType = 112;
                    } else if (scheme.startsWith("hdtw")) {
                        moneyType = 113;
                    } else if (scheme.startsWith("trcw")) {
                        moneyType = 114;
                    }
                    Intent intent = new Intent(mActivity, WalletFlowActivity.class);
                    intent.putExtra("data", "btdpay");
                    intent.putExtra("payNo", payNo);
                    intent.putExtra("host", host);
                    intent.putExtra("coinType", moneyType);
                    startActivity(intent);
                    return true;
                } else if (url.contains("/identity/get-wx-pay-url") || url.contains("wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();

                    extraHeaders.put("Referer", "https://checkout.vendor.example");
                    view.loadUrl(WebUtil.singleton(mActivity).getUrl(url), extraHeaders);
                    return true;
                }
                view.loadUrl(WebUtil.singleton(mActivity).getUrl(url));

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (multiStateView != null) {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.i("url:" + url);
                if (multiStateView != null) {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

                lavTop.clearAnimation();
                lavTop.setRepeatCount(0);
                lavTop.setProgress(1f);
                lavTop.setVisibility(View.GONE);

                mWebNavResp = null;
                initToolbar(null);

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                LogUtils.e("webview错误-->" + errorCode + "," + description);
                // Errors with code -10 return at once, leaving the current page and title as they
                // are.
                if (errorCode == -10) {
                    return;
                }
                BaseWebFragment.this.setTitle(R.string.error_html, false);
                view.stopLoading();
                view.clearView();
                lavTop.clearAnimation();
                lavTop.setRepeatCount(0);
                lavTop.setProgress(1f);
                lavTop.setVisibility(View.GONE);
                view.loadUrl("file:///android_asset/404.html");
                BaseWebFragment.this.failingUrl = failingUrl;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // A status of 0 leaves the state view in ERROR without loading the page or adding the
        // bridge.
        int networkStatus = MethodUtils.getCurNetworkStatus(WorkApp.workApp);
        if (networkStatus == 0) {
            BaseWebFragment.this.setTitle(R.string.error_html, false);
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        } else {
            // An empty address shows a toast and the bundled 404 page, turns zoom back off, and
            // returns before cookies and the bridge are set up.
            if (StringUtils.isEmpty(url)) {
                MethodUtils.showToast(mActivity, getStr(R.string.open_web_fail));
                webView.loadUrl("file:///android_asset/404.html");
                webSettings.setSupportZoom(false);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setUseWideViewPort(false);
                return;
            }
            // Before API 21 CookieSyncManager must exist before cookie changes are synced; later
            // versions use flush instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(mActivity);
            }
            // All existing cookies are removed and then rebuilt from saved preferences, so the
            // page sees only the app's own stored cookies.
            CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        LogUtils.d("removeAllCookies value: " + value);
                    }
                });
                cookieManager.removeSessionCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            }

            cookieManager.setAcceptCookie(true);
            // The "cookie_share" preferences hold a count under "cookie_size" and entries
            // "cookie_key1" up to "cookie_keyN", numbered from 1. Empty entries are skipped, and
            // each stored value is set on the domain that StringUtils.getDomain derives from a
            // fixed path.
            SharedPreferences cookies = mActivity.getSharedPreferences("cookie_share", Context.MODE_PRIVATE);
            int last = cookies.getInt("cookie_size", 0);
            for (int i = 1; i <= last; i++) {
                String value = cookies.getString("cookie_key" + i, "");
                if (!StringUtils.isEmpty(value)) {
                    String domain = StringUtils.getDomain(".webapp.example/spread/activity-v2/");
                    cookieManager.setCookie(domain, value);
                }
            }


            // The bridge is registered as "helper" before loadUrl because an added JavaScript
            // interface only becomes visible to pages loaded afterwards; the page then calls
            // helper.bridgeCmd(json).
            webView.addJavascriptInterface(new JsOperation(), "helper");
            webView.loadUrl(WebUtil.singleton(mActivity).getUrl(url));
        }

    }

    /**
     * Gson maps the page's JSON fields onto a ChainQueryModel, LitePal stores it, and the page's
     * callback is called with 1. A parse or save failure throws into bridgeCmd's catch and the
     * page gets no reply.
     */
    private void saveChainQuery(JSONObject param, String cbn) {
        Gson gson = new Gson();
        ChainQueryModel chainQueryModel = gson.fromJson(param.toString(), ChainQueryModel.class);
        chainQueryModel.save();
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(cbn);
        builder.append("(");
        builder.append(1);
        builder.append(");");
        LogUtils.d("saveChainQuery " + builder.toString());
        webView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                LogUtils.i("saveChainQuery value=" + value);
            }
        });
    }

    /**
     * Returns to the page all ChainQueryModel rows whose oAddress equals the given address, newest
     * date first, each re-serialised through Gson into a JSON object. No rows gives cbn([]); any
     * exception is printed and the callback is not called.
     */
    private void getChainQuery(String address, String cbn) {
        try {
            List<ChainQueryModel> chainQueryModels = LitePal.where("oAddress=?", address).order("date desc").find(ChainQueryModel.class);
            JSONArray chainQueryModelArray = new JSONArray();
            if (chainQueryModels != null && chainQueryModels.size() > 0) {
                Gson gson = new Gson();
                for (int i = 0; i < chainQueryModels.size(); i++) {
                    String model = gson.toJson(chainQueryModels.get(i));
                    JSONObject s = new JSONObject(model);
                    chainQueryModelArray.put(s);
                }
            }
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:");
            builder.append(cbn);
            builder.append("(");
            builder.append(chainQueryModelArray.toString());
            builder.append(");");
            LogUtils.d("getChainQuery " + builder.toString());
            webView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    LogUtils.i("getChainQuery value=" + value);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 选择添加节点的方式
     */
    private void showSelectAdd() {
        NodeAddDialog nodeAddDialog = new NodeAddDialog(mActivity, new UICallBack() {
            @Override
            public void handleCallBack(Object state) {
                if (state.toString().equals("0")) {
                    //UDP
                    Intent intent = new Intent(mActivity, NodeFlowActivity.class);
                    intent.putExtra("data", "udp");
                    startActivity(intent);
                } else if (state.toString().equals("1")) {
                    //扫码
                    Intent intent = new Intent(mActivity, CaptureActivity.class);
                    intent.putExtra("fromType", 4);
                    startActivity(intent);
                } else if (state.toString().equals("2")) {
                    //手动
                    new NodeImportAddDialog(mActivity).show();

                }
            }

        });
        nodeAddDialog.show();
    }

    /**
     * The dialog is kept in walletCodeTransferDialog so a scan result (request 102) can reach it.
     * Its result string is placed into the call unquoted, so it must already be valid JavaScript.
     * Example: a result of {"a":1} produces javascript:cb({"a":1});.
     */
    private void showGetNewSign(String cbn, int addrType, String seed, String address) {
        walletCodeTransferDialog = new WalletCodeTransferDialog(mActivity,  addrType, seed, address, new UICallBack() {
            @Override
            public void handleCallBack(Object state) {
                final String mcCbn = cbn;
                String url = state.toString();
                webView.evaluateJavascript("javascript:" + mcCbn + "(" + url + ");", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtils.i("getAuthCode value=" + value);
                    }
                });
            }
        });

        walletCodeTransferDialog.show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAuthSmsWeb(AuthSmsWeb event) {
        EventBus.getDefault().removeStickyEvent(event);
        final String mcCbn = authSmsCbn;
        String url = event.getData();
        webView.evaluateJavascript("javascript:" + mcCbn + "(" + url + ");", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.i("authTfa value=" + value);
            }
        });
    }

    /**
     * Shows a video with placement "rv3" and answers with the result in single quotes followed by
     * '0'. Example: a result "ok" runs javascript:cb('ok','0');.
     */
    private void authAd(String cbn) {
        AuthCenterHandle authCenterHandle = new AuthCenterHandle();
        authCenterHandle.showVideoControl(new UserServiceImpl(), mActivity, "rv3", true, null, new UICallBack() {
            @Override
            public void handleCallBack(Object state) {
                String mcCbn = cbn;
                String success = "('" + state.toString() + "','0');";
                webView.evaluateJavascript("javascript:" + mcCbn + success, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    /**
     * Same flow as authAd, with placement "rv4" instead of "rv3".
     */
    private void newYearAd(String cbn) {
        AuthCenterHandle authCenterHandle = new AuthCenterHandle();
        authCenterHandle.showVideoControl(new UserServiceImpl(), mActivity, "rv4", true, null, new UICallBack() {
            @Override
            public void handleCallBack(Object state) {
                String mcCbn = cbn;
                String success = "('" + state.toString() + "','0');";
                webView.evaluateJavascript("javascript:" + mcCbn + success, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    /**
     * The videoAdvice command therefore behaves like authVideo; the two differ only in where the
     * page puts cbn.
     */
    private void videoAdvice(String cbn) {
        authAd(cbn);
    }

    private void upLoadVideoEvent(String adId, String cbn) {
        PDialogUtil.startProgress(mActivity);
        IntegralVideoReq integralVideoReq = new IntegralVideoReq();
        integralVideoReq.setAdId(adId);

    }


    /**
     * Finds the most recent order whose remark contains orderId anywhere, through a LIKE pattern
     * "%orderId%", so an id that is part of another order's remark also matches. A missing record
     * is reported as failure code 1000.
     */
    private void confirmOrderBy(String orderId, String orderType, String cbn) {
        OrderHashModel orderHashModel = LitePal.where("remark like ?", "%" + orderId + "%").findLast(OrderHashModel.class);

        if (orderHashModel != null) {
            queryPayByHashToSubmit(orderHashModel, orderType, cbn);
        } else {
            sendWebPayFailWithcode(cbn, 1000, getString(R.string.do_not_pay_record));
        }
    }

    /**
     * Removes every cached order row with this orderId; a database error is ignored.
     */
    private void deleteCacheByOrderId(String orderId) {
        try {
            LitePal.deleteAll(OrderHashModel.class, "orderId = ?", orderId);
        } catch (Exception e) {


        }
    }

    /**
     * coinType 0 checks "hash" first and, when that is empty, "hdtHash" through HDTManage;
     * coinType 1 checks "hash" through TrcManage. Empty hashes give code 1000. For any other
     * coinType nothing is reported, so the page's callback is never called.
     */
    private void queryPayByHashToSubmit(OrderHashModel orderHashModel, String orderType, String cbn) {
        //has in db
        if (orderHashModel.getCoinType() == 0) {
            if (!StringUtils.isEmptyOrNull(orderHashModel.getHash())) {
                checkBdtHashOnChain(orderHashModel, orderType, cbn);
            } else if (!StringUtils.isEmptyOrNull(orderHashModel.getHdtHash())) {
                checkHdtHashOnChain(orderHashModel, orderType, cbn);
            } else {
                sendWebPayFailWithcode(cbn, 1000, getString(R.string.do_not_pay_record));
            }
        } else if (orderHashModel.getCoinType() == 1) {
            if (!StringUtils.isEmptyOrNull(orderHashModel.getHash())) {
                checkTrcHashOnChain(orderHashModel, orderType, cbn);
            } else {
                sendWebPayFailWithcode(cbn, 1000, getString(R.string.do_not_pay_record));
            }
        }
    }

    /**
     * TrcManage reports result 1 when the transaction is found; only then is the payment
     * committed, otherwise the page gets code 1001.
     */
    private void checkTrcHashOnChain(OrderHashModel orderHashModel, String orderType, String cbn) {
        TrcManage.getInstance().checkHash(orderHashModel.getHash(), new TrcCallBack() {
            @Override
            public void callBackValue(int result, String msg) {
                if (result == 1) {
                    checkHashOnOrder(orderHashModel, orderType, cbn);
                } else {
                    sendWebPayFailWithcode(cbn, 1001, MethodUtils.getString(R.string.check_no_pay));
                }
            }
        });
    }

    @SuppressWarnings("HardCodedStringLiteral")
    private void checkBdtHashOnChain(OrderHashModel orderHashModel, String orderType, String cbn) {


        mHDTManage.getTransactionByHash(orderHashModel.getHash(), new TransactionCallback() {
            @Override
            public void transaction(int code, String msg, Boolean aBoolean) {
                if (aBoolean) {
                    if (!StringUtils.isEmptyOrNull(orderHashModel.getHdtHash())) {
                        checkHdtHashOnChain(orderHashModel, orderType, cbn);
                    } else {
                        checkHashOnOrder(orderHashModel, orderType, cbn);
                    }
                } else {
                    sendWebPayFailWithcode(cbn, 1000, MethodUtils.getString(R.string.do_not_pay_record));
                    if (code == -1) {
                        deleteCacheByOrderId(orderHashModel.getOrderId());
                    }
                }
            }
        });
    }

    /**
     * Confirms the hdtHash alone and commits on success; a failure reports 1000 and, for code -1,
     * deletes the cached order.
     */
    private void checkHdtHashOnChain(OrderHashModel orderHashModel, String orderType, String cbn) {

        mHDTManage.getTransactionByHash(orderHashModel.getHdtHash(), new TransactionCallback() {
            @Override
            public void transaction(int code, String msg, Boolean aBoolean) {
                if (aBoolean) {
                    checkHashOnOrder(orderHashModel, orderType, cbn);
                } else {
                    sendWebPayFailWithcode(cbn, 1000, MethodUtils.getString(R.string.do_not_pay_record));
                    if (code == -1) {
                        deleteCacheByOrderId(orderHashModel.getOrderId());
                    }
                }
            }
        });
    }

    /**
     * Reached only after every hash for the order was confirmed, and passes straight on to
     * goToSubmit and payBtrContent.
     */
    private void checkHashOnOrder(OrderHashModel orderHashModel, String orderType, String cbn) {

        //goto submit
        goToSubmit(orderHashModel, orderType, cbn);
    }

    private void goToSubmit(OrderHashModel orderHashModel, String orderType, String cbn) {

        payBtrContent(orderHashModel, orderType, cbn);

    }

    /**
     * Posts CommitPayReq(payReqCode, hash) to the order's notiUrl. Success deletes the cached
     * order and answers (1,1,''); a transport error answers code 1002; an HTTP failure forwards
     * the server's code and data text. onFinish does nothing.
     */
    private void payBtrContent(OrderHashModel orderHashModel, String orderType, String cbn) {
        mUserService.commitPay(getNameTag(), new CommitPayReq(
                        orderHashModel.getPayReqCode(), orderHashModel.getHash()),
                orderHashModel.getNotiUrl(), new BaseHttpCallback<ThirdPayResp>() {

                    @Override
                    public void onError(Throwable e) {
                        sendWebPayFailWithcode(cbn, 1002, MethodUtils.getString(R.string.resubmit_fail));
                    }

                    @Override
                    public void onSuccess(ThirdPayResp model) {
                        deleteCacheByOrderId(orderHashModel.getOrderId());
                        sendWebPaySuccessWithCode(cbn, 1, "");
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onHttpFail(int code, String msg, String data) {
                        super.onHttpFail(code, msg, data);
                        sendWebPayFailWithcode(cbn, code, data);
                    }


                });
    }

    /**
     * A status-only check that never commits; it answers with the (flag,'orderId') form, and for a
     * coinType other than 0 or 1 it sends no answer.
     */
    private void queryPayByHash(OrderHashModel orderHashModel, String cbn) {
        if (orderHashModel.getCoinType() == 0) {
            queryPayByBtdHash(orderHashModel, cbn);
        } else if (orderHashModel.getCoinType() == 1) {
            queryPayByTrcHash(orderHashModel, cbn);
        }
    }

    private void queryPayByTrcHash(OrderHashModel orderHashModel, String cbn) {
        TrcManage.getInstance().checkHash(orderHashModel.getHash(), new TrcCallBack() {
            @Override
            public void callBackValue(int result, String msg) {
                if (result == 1) {
                    sendWebPaySuccess(cbn, orderHashModel.getOrderId());
                } else {
                    sendWebPayFail(cbn, orderHashModel.getOrderId());
                }
            }
        });
    }

    /**
     * Calls the page as cbn(0,'orderId'); the id goes inside single quotes as given. Example:
     * order A12 gives javascript:cb(0,'A12');. Returns silently once webView is null.
     */
    private void sendWebPayFail(String cbn, String orderId) {
        if (webView == null) return;
        String success = "(0,'" + orderId + "');";
        webView.evaluateJavascript("javascript:" + cbn + success, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Same form as sendWebPayFail with a leading 1. Example: javascript:cb(1,'A12');.
     */
    private void sendWebPaySuccess(String cbn, String orderId) {
        if (webView == null) return;
        String success = "(1,'" + orderId + "');";
        webView.evaluateJavascript("javascript:" + cbn + success, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });

    }

    /**
     * Reports a failure as cbn(0,code,'text'). Example: code 1000 gives
     * javascript:cb(0,1000,'<message>');. The text goes into single quotes as given, and a
     * destroyed WebView gets no call.
     */
    private void sendWebPayFailWithcode(String cbn, int code, String dec) {
        if (webView == null) return;
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(cbn);
        builder.append("(0," + code + ",'" + dec + "');");
        System.out.println("=======" + builder);
        webView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Success in the coded form; payBtrContent calls it with code 1 and empty text, giving
     * javascript:cb(1,1,'');.
     */
    private void sendWebPaySuccessWithCode(String cbn, int code, String dec) {
        if (webView == null) return;
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(cbn);
        builder.append("(1," + code + ",'" + dec + "');");

        System.out.println("=======" + builder);
        webView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });

    }

    /**
     * A confirmed hash on a type-2 order with an hdtHash goes on to queryPayByHdtHash; a type-2
     * order without one answers (1,0); other types answer (1,'orderId'). An unconfirmed hash
     * answers (0,'orderId'). The page must accept both argument shapes.
     */
    private void queryPayByBtdHash(OrderHashModel orderHashModel, String cbn) {
        mHDTManage.getTransactionByHash(orderHashModel.getHash(), new TransactionCallback() {
            @Override
            public void transaction(int code, String msg, Boolean aBoolean) {
                if (webView == null) return;
                if (aBoolean) {
                    if (orderHashModel.getType() == 2) {
                        if (orderHashModel != null && (orderHashModel.getHdtHash() != null && orderHashModel.getHdtHash().length() > 0)) {
                            queryPayByHdtHash(orderHashModel, cbn);
                        } else {
                            String success = "javascript:" + cbn + "(1,0);";
                            webView.evaluateJavascript(success, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    } else {
                        sendWebPaySuccess(cbn, orderHashModel.getOrderId());
                    }
                } else {
                    sendWebPayFail(cbn, orderHashModel.getOrderId());
                }
            }
        });
    }

    /**
     * Answers (1,1) when the hdtHash is confirmed and (1,0) when it is not; the first argument is
     * 1 in both cases.
     */
    private void queryPayByHdtHash(OrderHashModel orderHashModel, String cbn) {
        String checkHash = orderHashModel.getHdtHash();
        mHDTManage.getTransactionByHash(checkHash, new TransactionCallback() {
            @Override
            public void transaction(int code, String msg, Boolean aBoolean) {
                if (webView == null) return;
                if (aBoolean) {
                    String success = "javascript:" + cbn + "(1,1);";
                    webView.evaluateJavascript(success, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    String success = "javascript:" + cbn + "(1,0);";
                    webView.evaluateJavascript(success, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Hook for subclasses; returning true turns on zoom controls and wide viewport in
     * initWebSetting.
     */
    protected boolean canZoom() {
        return false;
    }

    /**
     * Scans the same preferences as the cookie restore; the last entry that starts with
     * "btdwallet" wins, and split("=")[1] keeps the text between the first and second "=". The
     * result is URL-encoded, for example "ab c" becomes "ab+c"; with no matching entry it stays an
     * empty string.
     */
    private String getCookieToken() {
        SharedPreferences cookies = mActivity.getSharedPreferences("cookie_share", Context.MODE_PRIVATE);
        int last = cookies.getInt("cookie_size", 0);
        String tokenParse = "";
        for (int i = 1; i <= last; i++) {
            String cookie = cookies.getString("cookie_key" + i, "");
            if (!StringUtils.isEmpty(cookie)) {
                if (cookie.startsWith("btdwallet")) {
                    tokenParse = cookie.split("=")[1];

                }
            }
        }
        try {
            tokenParse = URLEncoder.encode(tokenParse, "UTF-8");
        } catch (Exception e) {

        }


        return tokenParse;
    }

    private void toShop(String shopUrl) {
        SharedPreferences cookies = mActivity.getSharedPreferences("cookie_share", Context.MODE_PRIVATE);
        int last = cookies.getInt("cookie_size", 0);
        String tokenParse = "";
        for (int i = 1; i <= last; i++) {
            String cookie = cookies.getString("cookie_key" + i, "");
            if (!StringUtils.isEmpty(cookie)) {
                if (cookie.startsWith("btdwallet")) {
                    tokenParse = cookie.split("=")[1];
                }
            }
        }
        try {
            tokenParse = URLEncoder.encode(tokenParse, "UTF-8");
        } catch (Exception e) {

        }
        EventBus.getDefault().postSticky(newInstance(shopUrl + (shopUrl.contains("?") ? "&" : "?") + "token=" + tokenParse, "商城"));
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_basewebview;

    }

    @Override
    protected void setBack() {
        if (!showLeft) {
            return;
        }
        setNavigationIcon(R.drawable.arrow_black);
        setNavigationOnClickListener(v -> {
            if (KeyboardUtils.isOpen(mActivity)) {
                KeyboardUtils.hideKeyboard(mActivity, v);
            }
            if (canBack()) {
                goBack();
            } else {
                canTouchBack = true;
                _mActivity.onBackPressed();
            }


        });
        if (mToolbar != null) {
            LogUtils.i(TAG + "初始化左上角按钮,具备返回键功能");
        }
    }


    /**
     * Web history is used only while the host activity is alive and not finishing; otherwise
     * finish() runs, which subclasses may override.
     */
    public void goBack() {
        if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }

        finish();
    }

    /**
     * True only when the activity is alive and the WebView has a history entry to go back to.
     */
    public boolean canBack() {
        if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {
            if (webView != null && webView.canGoBack()) {
                return true;
            }

        }
        return false;
    }

    protected void finish() {
        activityFinish();
    }

    /**
     * Single-Uri callback for the openFileChooser path and array callback for onShowFileChooser;
     * each is answered once in onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Separate request codes let onActivityResult tell which of the two callbacks a chooser result
     * belongs to.
     */
    public final static int FILECHOOSER_RESULTCODE = 5173;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5) return;
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessage5 = null;
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                String addr = intent.getStringExtra("walletScanAddr");

                if (walletCodeTransferDialog != null) {
                    walletCodeTransferDialog.setNewAddrAndPublic(addr);
                }
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    Bundle extras = intent.getBundleExtra("result");
                    String result = extras.getString("code");
                    String msg = extras.getString("msg");
                    String expire = extras.getString("expire");
                    String headPath = extras.getString("passImgPath");
                    String faceResult = extras.getString("passFace");
                    System.out.println("");
                    if (result.equals("0")) {
                        String mCbn = mcCbn;
                        // The face result is wrapped in double quotes, so the call becomes
                        // javascript:cb("value");.
                        String url = "(" + "\"" + faceResult + "\"" + ");";
                        webView.evaluateJavascript("javascript:" + mCbn + url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    } else {
                        showToast(msg);
                    }

                }
            }
        }
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (!showLeft) {
            return true;
        }
        if (KeyboardUtils.isOpen(mActivity)) {
            KeyboardUtils.hideKeyboard(mActivity, mToolbar);
        }
        if (canBack()) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWebEvent(WebEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (!TextUtils.isEmpty(event.getUrl())) {
            String url = WebUtil.singleton(mActivity).getUrl(event.getUrl());
            webView.loadUrl(url);
        }
    }


    /**
     * Any failure to start the external app, such as no app handling the scheme, shows a
     * ConfirmDialog whose confirm button opens the app's download page in a browser.
     */
    private void alipay(String alipayUrl) {
        final Activity context = mActivity;
        try {
            //以下intent就是跳转到第三方支付宝页面的关键代码，通过拦截scheme开头为alipays的请求，
            //构建intent启动第三方支付宝。
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            //出现异常则表示跳转到第三方支付宝需要安装最新版的支付宝客户端，如果没有安装，会出现异常。这里提示用户安装支付宝客户端
            new ConfirmDialog(mActivity, MethodUtils.getString(R.string.string_hint), MethodUtils.getString(R.string.string_nofind_alipy),
                    new DialogListener() {

                        @Override
                        public void confirm() {
                            Uri uri = Uri.parse("https://d.alipay.com");
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

                        }

                        @Override
                        public void cancel() {

                        }
                    }, false, MethodUtils.getString(R.string.in_time_install)).show();
        }
    }

    /**
     * Opens the link with ACTION_VIEW and has no fallback when no app handles it.
     */
    private void startQQ(String url) {
        Uri uri = Uri.parse(url);
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Same flow as alipay, with the chat app's missing-app message and download page.
     */
    private void wxpay(String alipayUrl) {
        final Activity context = mActivity;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            // 未安装微信时提示用户安装
            new ConfirmDialog(mActivity, MethodUtils.getString(R.string.string_hint), MethodUtils.getString(R.string.string_nofind_wx),
                    new DialogListener() {

                        @Override
                        public void confirm() {
                            Uri uri = Uri.parse("https://www.wechat.com");
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

                        }

                        @Override
                        public void cancel() {

                        }
                    }, false, MethodUtils.getString(R.string.in_time_install)).show();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTfaTokenResp(TfaTokenResp event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (!StringUtils.isEmptyOrNull(tfaCbn)) {
            String mCbn = tfaCbn;
            String url = "(" + event.getToken() + ");";
            webView.evaluateJavascript("javascript:" + mCbn + url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
            tfaCbn = null;
        }
    }

    /**
     * The object registered as "helper"; its one bridge method is the only way the page can reach
     * native code.
     */
    class JsOperation {

        /**
         * js调用原生注入的回调
         *
         * @param data json命令，cmd 为命令名，param 为参数
         */
        @JavascriptInterface
        public void bridgeCmd(final String data) {
            LogUtils.i("bridgeCmd-->" + data);
            if (webView == null) return;
            mActivity.runOnUiThread(() -> {
                // Only the app's own pages may use the bridge; a page reached by a link is ignored.
                if (webView == null || !WebUtil.singleton(mActivity).isOwnPage(webView.getUrl())) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String cmd = jsonObject.optString("cmd");
                    if ("close".equals(cmd)) {
                        /**
                         * 关闭当前页面
                         */
                        JSONObject obj = jsonObject.optJSONObject("param"); // 请求参数
                        if (obj != null) {
                            String text = obj.optString("text");
                            if (!TextUtils.isEmpty(text)) {
                                // The text is posted as a sticky ToastEvent before the activity
                                // finishes, so it can still be shown after this page is gone.
                                EventBus.getDefault().postSticky(new ToastEvent(text));
                            }
                        }
                        activityFinish();
                    } else if ("scanAdd".equals(cmd)) {
                        /**
                         * 扫码
                         */
                        RxPermissions rxPermissions = new RxPermissions(mActivity);
                        rxPermissions
                                .requestEach(Manifest.permission.CAMERA)
                                .subscribe(permission -> {
                                    if (permission.granted) {
                                        LogUtils.d(permission.name + " is granted.");
                                        Intent intent = new Intent(mActivity, CaptureActivity.class);
                                        intent.putExtra("fromType", 2);
                                        startActivity(intent);
                                    } else {
                                        showToast(R.string.camear_is_forbid);
                                        LogUtils.d(permission.name + " is denied.");
                                    }
                                });
                    } else if ("updateTitle".equals(cmd)) {
                        /**
                         * 修改title
                         */
                        JSONObject obj = jsonObject.optJSONObject("param"); // 请求参数
                        if (obj != null) {
                            String title = obj.optString("title");
                            if (!TextUtils.isEmpty(title)) {
                                BaseWebFragment.this.setTitle(title);
                            }
                        }
                    } else if ("openlink".equals(cmd)) {
                        /**
                         * 打开链接
                         */
                        JSONObject obj = jsonObject.optJSONObject("param"); // 请求参数
                        if (obj != null) {
                            String strPwd = Environment.getExternalStorageDirectory() + "";
                            String url = obj.optString("url");
                            // Adds the same suffix as initView but no token and no timestamp, then
                            // loads the address in this WebView.
                            if (url != null && url.contains("?")) {
                                url += LocalDataProvider.getInstance().getWebSuffixWithAnd();
                            } else {
                                url += LocalDataProvider.getInstance().getWebSuffix();
                            }

                            webView.loadUrl(WebUtil.singleton(mActivity).getUrl(url));
                        }
                    } else if ("verifyWallet".equals(cmd)) {
                        /**
                         * 校验钱包
                         */
                        JSONObject param = jsonObject.optJSONObject("param");
                        final String cbn = jsonObject.optString("cbn");
                        if (param != null) {
                            final String address = param.optString("address");
                            final String pwd = param.optString("key");
                            final int vType = param.optInt("type");
                            // WebUtils.verifyWallet returns an int that goes straight to the page
                            // as cbn(state); nothing is sent when param is missing.
                            int state = WebUtils.verifyWallet(address, pwd, vType);
                            StringBuilder builder = new StringBuilder();
                            builder.append("javascript:");
                            builder.append(cbn);
                            builder.append("(");
                            builder.append(state);
                            builder.append(");");
                            LogUtils.d("verifyWallet " + builder.toString());
                            webView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {
                                    LogUtils.i("verifyWallet value=" + value);

                                }
                            });
                        }
                    } else if ("accountList".equals(cmd)) {
                        /**
                         *列出所有的钱包
                         */
                        JSONObject param = jsonObject.optJSONObject("param");
                        final String cbn = jsonObject.optString("cbn");
                        if (param != null) {

                            // Each wallet becomes {"name":..., "addr":...}. Example: one wallet
                            // gives javascript:cb([{"name":"A","addr":"x"}]);. The param object is
                            // required though none of its fields are read.
                            List<WalletConfig> walletConfigs = LitePal.findAll(WalletConfig.class);
                            JSONArray walletArray = new JSONArray();
                            for (int i = 0; i < walletConfigs.size(); i++) {
                                WalletConfig walletConfig = walletConfigs.get(i);
                                JSONObject walletObject = new JSONObject();
                                walletObject.put("name", walletConfig.getNickName());
                                walletObject.put("addr", walletConfig.getFromAddr());
                                walletArray.put(walletObject);
                            }
                            StringBuilder builder = new StringBuilder();
                            builder.append("javascript:");
                            builder.append(cbn);
                            builder.append("(");
                            builder.append(walletArray.toString());
                            builder.append(");");
                            LogUtils.d("accountList " + builder.toString());
                            webView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {
                                    LogUtils.i("accountList value=" + value);

                                }
                            });

                        }
                    } else if ("hideBack".equals(cmd)) {
                        // Hiding the back arrow also makes onKeyDown swallow the back key until
                        // showBack is sent.
                        showLeft = false;
                        clearNavigationIcon();
                    } else if ("showBack".equals(cmd)) {
                        showLeft = true;
                        setBack();
                    } else if ("openNavigation".equals(cmd)) {
                        vg_toolbar.setVisibility(View.VISIBLE);

                    } else if ("closeNavigation".equals(cmd)) {
                        vg_toolbar.setVisibility(View.GONE);
                    } else if ("toShop".equals(cmd)) {
                        JSONObject obj = jsonObject.optJSONObject("param"); // 请求参数
                        String shopUrl = obj.optString("url");
                        toShop(shopUrl);
                    } else if ("checkOrder".equals(cmd)) {
                        // Matches the order by remark containing orderId, as confirmOrderBy does,
                        // but only checks its status through queryPayByHash and never commits; a
                        // missing order answers (0,'orderId').
                        JSONObject param = jsonObject.optJSONObject("param");
                        final String cbn = param.optString("cbn");
                        final List<OrderHashModel> arrays = LitePal.findAll(OrderHashModel.class);
                        if (param != null) {
                            String result = param.optString("orderId");
                            String type = param.optString("orderType");
                            final OrderHashModel orderHashModel = LitePal.where("remark like ?", "%" + result + "%").findLast(OrderHashModel.class);

                            //has in db
                            if (orderHashModel != null) {
                                queryPayByHash(orderHashModel, cbn);
                            } else {
                                sendWebPayFail(cbn, result);
                            }
                        }
                    } else if ("uploadOrder".equals(cmd)) {
                        // This command reads the order type from "type", not "orderType", and runs
                        // the full check-and-commit chain in confirmOrderBy.
                        JSONObject param = jsonObject.optJSONObject("param");
                        final String cbn = param.optString("cbn");
                        if (param != null) {
                            String result = param.optString("orderId");
                            String type = param.optString("type");
                            confirmOrderBy(result, type, cbn);
                        }
                    } else if ("goBack".equals(cmd)) {
                        // Same decision as the toolbar arrow: web history first, otherwise
                        // canTouchBack is reset and the activity handles back.
                        if (canBack()) {
                            goBack();
                        } else {
                            canTouchBack = true;
                            _mActivity.onBackPressed();
                        }
                    } else if ("checkMultipleOrder".equals(cmd)) {
                        // Unlike checkOrder this matches orderId exactly. A non-empty hash goes to
                        // queryPayByHash, otherwise a non-empty hdtHash goes to queryPayByHdtHash;
                        // an order with neither, or no order at all, gets no answer.
                        JSONObject param = jsonObject.optJSONObject("param");
                        final String cbn = param.optString("cbn");
                        if (param != null) {
                            String result = param.optString("orderId");
                            String type = param.optString("orderType");
                            OrderHashModel orderHashModel = LitePal.where("orderId = ?", result).findLast(OrderHashModel.class);
                            if (orderHashModel != null) {
                                if (orderHashModel.getHash() != null && orderHashModel.getHash().length() > 0) {
                                    queryPayByHash(orderHashModel, cbn);
                                } else {
                                    if (orderHashModel != null && (orderHashModel.getHdtHash() != null && orderHashModel.getHdtHash().length() > 0)) {
                                        queryPayByHdtHash(orderHashModel, cbn);

                                    }
                                }


                            }
                        }
                    } else if ("shareWechat".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String res = param.optString("text");
                        // The text is copied to the clipboard before the chat app is launched, so
                        // it can be pasted there.
                        if (!StringUtils.isEmptyOrNull(res)) {
                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(res);
                        }
                        goToWx();
                    } else if ("saveImg".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        JSONArray imgsArray = param.optJSONArray("imgs");
                        // Each entry is Base64 decoded with flag 0 (DEFAULT) into a Bitmap;
                        // entries that do not decode are skipped, and a toast is shown for each
                        // image that saveImageToGallery reports as saved.
                        for (int i = 0; i < imgsArray.length(); i++) {
                            String imgBase64Str = imgsArray.optString(i);
                            byte[] in = Base64.decode(imgBase64Str, 0);
                            Bitmap b = BitmapFactory.decodeByteArray(in, 0, in.length);
                            if (b != null && saveImageToGallery(b) > 0) {
                                showToast(R.string.file_sava_to);
                            }
                        }

                    } else if ("openLinkWithBrowser".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String openUrl = param.optString("url");

                        // Opens the address in an outside app through ACTION_VIEW instead of this
                        // WebView.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(openUrl));
                        startActivity(intent);
                    } else if ("toUrlByToken".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String url = param.optString("url");
                        // MethodUtils.getCookie's string is concatenated directly onto the address
                        // with no separator added, and the new fragment, with an empty title, is
                        // posted as a sticky event.
                        EventBus.getDefault().postSticky(BaseWebFragment.newInstance(url + MethodUtils.getCookie(mActivity), ""));
                    } else if ("videoAdvice".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String cbn = jsonObject.optString("cbn");
                        if (param != null) {
                            videoAdvice(cbn);
                        }
                    } else if ("authVideo".equals(cmd)) {

                        JSONObject param = jsonObject.optJSONObject("param");
                        String cbn = param.optString("cbn");
                        if (param != null) {
                            authAd(cbn);
                        }
                    } else if ("newyearAD".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String cbn = param.optString("cbn");
                        if (param != null) {
                            newYearAd(cbn);
                        }
                    } else if ("touchBack".equals(cmd)) {
                        // Makes onBackPressedSupport consume back presses until the toolbar arrow
                        // or the goBack command resets canTouchBack.
                        canTouchBack = false;
                    } else if ("openPledgeCouponRecord".equals(cmd)) {
                        showCardRecord = true;
                    } else if ("closePledgeCouponRecord".equals(cmd)) {
                        showCardRecord = false;
                    } else if ("getAppType".equals(cmd)) {
                        final String cbn = jsonObject.optString("cbn");
                        StringBuilder builder = new StringBuilder();
                        builder.append("javascript:");
                        builder.append(cbn);
                        builder.append("(");
                        // The reply is always cb(0).
                        builder.append("0");
                        builder.append(");");
                        LogUtils.d("getAppType " + builder.toString());
                        webView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String value) {
                                LogUtils.i("getAppType value=" + value);

                            }
                        });
                    } else if ("getAuthCode".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String cbn = param.optString("cbn");
                        int addrType = param.optInt("addrType");
                        String authCode = param.optString("authCode");
                        String seed = param.optString("seed");
                        String address = param.optString("address");
                        // The dialog's result goes unquoted into cb(result), so it must already be
                        // valid JavaScript.
                        new WalletCodeDialog(mActivity, addrType, authCode, seed, address, new UICallBack() {
                            @Override
                            public void handleCallBack(Object state) {
                                String mcCbn = cbn;
                                String url = state.toString();
                                webView.evaluateJavascript("javascript:" + mcCbn + "(" + url + ");", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtils.i("getAuthCode value=" + value);

                                    }
                                });

                            }
                        }).show();

                    } else if ("authAd".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String cbn = param.optString("cbn");
                        // The whole param object is also parsed into ExtraData; unlike the authAd
                        // method, the video control gets an empty placement, false, and this
                        // ExtraData.
                        ExtraData extraData = new Gson().fromJson(param.toString(), ExtraData.class);
                        AuthCenterHandle authCenterHandle = new AuthCenterHandle();
                        authCenterHandle.showVideoControl(new UserServiceImpl(), mActivity, "", false, extraData, new UICallBack() {
                            @Override
                            public void handleCallBack(Object state) {
                                String mcCbn = cbn;
                                String url = state.toString();
                                webView.evaluateJavascript("javascript:" + mcCbn + "(" + url + ");", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtils.i("authAd value=" + value);

                                    }
                                });

                            }
                        });
                    } else if ("authVerify".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        // The name goes both into the local cbn used by the dialog callback and
                        // into mcCbn, which onActivityResult uses for the request 1001 face
                        // result.
                        String cbn = mcCbn = param.optString("cbn");
                        ExtraData extraData = new Gson().fromJson(param.toString(), ExtraData.class);
                        GoogleCodeAuth.showVerify(mActivity, extraData, new UICallBack() {
                            @Override
                            public void handleCallBack(Object state) {
                                String mcCbn = cbn;
                                String url = state.toString();
                                webView.evaluateJavascript("javascript:" + mcCbn + "(" + url + ");", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtils.i("authVerify value=" + value);
                                    }
                                });

                            }
                        });
                    } else if ("authTfa".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        // Stored in tfaCbn as well, so a TfaTokenResp event can answer the same
                        // callback besides the dialog's own result; the dialog is shown before
                        // initData gives it its data.
                        String cbn = tfaCbn = param.optString("cbn");
                        ExtraData extraData = new Gson().fromJson(param.toString(), ExtraData.class);
                        AuthTfaDialog authCenterDialog = AuthTfaDialog.newInstance();
                        authCenterDialog.show(getFragmentManager(), "");
                        authCenterDialog.initData(extraData, new UICallBack() {
                            @Override
                            public void handleCallBack(Object state) {
                                String mCbn = cbn;
                                String url = state.toString();
                                webView.evaluateJavascript("javascript:" + mCbn + "(" + url + ");", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtils.i("authTfa value=" + value);
                                    }
                                });
                            }
                        });

                    } else if ("authsms".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        authSmsCbn = param.optString("cbn");

                        ExtraData extraData = new Gson().fromJson(param.toString(), ExtraData.class);

                        String address = "";
                        // A signed-in user with a userId but no email is sent to ThirdAuthFragment
                        // and the handler returns. A user with an email uses it as the address,
                        // and with no signed-in user the captchaId is used. The result later
                        // arrives as an AuthSmsWeb event.
                        if (WorkApp.getUserMe() != null && WorkApp.getUserMe().getUserId() != null && WorkApp.getUserMe().getUserId().length() > 0) {
                            if (StringUtils.isEmptyOrNull(WorkApp.getUserMe().getEmail())) {
                                BaseWebFragment.this.start(ThirdAuthFragment.newInstance(ThirdAuthFragment.TYPE_AUTH_WEB, extraData.getBizType(), extraData.getCaptchaId(), extraData.getToken()));
                                return;
                            } else {
                                address = WorkApp.getUserMe().getEmail();
                            }

                        } else {
                            address = extraData.getCaptchaId();
                        }
                        BaseWebFragment.this.start(AutherCenterFragment.newInstance(extraData.getBizType(), AutherCenterFragment.EMAIL, address, extraData.getTitleStr(), extraData.getCaptchaCheckType(), extraData.getCaptchaId(), extraData.getToken(), 1));
                    } else if ("setStatusDrat".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        boolean isDrat = param.optBoolean("isDrat");
                        String color = param.optString("color");

                        if (Build.VERSION.SDK_INT >= 23) {
                            // Color.parseColor throws on an unparsable string, which ends up in
                            // the outer catch. On API 23 and above the bar color is set with 0 as
                            // the third argument and dark status text is turned on when isDrat is
                            // true; below that, 100 is passed and the text color is left alone.
                            StatusBarUtil.setColor(mActivity, Color.parseColor(color), 0);

                            if (isDrat) {
                                StatusBarUtil.setStatusTextColor(true, mActivity);
                            }
                        } else {
                            StatusBarUtil.setColor(mActivity, Color.parseColor(color), 100);

                        }

                    } else if ("openPath".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String pathUrl = param.optString("path");
                        // isCloseOr defaults to 0; only 1 closes this page after WebFlowActivity
                        // has been started.
                        int isCloseOr = param.optInt("isCloseOr", 0);

                        Intent intent = new Intent(mActivity, WebFlowActivity.class);
                        intent.putExtra("data", pathUrl);
                        startActivity(intent);
                        if (isCloseOr == 1) {
                            finish();
                        }
                    } else if ("scanudp".equals(cmd)) {
                        showSelectAdd();
                    } else if ("getNewSign".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String cbn = param.optString("cbn");
                        int addrType = param.optInt("addrType");
                        String seed = param.optString("seed");
                        String address = param.optString("oldAddress");
                        showGetNewSign(cbn, addrType, seed, address);

                    } else if ("udprefresh".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String authkey = param.optString("authcode");
                        // refreshStatus runs on a new thread, not on the UI thread this handler is
                        // on, and its outcome is not reported to the page.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UDPHelper.getInstance().refreshStatus(authkey);
                            }
                        }).start();

                    } else if ("getboard".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String cbn = param.optString("cbn");
                        String bundle = "";
                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        CharSequence clip = cmb.getText();
                        bundle = clip == null ? "" : clip.toString();
                        // JSONObject.quote turns the clipboard text into a JavaScript string
                        // literal. Example: He said "hi" becomes cb("He said \"hi\""); an empty
                        // clipboard gives cb("").
                        webView.evaluateJavascript("javascript:" + cbn + "(" + JSONObject.quote(bundle) + ");", null);
                    } else if ("toInvite".equals(cmd)) {
                        InviteFragment inviteFragment = InviteFragment.newInstance();
                        start(inviteFragment);
                    } else if ("toCloud".equals(cmd)) {
                        // Closes this activity and, if its static instance is set, MeFlowActivity,
                        // then posts a sticky ToCloudEvent that a later subscriber can still
                        // receive.
                        activityFinish();

                        if (MeFlowActivity.mInstance != null)
                            MeFlowActivity.mInstance.finish();

                        EventBus.getDefault().postSticky(new ToCloudEvent());
                    } else if ("vote".equals(cmd)) {
                        // param is read as a string and parsed by Gson into VotePayResp, which is
                        // passed to the wallet screen with data "vote".
                        VotePayResp votePayResp = new Gson().fromJson(jsonObject.optString("param"), VotePayResp.class);
                        Intent intent = new Intent(mActivity, WalletFlowActivity.class);
                        intent.putExtra("data", "vote");
                        intent.putExtra("VotePayResp", votePayResp);
                        startActivity(intent);
                    } else if ("pay".equals(cmd)) {
                        try {
                            // A param that Gson cannot parse posts a sticky ToastEvent with the
                            // data-error text instead of opening the pay screen.
                            WebPayResp webPayResp = new Gson().fromJson(jsonObject.optString("param"), WebPayResp.class);
                            Intent intent = new Intent(mActivity, WalletFlowActivity.class);
                            intent.putExtra("data", "webpay");
                            intent.putExtra("payResp", webPayResp);
                            startActivity(intent);
                        } catch (Exception e) {
                            EventBus.getDefault().postSticky(new ToastEvent(MethodUtils.getString(R.string.data_is_exception)));
                        }

                    } else if ("saveChainQuery".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        final String cbn = jsonObject.optString("cbn");
                        saveChainQuery(param, cbn);
                    } else if ("getChainQuery".equals(cmd)) {
                        JSONObject param = jsonObject.optJSONObject("param");
                        String address = param.optString("address");
                        final String cbn = jsonObject.optString("cbn");
                        getChainQuery(address, cbn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a "btdpic" folder under the external storage
     * root, creating the folder if needed; the file name is the current time down to milliseconds.
     * A media-scanner broadcast makes the gallery pick it up. Returns 2 on success and -1 on an
     * I/O error; the stream is closed in finally either way.
     */
    public int saveImageToGallery(Bitmap bmp) {
        FileOutputStream fos = null;
        try {
            String sdCardFile = Environment.getExternalStorageDirectory().getAbsolutePath();
            File fileDir = new File(sdCardFile, "btdpic");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            long timeStamp = System.currentTimeMillis();
            String sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(timeStamp));
            String fileName = sdf + ".jpg";

            File file = new File(fileDir, fileName);
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
            return 2;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //开始分享
    private void goToWx() {
        // When the chat app is not installed a toast is shown and nothing starts; otherwise its
        // launcher activity is started as a new task through an explicit component.
        if (!MethodUtils.isWeixinAvilible(mActivity)) {
            showToast(R.string.string_nofind_wx);
            return;
        }
        PackageManager packageManager = mActivity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        Intent intentlaunch = new Intent(Intent.ACTION_MAIN);
        intentlaunch.addCategory(Intent.CATEGORY_LAUNCHER);
        intentlaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentlaunch.setComponent(intent.getComponent());
        startActivity(intentlaunch);
    }

}
