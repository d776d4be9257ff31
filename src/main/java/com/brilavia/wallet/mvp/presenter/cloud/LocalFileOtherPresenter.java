/*
 * Lists local files of one category, chosen by the fileType and filePath values in the presenter's
 * bundle, and pushes the whole list to the view in one load. initView must run first: it reads
 * those values and sets the matching title, and loadData then uses mFileType to pick the lookup.
 * Each load cancels the previous subscription, runs the lookup on an io thread and delivers the
 * result on the main thread. onDestroy cancels the last pending lookup.
 */
package com.brilavia.wallet.mvp.presenter.cloud;

import android.app.Activity;
import android.text.TextUtils;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.view.local.FileManagerHelper;
import com.brilavia.wallet.utils.media.MediaUtils;
import com.aldalio.global.R;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

//本地其他文件
public class LocalFileOtherPresenter extends BaseLoadMorePresenter<ListContract.IListLoadMoreView<LocalFileInfo>, LocalFileInfo> implements ListContract.IListLoadMorePersenter {


    /**
     * Set in initView with default 4; it selects both the title and the lookup in loadData.
     */
    private int mFileType; //文件类型
    /**
     * Used only when mFileType is 8, where an empty path shows the generic directory title instead
     * of a folder name.
     */
    private String mFilePath; //文件路径
    /**
     * The pending lookup, replaced on every load and cancelled by releaseTask.
     */
    Subscription subscription;

    public LocalFileOtherPresenter(Activity activity, ListContract.IListLoadMoreView<LocalFileInfo> baseFrament) {
        super(activity, baseFrament);
    }

    @Override
    public void loadData(PageReq pageReq) {
        // Pages are not split here: every page request triggers the same full lookup.
        super.loadData(pageReq);
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        // Cancelling first keeps an older lookup from delivering its list after a newer one has
        // started.
        releaseTask();
        subscription = Observable.create(new Observable.OnSubscribe<List<LocalFileInfo>>() {
            @Override
            public void call(Subscriber<? super List<LocalFileInfo>> subscriber) {
                List<LocalFileInfo> listFinish = null;
                try {
                    // A type with no case, such as 0 when initView has not run, leaves listFinish
                    // null, and null is what gets emitted.
                    switch (mFileType) {
                        case 4: {
                            listFinish = MediaUtils.getInstance().findAllMusic();
                        }
                        break;
                        case 3: {
                            listFinish = MediaUtils.getInstance().findAllDocument();
                        }
                        break;
                        case 10: {
                            listFinish = MediaUtils.getInstance().findApk();
                        }
                        break;
                        case 9: {
                            listFinish = MediaUtils.getInstance().findZip();
                        }
                        break;
                        case 11: {
                            listFinish = FileManagerHelper.getInstance().cumBoxGetWxFile();
                        }
                        break;
                        case 8: {
                            listFinish = FileManagerHelper.getInstance().cumboxGetAllFile(mFilePath);
                        }
                        break;
                    }
                } catch (Exception e) {
                    // A failing lookup is only logged, and the subscriber still receives null, so
                    // the chain completes.
                    LogUtils.e(e.toString());
                }
                subscriber.onNext(listFinish);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LocalFileInfo>>() {
            @Override
            public void call(List<LocalFileInfo> localFileInfos) {
                try {
                    // Skips delivery when canUsePresenter reports false.
                    if (!canUsePresenter()) {
                        return;
                    }
                    loadSuccess(localFileInfos);
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                }
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        if (mBundle != null) {
            mFileType = mBundle.getInt("fileType", 4);
            mFilePath = mBundle.getString("filePath", "");
        }
        if (mFileType == 10) {
            getView().setTitle(R.string.select_apk);
        } else if (mFileType == 4) {
            getView().setTitle(R.string.select_music);
        } else if (mFileType == 3) {
            getView().setTitle(R.string.select_doc);
        } else if (mFileType == 9) {
            getView().setTitle(R.string.select_zip);
        } else if (mFileType == 11) {
            getView().setTitle(R.string.select_weixin);
        } else if (mFileType == 8) {
            if (TextUtils.isEmpty(mFilePath)) {
                getView().setTitle(R.string.select_dir);
            } else {
                // A non-empty path titles the screen with its last path component, so a path
                // ending in /Download shows Download.
                getView().setTitle(new File(mFilePath).getName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTask();
    }

    void releaseTask(){
        if(subscription != null) {
            subscription.unsubscribe();
        }
    }

}
