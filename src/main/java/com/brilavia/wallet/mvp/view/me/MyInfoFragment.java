/*
 * Fills the profile header from the user cached in WorkApp and sends four rows to other screens
 * through start, which pushes a new fragment on the same stack. The toolbar gets a back action
 * from setBack. No network request is made here.
 */
package com.brilavia.wallet.mvp.view.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.home.about.AboutContentFragment;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.utils.CookieUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;

/**
 * Profile: the cached user's avatar, nickname and account, with the entries to the account page,
 * language, invite and about screens.
 */
public class MyInfoFragment extends BaseSupportFragment {

    @BindView(R.id.iv_header)
    ImageView iv_header;
    @BindView(R.id.txt_nickname)
    TextView txt_nickname;
    @BindView(R.id.txt_account)
    TextView txt_account;

    public static MyInfoFragment newInstance() {
        return new MyInfoFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_myinfo;
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.myinfo_title));
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        setBack();
    }

    /**
     * Redrawn on every return, so edits made on the account page show here.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        UserModel userMe = WorkApp.getUserMe();
        // Nickname and account come from the cached model, so they are only as current as that
        // cache.
        txt_nickname.setText(userMe.getCustomNickname());
        txt_account.setText(userMe.getAccount());
        // With a null or empty picture no load or clear is made, and the image view keeps what it
        // already shows, either the layout's image or an earlier load.
        if (!StringUtils.isEmptyOrNull(userMe.getCustomHeadimg())) {
            // This uses the same cookie-carrying load as the More tab. The session cookie goes in
            // a header, the logout drawable covers loading and failure, and circleCrop rounds the
            // image.
            Glide.with(mActivity)
                    .load(new GlideUrl(userMe.getCustomHeadimg(), new LazyHeaders.Builder().addHeader("Cookie", new CookieUtils().getCookie()).build()))
                    .apply(new RequestOptions().error(R.drawable.my_logout).placeholder(R.drawable.my_logout).circleCrop())
                    .into(iv_header);
        }
    }

    @OnClick(R.id.layout_account)
    public void toAccount() {
        // Each tap builds a new instance, so leaving and tapping again opens a fresh screen rather
        // than a kept one.
        start(MyAccountFragment.newInstatnce());
    }

    @OnClick(R.id.layout_language)
    public void toLanguage() {
        start(LanuageContentFragment.newInstance());
    }

    @OnClick(R.id.layout_invite)
    public void toInvite() {
        start(InviteFragment.newInstance());
    }

    @OnClick(R.id.layout_about)
    public void toAbout() {
        start(AboutContentFragment.newInstance());
    }
}
