/*
 * Runs an About screen that shows the app version name together with the version value held by
 * WebUtil. Tapping the question or usage rows builds a BaseWebFragment for a help page and posts
 * it as a sticky EventBus event, leaving its display to whichever subscriber picks it up. Tapping
 * the top logo feeds continuousClick, which tracks quick taps in lastClickTime and clickNum. The
 * fifth tap in a streak opens a confirm dialog whose confirm action deletes all files through
 * WebUtil and then starts a version update through DownloadManager.
 */
package com.brilavia.wallet.home.about;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.base.fragment.BaseWebFragment;
import com.brilavia.wallet.mvp.view.dialog.ConfirmDialog;
import com.brilavia.wallet.mvp.view.dialog.listener.DialogListener;
import com.brilavia.wallet.update.DownloadManager;
import com.brilavia.wallet.update.UICallBackDao;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PDialogUtil;
import com.brilavia.wallet.utils.WebUtil;
import com.aldalio.global.R;

import org.greenrobot.eventbus.EventBus;

public class AboutContentFragment extends BaseSupportFragment {
    @BindView(R.id.textView7)
    TextView version;

    private final int CLICK_NUM = 5;//默认点击事件
    private final int CLICK_INTERVER_TIME = 2000;//默认点击时间间隔
    private long lastClickTime = 0;//上次点击时间
    private int clickNum = 0;//当前点击次数


    public static AboutContentFragment newInstance() {
        Bundle bundle = new Bundle();
        AboutContentFragment fragment = new AboutContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        setTitle(getStr(R.string.string_about));
        // The format string takes two arguments: the installed app's version name first, then
        // WebUtil's version field.
        version.setText(String.format(getStr(R.string._1_s_app_version_name), AppUtils.getAppVersionName() ,
                WebUtil.singleton(mActivity).version));
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setBack();
    }

    /**
     * layout_ask is bound here but has no case, so its taps reach the default branch and do
     * nothing. toplogo has no break and falls through to that same empty default.
     */
    @OnClick({R.id.layout_question, R.id.layout_use, R.id.toplogo, R.id.layout_ask})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_question:
                BaseWebFragment baseWebFragment = BaseWebFragment.newInstance("https://cloud-drive.example/help", MethodUtils.getString(R.string.question));
                // postSticky keeps the event held by EventBus, so a subscriber that registers
                // after this post still receives it.
                EventBus.getDefault().postSticky(baseWebFragment);
                break;
            case R.id.layout_use:
                EventBus.getDefault().postSticky(BaseWebFragment.newInstance("https://cloud-drive.example/userAgt_new", MethodUtils.getString(R.string.use_idea)));
                break;
            case R.id.toplogo:
                continuousClick();
            default:
                break;
        }
    }

    /**
     * Counts logo taps using SystemClock.uptimeMillis, which only moves forward while the device
     * is awake. A lastClickTime of 0 means no streak is running, so the first tap always counts.
     * Example: taps at 10000, 11000, 12500, 14000 and 15500 ms reach clickNum 5 and open the
     * dialog.
     */
    private void continuousClick() {
        long currentTimeMillis = SystemClock.uptimeMillis();
        long interval = currentTimeMillis - lastClickTime;
        // A gap over 2000 ms resets the streak: this tap counts as 1 and its time is kept,
        // so the next tap must also follow within 2000 ms. Example: taps at 10000, 10500 and 13000 ms
        // leave clickNum at 1.
        if (interval > CLICK_INTERVER_TIME && lastClickTime != 0) {
            clickNum = 1;
            lastClickTime = currentTimeMillis;
            return;
        }
        lastClickTime = currentTimeMillis;
        ++clickNum;
        // Both counters are reset before the dialog is shown, so a sixth quick tap starts a new
        // streak rather than counting on.
        if (clickNum == CLICK_NUM) {
            clickNum = 0;
            lastClickTime = 0;
            new ConfirmDialog(mActivity, MethodUtils.getString(R.string.string_hint), MethodUtils.getString(R.string.confirm_deleteres), new DialogListener() {
                @Override
                public void confirm() {
                    WebUtil.singleton(mActivity).deleteAllFile();
                    getUpdate();
                }

                @Override
                public void cancel() {

                }
            }, true).show();
        }
    }

    /**
     * Starts an update check through updateVersion. A failure shows as a toast, and onFininsh
     * closes the PDialogUtil progress dialog; the download and success callbacks do nothing here.
     */
    private void getUpdate() {
        new DownloadManager(mActivity,false, new UICallBackDao() {
            @Override
            public void onFailure(String result) {
                showToast(result);
            }


            @Override
            public void onFininsh() {
                PDialogUtil.stopProgress();
            }

            @Override
            public void download(boolean isCache) {

            }

            @Override
            public void onSuccess(long responseCode) {

            }
        }).updateVersion();
    }
}
