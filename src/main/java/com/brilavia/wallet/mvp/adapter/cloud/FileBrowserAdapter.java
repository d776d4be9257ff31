/*
 * Downloads the full image for a file shown in a list row, and shows that image, the download
 * progress or an error text in the row. downloadImage sets the item's load-origin flag. It then
 * gives the request manager two objects: a subscribe object whose call starts the file download,
 * and an action that shows or fails the image when the request ends. The download listener records
 * the outcome and writes the local path into the LitePal rows for the file and its recent-file
 * entries. It then runs the base subscribe call. loadImage and loadImageFail clear the flag again.
 */
package com.brilavia.wallet.mvp.adapter.cloud;

import android.app.Activity;

import com.brilavia.base.logManager.LogApi;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.cloud.RenvoVexProgressAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.manager.cloud.VaRequestManager;
import com.brilavia.wallet.mvp.adapter.base.CMViewHolder;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.RecentFileInfo;
import com.brilavia.wallet.utils.StringUtils;
import com.brilavia.wallet.utils.cloud.VaSdkCodeToString;
import com.brilavia.wallet.utils.media.CMImageUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import io.renvovex.manager.download.DownloadFileListener;
import io.renvovex.manager.download.DownloadFileProcessState;
import io.renvovex.tools.P2pUtil;
import io.renvovex.va.enums.TaskState;

import java.util.List;

import org.bson.types.ObjectId;
import org.litepal.LitePal;

import rx.Subscriber;

public class FileBrowserAdapter extends BaseFileBrowserAdapter<ListFileItem> {
    public FileBrowserAdapter(List<ListFileItem> mData) {
        super(mData);
    }

    @Override
    protected void downloadImage(ListFileItem fileInfo, CMViewHolder helper) {
        super.downloadImage(fileInfo, helper);
        // Each call uses a fresh ObjectId as the file name, so separate downloads into the thumb
        // directory get distinct paths.
        final String savePath = FileConstants.VA_THUMB_DOWNLOAD_PATH + new ObjectId().toHexString();
        // The flag is set here and cleared in loadImage or loadImageFail, so it stays true only
        // while this download has no outcome yet.
        fileInfo.setLoadOrigin(true);
        VaRequestManager.getInstance().newRequest(getRunnable(fileInfo, savePath, helper),
                getImageAction(helper, savePath, fileInfo));
    }

