/*
 * Discovers miners on the local network through UDPHelper and keeps one entry per auth code in
 * mDatas for the list. initView starts FindMinerService if it is not running and registers a find
 * callback. Each reply is merged into mDatas, and loadSuccess is posted through the handler.
 * loadData runs startSearch, which empties both lists and sends three bursts of broadcasts on a
 * background task, then posts a final loadSuccess. A search asked for while one is running only
 * shows a toast. After the first time, each return to visibility reloads the view.
 */
package com.brilavia.wallet.mvp.view.node;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.brilavia.base.presenter.BaseRefreshPresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.Task;
import com.brilavia.wallet.manager.TaskManage;
import com.brilavia.wallet.manager.miner.FindMinerService;
import com.brilavia.wallet.manager.miner.UDPHelper;
import com.brilavia.wallet.mvp.model.miner.FindMinerBean;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

import java.util.ArrayList;
import java.util.List;

public class MinerListPresenter extends BaseRefreshPresenter<MinerListContract.IView, FindMinerBean> implements MinerListContract.IPresenter {

    private UserServiceImpl mUserService;
    private List<FindMinerBean> mDatas = new ArrayList<>();
    /**
     * Guards against overlapping searches. It is cleared only in the final post of startSearch.
     */
    private boolean refreshing = false;
    private boolean hasRoad = false;
    /**
     * A no-argument Handler posts to the looper of the thread that builds the presenter, so the
     * list updates below run there.
     */
    private Handler handler = new Handler();
    /**
     * Lets the first visibility pass without a reload, since initView and the first load already
     * cover it.
     */
    private boolean isFirst = true;

    public MinerListPresenter(Activity activity, MinerListContract.IView view) {
        super(activity, view, false);
    }

    @Override
    public void initView() {
        super.initView();
        startDeviceSearchService();
        UDPHelper.getInstance().setFindCallback(model -> {
            // The merge runs directly in the callback, and only the list push is posted to the
            // handler.
            refreshDate(model);
            handler.post(() -> {
                hasRoad = true;
                loadSuccess(mDatas);
            });
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(!isFirst){
            mView.reload();
        }
        isFirst = false;
    }

    @Override
    public void loadData() {
        super.loadData();
        startSearch();
    }

    @Override
    public void band(FindMinerBean model) {
    }

    private void startDeviceSearchService() {
        LogUtils.i("startDeviceSearchService start");
        if (!MethodUtils.isServiceWork(FindMinerService.class.getName())) {
            mActivity.startService(new Intent(mActivity, FindMinerService.class));
        }
        LogUtils.i("startDeviceSearchService stop");
    }

    private void startSearch() {
        if (refreshing) {
            getView().showToast(R.string.miner_refreshing);
            return;
        }
        refreshing = true;
        // Clearing both lists and pushing the empty one makes the view empty at once, before any
        // reply arrives.
        mData.clear();
        mDatas.clear();
        loadSuccess(mDatas);

        // Nine findDevice calls in three bursts of three, with two five-second pauses, so replies
        // keep arriving for about ten seconds.
        TaskManage.doTask(new Task<Boolean>(false) {
            @Override
            public void ioThread() {
                for (int i = 0; i < 3; i++) {
                    UDPHelper.getInstance().findDevice();
                }
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < 3; i++) {
                    UDPHelper.getInstance().findDevice();
                }
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < 3; i++) {
                    UDPHelper.getInstance().findDevice();
                }
                handler.post(() -> {
                    // If the presenter can no longer be used, nothing is pushed and refreshing
                    // stays true.
                    if(canUsePresenter()) {
                        loadSuccess(mDatas);
                        LogUtils.d("startSearch " + mDatas.size());
                        refreshing = false;
                    }
                });
            }
        });
    }

    /**
     * Replaces the first entry with the same auth code, or else appends. With [A, B], a reply for
     * B replaces index 1 and the size stays 2, while a reply for C makes the size 3.
     */
    private void refreshDate(FindMinerBean model) {
        int size = mDatas.size();
        boolean isRefresh = false;
        for (int i = 0; i< size; i++) {
            if (mDatas.get(i).getAuthCode().equals(model.getAuthCode())) {
                mDatas.set(i, model);
                isRefresh = true;
                break;
            }
        }

        if (!isRefresh) {
            mDatas.add(model);
        }
        LogUtils.d("refreshDate " + mDatas.size());
    }
}
