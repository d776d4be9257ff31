/*
 * Shows the node dashboard tab: the signed-in user's avatar, node counts, reward figures for
 * yesterday and today, network statistics, and buttons that open web pages, node flows or a QR
 * scanner. Each time the fragment becomes visible, onSupportVisible refreshes the user profile and
 * the node summary from the server and redraws the avatar from the cached user. getNodeData writes
 * the NodeMain response into the bound views, and refrehValue splits amounts into an integer part
 * and a decimal part held in two TextViews. lastUserId is kept between visits so an avatar from a
 * previous account can be cleared.
 */
package com.brilavia.wallet.mvp.view.node;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.config.LanuageConfig;
import com.brilavia.wallet.event.TabhostEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.resp.node.NodeMain;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.me.MeFlowActivity;
import com.brilavia.wallet.mvp.view.me.WebFlowActivity;
import com.brilavia.wallet.utils.CookieUtils;
import com.brilavia.wallet.utils.LocalDataProvider;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.widget.UICallBack;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class NodeFragment extends BaseSupportFragment {
    private LayoutInflater inflater;
    @BindView(R.id.node_none_add)
    TextView node_none_add;
    @BindView(R.id.node_title)
    ImageView node_title;
    @BindView(R.id.node_banner)
    ImageView node_banner;
    @BindView(R.id.node_extrabtdleft)
    TextView node_extrabtdleft;
    @BindView(R.id.node_extrabtdRight)
    TextView node_extrabtdRight;
    @BindView(R.id.node_extrahdtleft)
    TextView node_extrahdtleft;
    @BindView(R.id.node_extrahdtRight)
    TextView node_extrahdtRight;
    @BindView(R.id.node_none_add_file)
    TextView node_none_add_file;
    @BindView(R.id.node_group)
    TextView node_group;
    @BindView(R.id.node_none_country)
    TextView node_none_country;
    @BindView(R.id.node_online)
    TextView node_online;
    @BindView(R.id.node_offline)
    TextView node_offline;
    @BindView(R.id.node_has_day)
    TextView node_has_day;
    @BindView(R.id.node_none_fileunit)
    TextView node_none_fileunit;
    @BindView(R.id.node_all)
    TextView node_all;
    @BindView(R.id.node_none_time)
    TextView node_none_time;
    @BindView(R.id.node_none_file)
    TextView node_none_file;
    @BindView(R.id.node_none_storage_use)
    TextView node_none_storage_use;
    @BindView(R.id.node_none_storage)
    TextView node_none_storage;
    @BindView(R.id.node_none_adduser)
    TextView node_none_adduser;
    @BindView(R.id.node_none_add_price)
    TextView node_none_add_price;
    @BindView(R.id.node_release_lastday_1)
    TextView node_release_lastday_1;


    @BindView(R.id.node_release_today_1)
    TextView node_release_today_1;
    @BindView(R.id.node_release_today_2)
    TextView node_release_today_2;
    @BindView(R.id.node_release_today_3)
    TextView node_release_today_3;

    @BindView(R.id.node_release_today_right)
    TextView node_release_today_right;
    @BindView(R.id.node_release_today_left)
    TextView node_release_today_left;
    @BindView(R.id.node_release_today_1_hdt)
    TextView node_release_today_1_hdt;
    @BindView(R.id.node_release_today_2_hdt)
    TextView node_release_today_2_hdt;
    @BindView(R.id.node_release_today_3_hdt)
    TextView node_release_today_3_hdt;

    @BindView(R.id.node_release_today_righthdt)
    TextView node_release_today_righthdt;
    @BindView(R.id.node_release_today_lefthdt)
    TextView node_release_today_lefthdt;

    @BindView(R.id.btdleft)
    TextView btdleft;
    @BindView(R.id.btdRight)
    TextView btdRight;
    @BindView(R.id.hdtleft)
    TextView hdtleft;
    @BindView(R.id.hdtRight)
    TextView hdtRight;
    @BindView(R.id.node_release_lastday_2left)
    TextView node_release_lastday_2left;
    @BindView(R.id.node_release_lastday_2_hdtleft)
    TextView node_release_lastday_2_hdtleft;

    @BindView(R.id.node_release_lastday_2)
    TextView node_release_lastday_2;
    @BindView(R.id.layout_banner)
    View layout_banner;
    @BindView(R.id.node_release_lastday_2_hdt)
    TextView node_release_lastday_2_hdt;

    @BindView(R.id.node_release_lastday_1_hdt)
    TextView node_release_lastday_1_hdt;

    @BindView(R.id.node_release_lastday_3)
    TextView node_release_lastday_3;
    @BindView(R.id.node_release_lastday_3_hdt)
    TextView node_release_lastday_3_hdt;

    @BindView(R.id.layout_empty)
    View layout_empty;
    @BindView(R.id.layout_nodevice)
    View layout_nodevice;
    @BindView(R.id.layout_hasdevice)
    View layout_hasdevice;
    @BindView(R.id.icon)
    ImageView icon;
    /**
     * Each fragment keeps its own service instance, and requests are tagged with getNameTag().
     */
    private UserServiceImpl userService = new UserServiceImpl();

    /**
     * Takes no arguments and puts no bundle on the fragment, so all data is loaded later from the
     * network.
     */
    public static NodeFragment newInstance() {
        NodeFragment fragment = new NodeFragment();
        return fragment;
    }

    /**
     * Picks the title and banner artwork once from LanuageConfig.isZn; a language change made
     * later does not redraw them unless initView runs again.
     */
    @Override
    protected void initView() {
        inflater = LayoutInflater.from(mActivity);
        if (!LanuageConfig.isZn) {
            //当前是英文模式
            node_title.setBackgroundResource(R.drawable.node_none_title_en);
            node_banner.setBackgroundResource(R.drawable.node_banneer_en);
        } else {
            node_title.setBackgroundResource(R.drawable.node_none_title);
            node_banner.setBackgroundResource(R.drawable.node_banneer);
        }
    }

    @Override
    protected int getContentView() {
        return com.aldalio.global.R.layout.fragment_node;
    }

    /**
     * User id seen on the previous visible pass; it stays null until a signed-in user has been
     * seen once.
     */
    private String lastUserId;

    /**
     * Steps run in this order: post the tab event, clear a stale avatar, record the user id, then
     * start both network requests and redraw the avatar.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Posts a TabhostEvent with hide set to false through the default EventBus, so subscribers
        // are told not to hide the tab bar while this page shows.
        TabhostEvent updateEvent = new TabhostEvent();
        updateEvent.setHide(false);
        EventBus.getDefault().post(updateEvent);
        // When the cached user id differs from the one recorded on the last pass, the avatar is
        // reset to the default drawable and any Glide request on it is cleared, so the previous
        // account's picture does not stay on screen. A first visit or a null cached user skips
        // this.
        if (lastUserId != null && lastUserId.length() > 0) {
            if (WorkApp.getUserMe() != null) {
                if (!WorkApp.getUserMe().getUserId().equals(lastUserId)) {
                    icon.setBackgroundResource(R.drawable.my_logout);
                    Glide.with(mActivity).clear(icon);
                }
            }
        }
        if (WorkApp.getUserMe() != null) {
            lastUserId = WorkApp.getUserMe().getUserId();
        }
        // getUserInfo and getNodeData are asynchronous, so refreshData below uses the user cached
        // before this visit's profile request returns. A profile change appears on the next
        // visible pass.
        getUserInfo();
        getNodeData();
        refreshData();
    }

    /**
     * Loads the avatar only when a user is cached and its custom head image URL is not empty;
     * otherwise the icon keeps whatever it already shows.
     */
    private void refreshData() {
        UserModel userMe = WorkApp.getUserMe();
        if (userMe != null && !StringUtils.isEmptyOrNull(userMe.getCustomHeadimg())) {
            // The image request carries the app's cookie in a Cookie header, so the image URL is
            // fetched with the same session cookie the app holds. The picture is cropped to a
            // circle, and the default drawable shows while loading and on error.
            Glide.with(mActivity)
                    .load(new GlideUrl(userMe.getCustomHeadimg(),
                            new LazyHeaders.Builder()
                                    .addHeader("Cookie", (new CookieUtils()).getCookie())
                                    .build()))
                    .apply(new RequestOptions()
                            .error(com.aldalio.global.R.drawable.my_logout)//加载错误之后的错误图
                            .placeholder(com.aldalio.global.R.drawable.my_logout)//加载过程中的图片
                            .circleCrop()
                    )
                    .into(icon);
        }
    }

    @OnClick(R.id.icon)
    public void clickIcon() {
        Intent intent = new Intent(mActivity, MeFlowActivity.class);
        intent.putExtra("data", "me_info");
        startActivity(intent);
    }

    /**
     * btdleft and btdRight both open the same extract route, so the two buttons lead to the same
     * web page.
     */
    @OnClick(R.id.btdleft)
    public void goextractHdt() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/extract");
        startActivity(intent);
    }

    @OnClick(R.id.btdRight)
    public void goextractBtd() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/extract");
        startActivity(intent);
    }

    @OnClick(R.id.btn_right)
    public void to_add() {
        showSelectAdd();
    }

    @OnClick(R.id.node_updates)
    public void goUpdates() {
        Intent intent = new Intent(mActivity, NodeFlowActivity.class);
        intent.putExtra("data", "nodeupdate");
        startActivity(intent);
    }

    /**
     * The dialog reports the choice as data whose toString() is "0", "1" or "2". "0" opens the
     * node flow with "udp", "1" opens the QR capture screen with fromType 4, and "2" opens the
     * import dialog. Any other value does nothing.
     */
    private void showSelectAdd() {

        NodeAddDialog dialog = new NodeAddDialog(mActivity, new UICallBack() {
            @Override
            public void handleCallBack(Object data) {
                if (data.toString().equals("0")) {
                    Intent intent = new Intent(mActivity, NodeFlowActivity.class);
                    intent.putExtra("data", "udp");
                    startActivity(intent);
                } else if (data.toString().equals("1")) {
                    Intent intent = new Intent(mActivity, CaptureActivity.class);
                    intent.putExtra("fromType", 4);
                    startActivity(intent);
                } else if (data.toString().equals("2")) {
                    NodeImportAddDialog dialog = new NodeImportAddDialog(mActivity);
                    dialog.show();
                }
            }
        });
        dialog.show();
    }

    @OnClick(R.id.node_shop)
    public void node_shop() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/store");
        startActivity(intent);
    }

    @OnClick(R.id.node_manage)
    public void node_manage() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/my-node");
        startActivity(intent);
    }

    @OnClick(R.id.node_banner)
    public void clickBanner() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/activity-1?toScan=1");
        startActivity(intent);
    }

    /**
     * Hides the banner only in this view. Nothing is stored, so a newly created view shows it
     * again.
     */
    @OnClick(R.id.banner_close)
    public void clickBannerClose() {
        layout_banner.setVisibility(View.GONE);
    }

    /**
     * The callback class is given the activity, and onSuccess and onFinish call super first so its
     * shared handling runs before the views are filled.
     */
    private void getNodeData() {
        userService.nodemain(getNameTag(), new DealProgressAndToastHttpCallback<NodeMain>(mActivity) {
            @Override
            public void onSuccess(NodeMain data) {
                super.onSuccess(data);
                // Chooses between the empty and the populated layout. The empty one is shown only
                // when the node count is 0 and the accumulated value prints exactly as "0". For
                // example, a count of 0 with "0.00" still shows the populated layout.
                if (data.getAllCount() == 0 && (data.getBtdAccumulateAp() + "").equals("0")) {
                    layout_nodevice.setVisibility(View.VISIBLE);
                    layout_hasdevice.setVisibility(View.GONE);
                } else {
                    layout_nodevice.setVisibility(View.GONE);
                    layout_hasdevice.setVisibility(View.VISIBLE);
                }
                node_all.setText(data.getAllCount() + "");
                node_offline.setText(data.getOfflineCount() + "");
                node_online.setText(data.getOnlineCount() + "");
                node_group.setText(data.getGroupCount() + "");
                node_has_day.setText(data.getRitalinDay() + "");
                // Both the BTD and the HDT caption use the same format string with yesterday's day
                // value.
                node_release_lastday_2left.setText(MethodUtils.getString(R.string.node_release_lastday_2, data.getYesRitalinDay() + ""));
                node_release_lastday_2_hdtleft.setText(MethodUtils.getString(R.string.node_release_lastday_2, data.getYesRitalinDay() + ""));

                node_release_lastday_1.setText(data.getYesBtd() + "");
                node_release_lastday_2.setText(data.getMinerBtdRitalin() + "");
                // Yesterday's total joins getYesBtd with getMinerBtdRitalin through
                // StringUtils.addBigDecimalFromStrBynode, and the result is shown as text.
                String lastBTDTotal = StringUtils.addBigDecimalFromStrBynode(data.getYesBtd(), data.getMinerBtdRitalin() + "");
                node_release_lastday_3.setText(lastBTDTotal + "");


                node_release_today_1.setText(data.getYesBtdRitalin() + "");
                node_release_today_2.setText(data.gettBtdRitalin() + "");
                node_release_today_3.setText(data.getBtdRitalin() + "");

                // The today total passed to refrehValue is built from getYesBtdRitalin and
                // getYesBtd, not from the three today fields set just above.
                String todayBTDTotal = StringUtils.addBigDecimalFromStrBynode(data.getYesBtdRitalin(), data.getYesBtd() + "");
                refrehValue(todayBTDTotal, node_release_today_left, node_release_today_right);
                // Standby sums are converted with + "", so a null sum becomes "null" and
                // refrehValue shows it as zero.
                refrehValue(data.getBtdStandbySum() + "", node_extrabtdleft, node_extrabtdRight);
                node_release_lastday_1_hdt.setText(data.getYesHdt() + "");
                node_release_lastday_2_hdt.setText(data.getMinerHdtRitalin() + "");
                // The HDT rows repeat the BTD pattern with the HDT getters.
                String lastHdtTotal = StringUtils.addBigDecimalFromStrBynode(data.getYesHdt(), data.getMinerHdtRitalin() + "");
                node_release_lastday_3_hdt.setText(lastHdtTotal + "");

                node_release_today_1_hdt.setText(data.getYesHdtRitalin() + "");
                node_release_today_2_hdt.setText(data.gettHdtRitalin() + "");
                node_release_today_3_hdt.setText(data.getHdtRitalin() + "");
                String todayHdtTotal = StringUtils.addBigDecimalFromStrBynode(data.getYesHdtRitalin(), data.getYesHdt() + "");
                refrehValue(todayHdtTotal, node_release_today_lefthdt, node_release_today_righthdt);
                refrehValue(data.getHdtStandbySum() + "", node_extrahdtleft, node_extrahdtRight);
                node_none_country.setText(data.getSountry() + "");
                // The time label shows the device's current time when the response arrives,
                // formatted by StringUtils.getDate, not a time from the server.
                node_none_time.setText(StringUtils.getDate(System.currentTimeMillis()));
                node_none_add.setText(data.getAddNode() + "");
                // Capacity values get a literal "GB" suffix with no unit conversion.
                node_none_storage.setText(data.getAddCapacity() + "GB");
                node_none_add_price.setText(data.getBtd() + "");
                node_none_adduser.setText(data.getAddUser() + "");
                node_none_storage_use.setText(data.getAddUsedCapacity() + "GB");
                node_none_add_file.setText(data.getAddFile() + "");

                // The file-count unit uses LocalDataProvider's language code, which may differ
                // from the LanuageConfig.isZn flag used in initView.
                String language = LocalDataProvider.getInstance().getLanguageCode();
                String totalFile = data.getTotalFile();
                // A value containing "-" is shown as it is, and the unit label is left unchanged.
                // Any other value must parse as a whole number: a decimal or non-numeric string
                // throws NumberFormatException here, and a null value fails at contains.
                if (totalFile.contains("-")) {
                    node_none_file.setText(data.getTotalFile() + "");
                } else {
                    long totaFileLong = (new Long(totalFile)).longValue();
                    // For "en", counts of 1000 or more are divided by 1000 and given the unit "K".
                    // For example, "12345" becomes 12.345 and is then formatted by
                    // decimalToString2.
                    if (language != null && language.equals("en")) {
                        if (totaFileLong < 1000) {
                            node_none_file.setText(data.getTotalFile() + "");
                            node_none_fileunit.setText("");
                        } else {
                            BigDecimal totalFileBig = new BigDecimal(totalFile);
                            // divide without a scale returns the exact quotient. Dividing by a
                            // power of ten always has a finite decimal result, so this cannot
                            // throw ArithmeticException.
                            totalFileBig = totalFileBig.divide(new BigDecimal("1000"));
                            String totalFiles = StringUtils.decimalToString2(totalFileBig);
                            node_none_file.setText(totalFiles + "");
                            node_none_fileunit.setText("K");
                        }
                    } else {
                        // For any other language code, or a null one, the threshold is 10000 and
                        // the unit comes from a string resource. For example, "12345" becomes
                        // 1.2345 before formatting, while "9999" is shown unchanged with an empty
                        // unit.
                        if (totaFileLong < 10000) {
                            node_none_file.setText(data.getTotalFile() + "");
                            node_none_fileunit.setText("");
                        } else {
                            BigDecimal totalFileBig = new BigDecimal(totalFile);
                            totalFileBig = totalFileBig.divide(new BigDecimal("10000"));
                            String totalFiles = StringUtils.decimalToString2(totalFileBig);
                            node_none_file.setText(totalFiles + "");
                            node_none_fileunit.setText(getStr(R.string.node_none_file_unit));
                        }
                    }
                }

            }

            // Only calls the parent; no view state is reset when the request ends.
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Treats null, an empty string and the literal text "null" as zero. For example, a null sum
     * turned into "null" by string concatenation gives 0. Any other non-numeric text throws
     * NumberFormatException.
     */
    private BigDecimal getBalanceBigDecimal(String balance) {
        if (balance == null || balance.length() == 0 || balance.equals("null")) {
            balance = "0";
        }
        return new BigDecimal(balance);
    }

    /**
     * Writes an amount into two TextViews, the integer part in leftTV and the decimal part with
     * its leading dot in rightTV. data must not be null, since equals is called on it before any
     * conversion.
     */
    private void refrehValue(String data, TextView leftTV, TextView rightTV) {
        // "-" is shown on the left with an empty right side, skipping number parsing.
        if (data.equals("-")) {
            leftTV.setText(data + "");
            rightTV.setText("");
        } else {
            final BigDecimal balanceBig = getBalanceBigDecimal(data + "");
            String balance = "";
            // A negative amount, where the comparison returns -1, shows the default string
            // resource instead. That text also goes through the dot split below.
            if (balanceBig == null || MethodUtils.bigDecimalCompareToZero(balanceBig) == -1) {
                //如果是负数，则显示默认值
                balance = MethodUtils.getString(R.string.string_normal_value);
            } else {
                balance = StringUtils.decimalToString(balanceBig);
            }
            String left = "";
            String right = "";
            // Splits at the first dot of the formatted text. For example, "123.45" gives "123" and
            // ".45", while "500" gives "500" and an empty right side.
            if (balance.contains(".")) {
                String[] lefts = balance.split("\\.");
                left = lefts[0];
                right = "." + lefts[1];
            } else {
                left = balance;
            }
            leftTV.setText(left);
            rightTV.setText(right);
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Keeps the cached user current. On success a non-null user replaces WorkApp's user, which
        // the next visible pass compares against lastUserId.
        userService.getUserInfo(getNameTag(), new BaseHttpCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel user) {
                if (user != null) {
                    WorkApp.setUserMe(user);
                }
            }

            @Override
            public void onHttpFail(int flag, String errorCode, String errorMsg) {
                super.onHttpFail(flag, errorCode, errorMsg);
            }

            // Errors are dropped here without any message or retry, so the old cached user stays
            // in place.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Opens the task-center web route. The two handlers below both open the same activity route as
     * the banner.
     */
    @OnClick(R.id.node_release_now)
    public void clickRelease() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/task-center");
        startActivity(intent);
    }


    @OnClick(R.id.clickRelease)
    public void clickReleaseDetail() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/activity-1?toScan=1");
        startActivity(intent);
    }

    @OnClick(R.id.joinRelease)
    public void clickReleaseDetail1() {
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", "/package/index.html#/activity-1?toScan=1");
        startActivity(intent);
    }
}