    /**
     * Handles the request outcome. Success shows the file at the item's local path. Failure marks
     * the row as failed and puts the error text into the cannot-preview label.
     */
    private RenvoVexProgressAction getImageAction(CMViewHolder helper, String path, ListFileItem item) {
        return new RenvoVexProgressAction() {

            @Override
            protected void success(String successCur) {
                try {
                    // The download listener has set the item's local path to the file it wrote.
                    loadImage(helper, item.getLocalPath(), item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void fail(String errText, int code) {
                // Any exception thrown while updating the row is printed and dropped, so it does
                // not leave this callback.
                try {
                    loadImageFail(helper, item);
                    helper.setText(R.id.tv_cannot_preview, errText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void loadImage(CMViewHolder helper, String path, ListFileItem item) {
        // Lets the base class show the image first, then ends the pending state that downloadImage
        // set.
        super.loadImage(helper, path, item);
        item.setLoadOrigin(false);
    }

    @Override
    protected void loadImageFail(CMViewHolder helper, ListFileItem item) {
        super.loadImageFail(helper, item);
        item.setLoadOrigin(false);
    }

    /**
     * 获取下载任务
     */
    private RenvoVexSubscribe getRunnable(ListFileItem fileInfo, String path, CMViewHolder helper) {
        return new RenvoVexSubscribe() {
            // Gives access to the base RenvoVexSubscribe.call, which the override below replaces.
            // The listener calls it to finish the request once the download reaches Over or
            // Abnormal.
            void superCall(Subscriber<? super List<Object>> subscriber) {
                super.call(subscriber);
            }

            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // This only starts the download; the subscriber is passed on later by the
                // listener. A second fresh ObjectId is passed as the third argument, next to the
                // save path.
                fileInfo.downloadFile(getDownloadListener(subscriber), path, new ObjectId().toHexString(), null);
            }

            /**
             * 获取进度监听
             */
            private DownloadFileListener getDownloadListener(Subscriber<? super List<Object>> subscriber) {
                return new DownloadFileListener() {
                    // Running sum of the progress values this listener receives, capped at 100.
                    private float readyProgress;

                    @Override
                    public void saveInfo(long localFileHandle) {

                    }

                    @Override
                    public void onTaskStateChange(TaskState state, String msg, int errorCode) {
                        // States other than Over and Abnormal fall through the switch, so the
                        // request ends only through one of those two cases.
                        switch (state) {
                            case Over:
                                // The result is recorded before the database work and before
                                // superCall, so the outcome is already set when the base call
                                // runs.
                                setResult(true, "下载成功!!!", 1);
                                if (fileInfo != null) {
                                    //查询下本地是否有本地地址
                                    List<ListFileItem> result = LitePal.where("vistorId = ? and fileID = ?", WorkApp.getUserMe().getUserId(), fileInfo.getFileId()).find(ListFileItem.class);
                                    ListFileItem listFileItem = null;
                                    if (result != null && result.size() > 0) {
                                        listFileItem = result.get(0);
                                    }
                                    // When the stored row is already marked downloaded, its local
                                    // path is used instead of msg. For type 1 items, the thumbnail
                                    // path is recomputed from that path.
                                    if (listFileItem != null && listFileItem.isDownload()) {
                                        //有已下载列表
                                        fileInfo.setLocalPath(listFileItem.getLocalPath());
                                        fileInfo.setIsDownload(true);
                                        if (fileInfo.getType() == 1) {
                                            //如果是个文件
                                            fileInfo.setLocalThumbPath(CMImageUtils.successGetThumb(fileInfo.getLocalThumbPath(), fileInfo.getLocalPath()));
                                        }
                                        listFileItem.setLocalPath(listFileItem.getLocalPath());
                                        if (listFileItem.getType() == 1) {
                                            listFileItem.setLocalThumbPath(CMImageUtils.successGetThumb(listFileItem.getLocalThumbPath(), listFileItem.getLocalPath()));
                                        }
                                    } else {
                                        // Otherwise msg is used as the local path. The thumb path
                                        // is filled from msg only when it is empty, so an existing
                                        // thumbnail path is kept.
                                        fileInfo.setLocalPath(msg);
                                        if (StringUtils.isEmptyOrNull(fileInfo.getLocalThumbPath())) {
                                            fileInfo.setLocalThumbPath(msg);
                                        }
                                        if (listFileItem != null) {
                                            listFileItem.setLocalPath(msg);
                                            if (StringUtils.isEmptyOrNull(listFileItem.getLocalThumbPath())) {
                                                listFileItem.setLocalThumbPath(msg);
                                            }
                                        }
                                    }
                                    // With no stored row, fileInfo is saved as a new record.
                                    // Otherwise the existing row is saved.
                                    if (listFileItem == null) {
                                        fileInfo.save();
                                    } else {
                                        listFileItem.save();
                                    }
                                    // Every recent-file entry for the same user and file gets msg
                                    // as its local path, even when the path above came from the
                                    // stored row. The entry's thumb path is set only if fileInfo
                                    // is a thumbnail and the entry has none.
                                    List<RecentFileInfo> result1 = LitePal.where("vistorId = ? and fileId = ?", WorkApp.getUserMe().getUserId(), fileInfo.getFileId()).find(RecentFileInfo.class);
                                    if (result1 != null && result1.size() > 0) {
                                        for (RecentFileInfo f : result1) {
                                            f.setLocalPath(msg);
                                            if (fileInfo.isThumbnail() && StringUtils.isEmptyOrNull(f.getLocalThumbPath())) {
                                                f.setLocalThumbPath(msg);
                                            }
                                            f.save();
                                        }
                                    }
                                }
                                superCall(subscriber);
                                break;
                            case Abnormal:
                                // Uploads a log that describes mCurrentItem, the base adapter's
                                // current item, which need not be fileInfo. The log adds the error
                                // code and message. The code is then turned into the text used for
                                // the failure result.
                                LogApi logApi = new LogApi();
                                StringBuffer sb = new StringBuffer();
                                if (mCurrentItem != null) {
                                    sb.append("fileName:");
                                    sb.append(mCurrentItem.getName());
                                    sb.append("\n");
                                    sb.append(" resHash:");
                                    sb.append(P2pUtil.getResHash(mCurrentItem.getFileId(), false));
                                    sb.append("\n");
                                    sb.append(" fileSize:");
                                    sb.append(mCurrentItem.getFileSize());
                                } else {
                                    sb.append("未知文件加载失败");
                                }
                                sb.append('\n');
                                sb.append("code:");
                                sb.append(errorCode);
                                sb.append(" msg:");
                                sb.append(msg);
                                logApi.uploadLog(FileBrowserAdapter.class.getSimpleName(), sb.toString(), 1);
                                String error = VaSdkCodeToString.codeToString(errorCode);
                                setResult(false, error, -1);
                                superCall(subscriber);
                                break;
                        }
                    }

                    @Override
                    public void onProgressChange(float progress, int downloadRate) {
                        LogUtils.d(String.format("下载 %s ，速度：%sb/s", progress + "", downloadRate + ""));
                        // Each call adds to the total, so reports of 40 and then 70 show 40% and
                        // then 100%. The int cast drops decimals, so 99.8 shows as 99%.
                        readyProgress += progress;
                        if (readyProgress > 100) {
                            readyProgress = 100;
                        }
                        ((Activity) mContext).runOnUiThread(() -> {
                            helper.setText(R.id.txt_content, (int) readyProgress + "%");
                        });
                    }

                    @Override
                    public void onProcessStateChange(DownloadFileProcessState state, String value) {

                    }
                };
            }
        };
    }
}
