/*
 * Shows and edits the signed-in user's account page: nickname, avatar, two-factor state, email,
 * two coin addresses and the linked Google login. refreshData reads the user object held by
 * WorkApp and repaints the bound views; it runs each time the fragment becomes visible and again
 * after successful changes. Edits follow one pattern: start the progress dialog, call a
 * UserServiceImpl method tagged with getNameTag(), then on success write the new value into
 * WorkApp's user and repaint. Avatar changes go through an image picker activity and an Rx
 * pipeline that shrinks and encodes the picture off the main thread before upload. Address changes
 * come back from WalletAllFragment through onFragmentResult.
 */
package com.brilavia.wallet.mvp.view.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.dialog.EditInfoDialog;
import com.brilavia.wallet.event.LogoutEvent;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.http.DealProgressAndToastHttpCallback;
import com.brilavia.wallet.model.WalletConfig;
import com.brilavia.wallet.model.resp.user.ModifyReq;
import com.brilavia.wallet.model.resp.user.UserHeaderResp;
import com.brilavia.wallet.mvp.model.db.UserAuthModel;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.me.BindAddressReq;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.model.resp.NullResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.mvp.view.authcenter.ThirdAuthFragment;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.mvp.view.dialog.listener.InfoDialogListener;
import com.brilavia.wallet.mvp.view.wallet.WalletAllFragment;
import com.brilavia.wallet.utils.CookieUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.media.CMImageUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Views are injected by ButterKnife from fragment_myaccount, so they can only be touched after the
 * content view has been bound.
 */
public class MyAccountFragment extends BaseSupportFragment {

    @BindView(R.id.txt_nickname)
    TextView txt_nickname;
    @BindView(R.id.txt_tfa) TextView txt_tfa;
    @BindView(R.id.iv_header) ImageView iv_header;
    @BindView(R.id.layout_google) View layout_google;
    @BindView(R.id.layout_facebook) View layout_facebook;
    @BindView(R.id.txt_facebook) TextView txt_facebook;
    @BindView(R.id.txt_google) TextView txt_google;
    @BindView(R.id.txt_email) TextView txt_email;
    @BindView(R.id.txt_google_bind) TextView txt_google_bind;
    @BindView(R.id.txt_google_unbind) TextView txt_google_unbind;
    @BindView(R.id.txt_facebook_bind) TextView txt_facebook_bind;
    @BindView(R.id.txt_facebook_unbind) TextView txt_facebook_unbind;
    @BindView(R.id.txt_btd_address) TextView txt_btd_address;
    @BindView(R.id.txt_btd_change) TextView txt_btd_change;
    @BindView(R.id.txt_trc20_address) TextView txt_trc20_address;
    @BindView(R.id.txt_trc20_change) TextView txt_trc20_change;

    /**
     * Built lazily on the first nickname tap and then reused, so its starting text is the nickname
     * shown at that first tap.
     */
    private EditInfoDialog mDialog;

    private UserServiceImpl mUserService = new UserServiceImpl();

    /**
     * Request code passed to the picker activity and checked again in onActivityResult.
     */
    final int SELECT_IMAGE = 10001;
    /**
     * Holds the first picked image; it is written only in changeHeaderImager, and the subscriber's
     * onNext parameter of the same name shadows it.
     */
    private ImageItem imageItem;

