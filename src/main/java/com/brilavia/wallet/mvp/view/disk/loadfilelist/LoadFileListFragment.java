/*
 * Shows a blocking progress screen while the file list loads, driven by sticky
 * UpdateFileListProgressEvent posts handled on the main thread. Each ordinary event advances a
 * counter measured against the static allSize. An event with isShow false closes the screen, and
 * an error event swaps the progress bar for retry and cancel buttons. Retry asks RenvoVexUtils to
 * check the file-list version again and stores the new versions on completion. The static
 * loadFileError and allSize are shared beyond this instance and are reset in onDestroy.
 */
package com.brilavia.wallet.mvp.view.disk.loadfilelist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.brilavia.base.fragment.BaseSupportFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.UpdateFileListProgressEvent;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.cloud.RenvoVexUtils;
import com.brilavia.wallet.widget.TextFollowingProgressBar;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import io.renvovex.manager.filelist.FileListListener;
import io.renvovex.manager.filelist.VaFileListListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadFileListFragment extends BaseSupportFragment {

    @BindView(R.id.lottie_bottom)
    public LottieAnimationView lottieBottom;
    @BindView(R.id.lottie_top)
    public LottieAnimationView lottieTop;
    @BindView(R.id.pb_progrss)
    public TextFollowingProgressBar progressBar;
    @BindView(R.id.txt_load_file_list_title)
    public TextView txtLoadFileListTitle;
    @BindView(R.id.btn_retry)
    public Button btnRetry;
    @BindView(R.id.btn_cancel)
    public Button btnCancel;

    /**
     * Events counted since start or since the last retry; this is the numerator of the progress.
     */
    private long currIndex = 0;
    /**
     * Set once loading is reported finished and never cleared, so any later event only closes the
     * screen.
     */
    private boolean isStop = false;
    public static boolean loadFileError = false;//是否加载文件错误
    /**
     * Expected number of progress events; 0 means unset, and setAllSize fills it only while it is
     * 0.
     */
    public static long allSize = 0;

    public static LoadFileListFragment newInstance() {
        Bundle args = new Bundle();
        LoadFileListFragment fragment = new LoadFileListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_load_file_list;
    }

    @Override
    protected void initView() {
        //设置动画
        lottieBottom.setAnimation("node_map.json");
        lottieBottom.setRepeatCount(LottieDrawable.INFINITE);
        lottieBottom.playAnimation();
        lottieTop.setAnimation("geometry.json");
        lottieTop.setRepeatCount(LottieDrawable.INFINITE);
        lottieTop.playAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code, not just Back.
        return true;//屏蔽返回按钮
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshProgressEvent(UpdateFileListProgressEvent event) {
        LogUtils.d("刷新进度:" + event.toString());
        // Removing the sticky copy keeps it from being delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(event);
        if (isStop) {//是否停止
            LogUtils.d("文件列表加载完成回调已调用,不继续执行后面的更新!!!");
            activityFinish();
            return;
        }
        if (!event.isShow()) {//如果展示进度框为false的话说明已加载完成，
            isStop = true;
            activityFinish();
            return;
        }
        if (event.isError()) {//加载出现异常
            LogUtils.d("更新文件列表失败!!!");
            loadFileError = true;
            txtLoadFileListTitle.setText(R.string.string_load_file_list_fail);
            btnRetry.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        // With allSize 40, the tenth event gives 10*100/40 = 25 percent. If allSize is unset it
        // falls back to 100, so each event adds one percent, and anything past 100 is clamped.
        currIndex++;
        if (0 == allSize) {
            allSize = 100;
        }
        int percent = (int) (currIndex * 100 / allSize);
        progressBar.setProgress(percent > 100 ? 100 : percent);
    }

    @OnClick({R.id.btn_retry, R.id.btn_cancel})
    public void onViewClicked(View view) {
        if (ViewClickUtil.isFastDoubleClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.btn_retry:
                LogUtils.d("重试加载文件列表!!!");
                // Resets the error flag and the counter so progress restarts from zero.
                loadFileError = false;
                currIndex = 0;
                txtLoadFileListTitle.setText(R.string.string_load_file_list);
                btnRetry.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                RenvoVexUtils.checkFileListVersion(nameTag, new VaFileListListener() {
                    // Versions reported by toUpdateFileList are held until the Complete state,
                    // when they are written to the user record before the screen closes.
                    long vspRebuildVersion;
                    long vspFileVersion;
                    @Override
                    public void toUpdateFileList(long rebuild, long filelist) {
                        vspRebuildVersion = rebuild;
                        vspFileVersion = filelist;
                    }

                    @Override
                    public void updateSuccess() {
                        activityFinish();
                    }

                    @Override
                    public void stateChange(FileListListener.State state, int currentStep, String msg) {
                        switch (state) {
                            case Complete:
                                WorkApp.setVspUserMe(WorkApp.getVspUserMe()
                                        .setRebuild(vspRebuildVersion)
                                        .setVspFileListVersion(vspFileVersion));
                                activityFinish();
                                break;
                            default:
                        }
                    }

                    @Override
                    public void showDialog(String msg) {
                        //不处理
                    }
                });
                break;
            case R.id.btn_cancel:
                activityFinish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The static fields outlive the fragment, so they are cleared here for the next load.
        super.onDestroy();
        //初始化基本参数
        loadFileError = false;
        allSize = 0;
    }

    /**
     * Keeps the first non-zero total; later calls are ignored until onDestroy resets allSize.
     */
    public static void setAllSize(long currAllSize) {
        if (allSize == 0) {
            allSize = currAllSize;
        }
    }
}
