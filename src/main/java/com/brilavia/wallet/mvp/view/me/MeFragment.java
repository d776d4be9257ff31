/*
 * Runs the More tab. initView sets the title, the first lazy init loads the banner, and each time
 * the tab becomes visible the avatar is reloaded from the user cached in WorkApp. Taps go one of
 * three ways: openFlow starts MeFlowActivity with a key in the "data" extra, openWeb starts
 * WebFlowActivity with a path or link in the same extra, and openBrowser hands a URL to whichever
 * app handles ACTION_VIEW. The banner auto-turns while shown and is stopped before the view is
 * torn down.
 */
package com.brilavia.wallet.mvp.view.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.model.resp.me.AllBannerResp;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.CookieUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * The More tab: the user's avatar (opens the profile), the advertisement banner, the pledge
 * entry and the community links.
 */
public class MeFragment extends BaseSupportFragment {

    private static final String URL_GITHUB = "https://github.com/";
    private static final String URL_TWITTER = "https://twitter.com/";
    private static final String URL_TELEGRAM = "https://t.me/";
    private static final String URL_WEB = "https://www.alpha.example/";

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.main_banner)
    ConvenientBanner<AllBannerResp.Banner> main_banner;

    private UserServiceImpl mUserService = new UserServiceImpl();

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.me_title));
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The banner is fetched here and not in onSupportVisible, so coming back to the tab does
        // not fetch it again.
        getBanner();
    }

    /**
     * The avatar follows the cached user, so a change made on the profile shows on return.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        UserModel userMe = WorkApp.getUserMe();
        if (userMe != null && !StringUtils.isEmptyOrNull(userMe.getCustomHeadimg())) {
            // The image URL needs the session cookie, so it is loaded through a GlideUrl that
            // carries a Cookie header. The logout drawable shows while loading and when the load
            // fails, and circleCrop makes the avatar round.
            Glide.with(mActivity)
                    .load(new GlideUrl(userMe.getCustomHeadimg(), new LazyHeaders.Builder().addHeader("Cookie", new CookieUtils().getCookie()).build()))
                    .apply(new RequestOptions().error(R.drawable.my_logout).placeholder(R.drawable.my_logout).circleCrop())
                    .into(icon);
        } else {
            // When the cached user is null or has no picture, clearing the view drops any avatar
            // left from an earlier visit.
            Glide.with(mActivity).clear(icon);
        }
    }

    private void getBanner() {
        mUserService.allBanner(getNameTag(), new BaseHttpCallback<AllBannerResp>() {
            @Override
            public void onSuccess(AllBannerResp resp) {
                super.onSuccess(resp);
                // A null response, a null list or an empty list hides the banner instead of
                // showing an empty carousel.
                if (resp == null || resp.getList() == null || resp.getList().isEmpty()) {
                    main_banner.setVisibility(View.GONE);
                    return;
                }
                List<AllBannerResp.Banner> list = resp.getList();
                main_banner.setVisibility(View.VISIBLE);
                // Click positions index the same list given to setPages, so position 2 opens the
                // third banner's link, and an empty link is ignored by openWeb. startTurning(4000)
                // moves to the next page every 4000 ms.
                main_banner.setPages(BannerHolder::new, list)
                        .setOnItemClickListener(position -> openWeb(list.get(position).getLinkUrl()))
                        .startTurning(4000);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the view goes away so the carousel does not keep turning a
        // detached view.
        main_banner.stopTurning();
        super.onDestroyView();
    }

    @OnClick(R.id.icon)
    public void clickIcon() {
        openFlow("me_info");
    }

    @OnClick(R.id.layout_zhiya)
    public void toZhiya() {
        openFlow("me_zhiya");
    }

    @OnClick(R.id.layout_manhe)
    public void manhe() {
        // This passes a relative path, not a full URL, and WebFlowActivity receives it unchanged
        // in the "data" extra.
        openWeb("/package/index.html#/blind-box");
    }

    @OnClick(R.id.layout_gitbub)
    public void toGithub() {
        openBrowser(URL_GITHUB);
    }

    @OnClick(R.id.layout_twitter)
    public void twitter() {
        openBrowser(URL_TWITTER);
    }

    @OnClick(R.id.layout_telegram)
    public void toTelegram() {
        openBrowser(URL_TELEGRAM);
    }

    @OnClick(R.id.layout_web)
    public void toWeb() {
        openBrowser(URL_WEB);
    }

    private void openFlow(String data) {
        Intent intent = new Intent(mActivity, MeFlowActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    private void openWeb(String url) {
        // Null or empty links return without starting anything, which covers banners that carry no
        // link.
        if (StringUtils.isEmptyOrNull(url)) {
            return;
        }
        Intent intent = new Intent(mActivity, WebFlowActivity.class);
        intent.putExtra("data", url);
        startActivity(intent);
    }

    private void openBrowser(String url) {
        // The URL leaves this app's own web screen and goes to whatever app answers ACTION_VIEW
        // for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * One banner page: the advertisement's image.
     */
    private static class BannerHolder implements Holder<AllBannerResp.Banner> {
        /**
         * Set by createView and reused by UpdateUI, so each holder instance backs exactly one page
         * view.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AllBannerResp.Banner data) {
            // Unlike the avatar, banner images load with no cookie header.
            Glide.with(context).load(data.getImgUrl()).into(imageView);
        }
    }
}