    /**
     * Plain factory with no arguments or bundle.
     */
    public static MyAccountFragment newInstatnce(){
        return new MyAccountFragment();
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.exit_accountinfo));
    }

    /**
     * Repainting on every visible event means changes other pages make to WorkApp's user appear
     * when this page comes back to the top.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        refreshData();
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    /**
     * Repaints every field from WorkApp's cached user; it sends no request. Fields that are empty
     * in the model keep whatever text the layout already had, because only the non-empty branches
     * call setText.
     */
    private void refreshData(){
        UserModel userMe = WorkApp.getUserMe();
        txt_nickname.setText(WorkApp.getUserMe().getCustomNickname());
        // The avatar request carries the session cookie as a header, so an image URL that needs
        // the login session still loads. The same drawable serves as placeholder and error image.
        // With no URL nothing is loaded and the view keeps its current image.
        if (!StringUtils.isEmptyOrNull(userMe.getCustomHeadimg())){
            CookieUtils util = new CookieUtils();
            Glide.with(mActivity)
                    .load(new GlideUrl(userMe.getCustomHeadimg(), new LazyHeaders.Builder().addHeader("Cookie", util.getCookie()).build()))
                    .apply(new RequestOptions().error(R.drawable.my_logout).placeholder(R.drawable.my_logout).circleCrop())
                    .into(iv_header);
        }

        // Only a state of 0 counts as off (red text); any other value, for example 1, shows the
        // open label in blue.
        if (userMe.getTfaState() == 0){
            txt_tfa.setText(getStr(R.string.tfa_function_close));
            txt_tfa.setTextColor(MethodUtils.getColor(R.color.main_red));
        } else {
            txt_tfa.setText(getStr(R.string.tfa_function_open));
            txt_tfa.setTextColor(MethodUtils.getColor(R.color.text_blue));
        }

        if (!StringUtils.isEmpty(userMe.getEmail())){
            txt_email.setText(userMe.getEmail());
        }


        // The button reads "change" when an address is bound and "bind" otherwise; the address
        // text itself is not cleared when the address is empty.
        if (!StringUtils.isEmpty(userMe.getBtdAddress())){
            txt_btd_address.setText(userMe.getBtdAddress());
            txt_btd_change.setText(MethodUtils.getString(R.string.string_change));
        } else {
            txt_btd_change.setText(MethodUtils.getString(R.string.edit_bind));
        }
        if (!StringUtils.isEmpty(userMe.getTrc20Address())){
            txt_trc20_address.setText(userMe.getTrc20Address());
            txt_trc20_change.setText(MethodUtils.getString(R.string.string_change));
        } else {
            txt_trc20_change.setText(MethodUtils.getString(R.string.edit_bind));
        }

        // The Google row starts hidden and is shown only when an oauth entry matches. So a
        // non-empty list with no matching entry leaves the row hidden with no bind button.
        layout_google.setVisibility(View.GONE);
        if (userMe.getOauths() != null && userMe.getOauths().size() > 0){
            for (int i = 0; i < userMe.getOauths().size(); i++) {
                UserAuthModel model = userMe.getOauths().get(i);
                // type 4: Google account
                if (model.getType() == 4){
                    layout_google.setVisibility(View.VISIBLE);
                    txt_google.setText(model.getName());
                    txt_google_bind.setVisibility(View.GONE);
                    // Unbind is offered only when the user has an email on file; otherwise the row
                    // shows the linked name with neither button.
                    if (StringUtils.isEmptyOrNull(userMe.getEmail())){
                        txt_google_unbind.setVisibility(View.GONE);
                    } else {
                        txt_google_unbind.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else {
            // With a null or empty oauth list, both providers show their bind buttons and the
            // linked names are cleared.
            layout_google.setVisibility(View.VISIBLE);
            txt_google_bind.setVisibility(View.VISIBLE);
            txt_google_unbind.setVisibility(View.GONE);
            txt_facebook_bind.setVisibility(View.VISIBLE);
            txt_facebook_unbind.setVisibility(View.GONE);
            txt_google.setText("");
            txt_facebook.setText("");
        }


    }

    @OnClick(R.id.iv_header)
    public void clickIcon() {
        //选择照片
        Intent intent = new Intent(mActivity, ImageGridActivity.class);
        // The chosen images arrive in onActivityResult under SELECT_IMAGE.
        startActivityForResult(intent, SELECT_IMAGE);
    }

    @OnClick(R.id.txt_nickname)
    public void clickNickName(){
        // The listener passes the typed text on to modifyNickName, which does the empty and length
        // checks.
        if (mDialog == null) {
            mDialog = new EditInfoDialog(mActivity, txt_nickname.getText().toString(), getStr(R.string.edit_nickname_title), getStr(R.string.input_too_long), getStr(R.string.input_too_long), new InfoDialogListener() {
                @Override
                public void confirm(String data) {
                    modifyNickName(data);
                }

                @Override
                public void cancel() {
                }
            });
        }
        mDialog.show();
    }

    @OnClick(R.id.txt_pwd_modify)
    public void txt_pwd_modify(){
        start(ChangePwdFragment.newInstance());
    }

    @OnClick(R.id.txt_google_bind)
    public void txt_google_bind(){
        start(ThirdAuthFragment.newInstance(ThirdAuthFragment.TYPE_BIND));
    }
    @OnClick(R.id.txt_google_unbind)
    public void txt_google_unbind(){
        unBindGoogle();
    }

    @OnClick({R.id.tfa_function})
    public void tfa_function(){
        start(TFABindFragment.newInstance());
    }

    @OnClick(R.id.txt_btd_change)
    public void txt_btd_change(){
        // The request code, not the argument, is what onFragmentResult uses to tell the BTD pick
        // from the TRC20 pick.
        startForResult(WalletAllFragment.newInstance(1), WalletAllFragment.WALLETTYPE_BTD);
    }

    @OnClick(R.id.txt_trc20_change)
    public void txt_trc20_change(){
        startForResult(WalletAllFragment.newInstance(2), WalletAllFragment.WALLETTYPE_TRC);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and the bundle is expected to carry the chosen
        // WalletConfig under "data". A null config would fail inside bindBtd or bindTrc20.
        if (resultCode == RESULT_OK) {
            if (requestCode == WalletAllFragment.WALLETTYPE_BTD){
                bindBtd((WalletConfig) data.getSerializable("data"));
            } else if (requestCode == WalletAllFragment.WALLETTYPE_TRC){
                bindTrc20((WalletConfig) data.getSerializable("data"));
            }
        }
    }

    @OnClick(R.id.btn_exit)
    public void btn_exit(){
        // Only the confirm button leads to requestLogout; cancel simply closes the dialog.
        new ConfirmDialog(mActivity, null, getStr(R.string.exit_login_msg), new DialogListener() {
            @Override
            public void confirm() {
                requestLogout();
            }

            @Override
            public void cancel() {

            }
        },true,getStr(R.string.string_ok)).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports success with its own result code rather than RESULT_OK, so a plain
        // RESULT_OK here is ignored.
        if (requestCode == SELECT_IMAGE && data != null){
            // 1004: image picker returned selected items
            if (resultCode == 1004){
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                changeHeaderImager(images);
            }
        }
    }

    public void changeHeaderImager(ArrayList<ImageItem> images) {
        // Rejects a null list, an empty list, or a first item with no path, with a toast and
        // before any progress dialog is started; only the first image is used.
        if (images == null || images.size() == 0 || StringUtils.isEmptyOrNull(images.get(0).path)){
            MethodUtils.showToast(mActivity, MethodUtils.getString(R.string.please_select_picture));
            return;
        }
        imageItem = images.get(0);
        // This progress dialog is closed by updateHeaderImage's failure branches or, after a
        // successful upload, by getUserInfo's onFinish.
        PDialogUtil.startProgress(mActivity);
        //添加上传头像
        Observable.just(imageItem).map(item -> {
            Bitmap bitmapWithPath = null;
            try {
                bitmapWithPath = CMImageUtils.getThumbImg(item.path,
                        60, 60);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmapWithPath;

        }).map(bitmap -> {
            String str = null;
            if (bitmap != null) {
                str = MethodUtils.bitmap2String(bitmap);
                if (bitmap != null) {
                    // The bitmap is recycled right after encoding because nothing else holds it;
                    // only the string goes on.
                    bitmap.recycle();
                }
            }

            return str;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String imageItem) {
                        updateHeaderImage(imageItem);
                    }
                });
    }

    /**
     * An empty or null string, as produced when the thumbnail could not be made, stops the
     * progress and shows the failure toast without sending anything.
     */
    private void updateHeaderImage(String base64Img){
        if (StringUtils.isEmptyOrNull(base64Img)) {
            PDialogUtil.stopProgress();
            showToast(MethodUtils.getString(R.string.update_image_fail));
            return;
        }
        ModifyReq req = new ModifyReq();
        req.setHeadImg(base64Img);
        mUserService.updateHeadImg(getNameTag(), req, new BaseHttpCallback<UserHeaderResp>() {
            @Override
            public void onSuccess(UserHeaderResp model) {
                // The returned avatar URL is stored in WorkApp's user and painted at once;
                // getUserInfo then reloads the full profile and closes the progress dialog when it
                // finishes.
                UserModel userMe = WorkApp.getUserMe();
                userMe.setCustomHeadimg(model.getCustomHeadimg());
                WorkApp.setUserMe(userMe);
                refreshData();
                getUserInfo();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the progress is stopped here, since getUserInfo is not reached.
                showToast(R.string.timeout);
                PDialogUtil.stopProgress();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                showToast(info);
                PDialogUtil.stopProgress();
            }
        });
    }

    /**
     * Sends the given URL to the server and, in onFinish rather than onSuccess, reloads the user
     * info whatever the outcome.
     */
    private void getHeadImg(String url){
        mUserService.getHeadImg(getNameTag(), url, new BaseHttpCallback<NullResp>() {
            @Override
            public void onFinish() {
                getUserInfo();
            }

            @Override
            public void onSuccess(NullResp model) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
            }
        });
    }

    /**
     * Replaces WorkApp's whole user with the server copy and repaints; a null model leaves the
     * cache untouched. Its onFinish closes the progress dialog, so callers open it first.
     */
    private void getUserInfo() {
        mUserService.getUserInfo(getNameTag(), new BaseHttpCallback<UserModel>() {
            @Override
            public void onFinish() {
                PDialogUtil.stopProgress();
            }

            @Override
            public void onSuccess(UserModel model) {
                if (model != null){
                    WorkApp.setUserMe(model);
                    refreshData();
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.timeout);
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                showToast(info);
            }
        });
    }

    /**
     * Checks run before any request: empty text shows input_empty, and text longer than 10 chars
     * shows input_too_long. For example "abcdefghij" (10) is sent and "abcdefghijk" (11) is
     * rejected. The length counts UTF-16 units, not visible characters.
     */
    public void modifyNickName(final String data){
        if (TextUtils.isEmpty(data)) {
            showToast(R.string.input_empty);
            return;
        }
        if (data.length() > 10) {
            showToast(R.string.input_too_long);
            return;
        }
        PDialogUtil.startProgress(mActivity);
        ModifyReq req = new ModifyReq();
        req.setCustomNickname(data);
        mUserService.updateUserName(getNameTag(), req, new BaseHttpCallback<NullResp>() {
            @Override
            public void onSuccess(NullResp model) {
                PDialogUtil.stopProgress();
                showToast(R.string.string_modify_success);
                // The cache is updated from the typed value, not from the server response, which
                // carries no data.
                UserModel userMe = WorkApp.getUserMe();
                userMe.setCustomNickname(data);
                WorkApp.getUserMe().setCustomNickname(data);
                WorkApp.setUserMe(userMe);
                refreshData();
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.timeout);
                PDialogUtil.stopProgress();
            }

            @Override
            public void onHttpFail(int code, String data, String info) {
                super.onHttpFail(code, data, info);
                showToast(info);
                PDialogUtil.stopProgress();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The local session ends in onFinish rather than onSuccess. The activity closes, WorkApp drops
     * the user, and a sticky LogoutEvent is posted so that subscribers who register later still
     * receive it.
     */
    private void requestLogout() {
        PDialogUtil.startProgress(mActivity);
        // Each override calls super so the base callback's own handling still runs before the
        // local steps.
        mUserService.logout(getNameTag(), new DealProgressAndToastHttpCallback<NullResp>(mActivity) {
            @Override
            public void onSuccess(NullResp nullResp) {
                super.onSuccess(nullResp);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                activityFinish();
                WorkApp.logout();
                EventBus.getDefault().postSticky(new LogoutEvent(true));
            }
        });

    }

    /**
     * Sends the wallet's from-address as the BTD address. On success it updates WorkApp's user and
     * the address text; the button label changes at the next refreshData.
     */
    private void bindBtd(WalletConfig config){
        BindAddressReq req = new BindAddressReq();
        req.setBtdAddress(config.getFromAddr());
        PDialogUtil.startProgress(mActivity);
        mUserService.bindCoinAddress(getNameTag(), req, new DealProgressAndToastHttpCallback<NullResp>(mActivity) {
            @Override
            public void onSuccess(NullResp nullResp) {
                super.onSuccess(nullResp);
                UserModel userMe = WorkApp.getUserMe();
                userMe.setBtdAddress(config.getFromAddr());
                WorkApp.setUserMe(userMe);
                txt_btd_address.setText(config.getFromAddr());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Same flow as bindBtd, but the TRC20 field takes the wallet's base58 address.
     */
    private void bindTrc20(WalletConfig config){
        BindAddressReq req = new BindAddressReq();
        req.setTrc20Address(config.getTrc20Base58Address());
        PDialogUtil.startProgress(mActivity);
        mUserService.bindCoinAddress(getNameTag(), req, new DealProgressAndToastHttpCallback<NullResp>(mActivity) {
            @Override
            public void onSuccess(NullResp nullResp) {
                super.onSuccess(nullResp);
                UserModel userMe = WorkApp.getUserMe();
                userMe.setTrc20Address(config.getTrc20Base58Address());
                WorkApp.setUserMe(userMe);
                txt_trc20_address.setText(config.getTrc20Base58Address());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * On success the page is not patched locally; getUserInfo reloads the user so refreshData can
     * rebuild the Google row from the new oauth list. The progress started before that call is
     * closed by getUserInfo's onFinish.
     */
    private void unBindGoogle() {
        PDialogUtil.startProgress(mActivity);
        LoginReq req = new LoginReq();
        req.setvType(4);
        PDialogUtil.startProgress(mActivity);
        mUserService.unBindGoogle(getNameTag(), req, new DealProgressAndToastHttpCallback<NullResp>(mActivity) {
            @Override
            public void onSuccess(NullResp nullResp) {
                super.onSuccess(nullResp);
                PDialogUtil.startProgress(mActivity);
                getUserInfo();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected int getContentView() {
        // Layout that the BindView and OnClick ids above are resolved against.
        return R.layout.fragment_myaccount;
    }

    @OnClick(R.id.txt_email_bind)
    public void txt_email_bind(){
    }

    @OnClick(R.id.txt_email_unbind)
    public void txt_email_unbind(){
    }

    @OnClick(R.id.txt_facebook_bind)
    public void txt_facebook_bind(){
    }

    @OnClick(R.id.txt_facebook_unbind)
    public void txt_facebook_unbind(){
    }

}
