/*
 * Helpers for the upload and backup flow, built on LitePal tables. The name helpers look up the
 * current user's UploadInfo or AutoUploadInfo rows and add the first free "(n)" suffix to a file
 * name. The auto-upload variant first checks LocalFileInfo and AutoUploadInfo rows to decide
 * whether a local path needs a name at all. The singleton holds a write lock in
 * createOrGetParentNodeId while chained callbacks find or create a phone-model root folder and
 * then a yyyy-MM subfolder. The remaining methods store and format the last backup time, replace
 * error codes for low storage or missing files, and choose a list thumbnail.
 */
package com.brilavia.wallet.utils.cloud;

import android.content.Context;
import android.widget.ImageView;

import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.AutoUploadInfo;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.model.db.UploadInfo;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.brilavia.wallet.utils.CMPhoneUtils;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.litepal.LitePal;

public class UploadInfoUtils {

    /**
     * volatile, so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile UploadInfoUtils instance = null;

    private UploadInfoUtils() {
    }

    public static UploadInfoUtils getInstance() {
        // The instance is checked once without the lock for speed, then again inside it, so two
        // racing threads create only one instance.
        if (instance == null) {
            synchronized (UploadInfoUtils.class) {
                if (instance == null) {
                    instance = new UploadInfoUtils();
                }
            }
        }
        return instance;
    }

    // 获取上传名称，相同名字后添加(1),(2),(3)
    private static List<Object> getUploadNewName(List<UploadInfo> fileItems, String fileName, int index) {
        // Recursive search for a free name. It builds fileName, or fileName(index) when index is
        // above 0. If any row's name without its extension equals that candidate, it retries with
        // index + 1. The result is a two-item list: the final index and the name. Example: with
        // rows a.jpg and a(1).jpg and fileName a, it tries a, then a(1), and returns [2, a(2)].
        // Each level rescans the whole list, and the recursion goes one level deeper for each
        // consecutive suffix already taken.
        List<Object> resuList = new ArrayList<>();
        // 拼接的名称
        String spliceName = fileName + (index == 0 ? "" : "(" + index + ")");
        // 遍历列表，如果有名字相同，名加1后，递归
        resuList.add(index);
        resuList.add(spliceName);
        // A null or empty list means the bare name at index 0 is free.
        if (fileItems != null && fileItems.size() != 0) {
            for (UploadInfo item : fileItems) {
                if (spliceName.equals(MethodUtils.getNameDeleteExt(item.getName()))) {
                    return getUploadNewName(fileItems, fileName, index + 1);
                }
            }
        }
        return resuList;
    }


    // 根据文件名，返回不重复的文件名
    public static String getUploadNewName(String fileName) {
        // The query finds the current user's rows named exactly fileName, or whose name starts
        // with the bare name followed by a bracketed part. These are the names the suffix search
        // compares against. With no such rows, fileName is returned unchanged and never passes
        // through replaceSpecial.
        String fileNameNoExt = MethodUtils.getNameDeleteExt(fileName);
        List<UploadInfo> listFileItem = LitePal.where("userId = ? and (name = ? or name like ?)",
                WorkApp.getUserMe().getUserId(), fileName, fileNameNoExt + "(%)%").find(UploadInfo.class);
        String newName = fileName;
        if (listFileItem != null && listFileItem.size() != 0) {
            // The search starts at index 0, the bare name. So a single existing a.jpg row leads to
            // a(1).jpg once getNameDeleteExt reduces it to a.
            List<Object> resuList = getUploadNewName(listFileItem, fileNameNoExt, 0);
            // 处理特殊字符
            fileNameNoExt = StringUtils.replaceSpecial(resuList.get(1).toString());
            // Element 1 of the search result is the chosen name. Only that name passes through
            // replaceSpecial, and then the original extension is added back.
            newName = fileNameNoExt + "." + MethodUtils.getExtension(fileName);
        }
        return newName;
    }

    /**
     * 获取自动上传文件名称
     *
     * @param localPath 本地路径
     * @param name      文件名
     * @return 无需上传时返回 null
     */
    public static String getNewAutoUploadName(String name, String localPath) {
        // Only the first LocalFileInfo row for the path is checked. If that row lists the current
        // user in its back users, or is marked deleted, the method returns null to mean no upload.
        // This check uses WorkApp.getUserMe(), while the AutoUploadInfo lookups use
        // WorkApp.getVspUserMe().
        List<LocalFileInfo> mList = LitePal.where("localPath = ?", localPath).find(LocalFileInfo.class);
        if (mList != null && mList.size() > 0) {
            LocalFileInfo localFile = mList.get(0);
            if (localFile.getBackUsers() != null
                    && localFile.getBackUsers().contains(WorkApp.getUserMe().getUserId())) {
                // 有当前人，不再备份
                return null;
            }
            if (localFile.getIsDelete()) {
                return null;
            }
        }

        // 通过本地路径取上传数据
        List<AutoUploadInfo> autoUploadInfo = LitePal.where("localPath = ? and userId = ?", localPath, WorkApp.getVspUserMe().getUserId()).find(AutoUploadInfo.class);
        // 已存在记录
        if (autoUploadInfo.size() > 0) {
            // 状态为 3 或 4 的记录改为状态 2
            for (AutoUploadInfo info : autoUploadInfo) {
                // Any AutoUploadInfo row for this path and VSP user in state 3 or 4 is set back to
                // state 2 and saved. Rows in other states are left unchanged.
                if (info.getState() == 4 || info.getState() == 3) {
                    info.setState(2);
                    info.save();
                }
            }
            // A path that already has a row for this user never gets a second name, whatever the
            // row's state.
            return null;
        }
        // Only a path with no blocking LocalFileInfo row and no AutoUploadInfo row reaches the
        // name search.
        return getNewAutoUploadName(name);
    }

    /**
     * 获取自动上传文件名称
     *
     * @param name 文件名
     */
    public static String getNewAutoUploadName(String name) {
        // Uses the same suffix scheme as getUploadNewName, but against the AutoUploadInfo table
        // and the VSP user id. A null or empty name is passed as an empty string in the
        // exact-match term.
        String fileNameNoExt = MethodUtils.getNameDeleteExt(name);
        List<AutoUploadInfo> listFileItem = LitePal.where("userId = ? and (name like ? or name = ?)",
                WorkApp.getVspUserMe().getUserId(), fileNameNoExt + "(%)%", StringUtils.isEmptyOrNull(name) ? "" : name).find(AutoUploadInfo.class);
        String newName = name;
        if (listFileItem != null && listFileItem.size() != 0) {
            List<Object> resuList = getAutoUploadNewName(listFileItem, fileNameNoExt, 0);
            // 处理特殊字符
            fileNameNoExt = StringUtils.replaceSpecial(resuList.get(1).toString());
            newName = fileNameNoExt + "." + MethodUtils.getExtension(name);
        }
        return newName;
    }

    /**
     * 获取自动上传文件名称
     */
    public static List<Object> getAutoUploadNewName(List<AutoUploadInfo> fileItems, String fileName, int index) {
        // Same search as the private UploadInfo version, but over AutoUploadInfo rows and public.
        // It also returns [index, name].
        List<Object> resuList = new ArrayList<>();
        // 拼接的名称
        String spliceName = fileName + (index == 0 ? "" : "(" + index + ")");
        // 遍历列表，如果有名字相同，名加1后，递归
        resuList.add(index);
        resuList.add(spliceName);
        if (fileItems != null && fileItems.size() != 0) {
            for (AutoUploadInfo item : fileItems) {
                if (spliceName.equals(MethodUtils.getNameDeleteExt(item.getName()))) {
                    return getAutoUploadNewName(fileItems, fileName, index + 1);
                }
            }
        }
        return resuList;
    }

    /**
     * Only the write lock is ever taken. It therefore works as a plain mutual-exclusion lock
     * shared by all callers of the single instance.
     */
    private ReadWriteLock rwlock = new ReentrantReadWriteLock();

    // 获取备份根目录
    public String getBackupRootDir() {
        // The root folder name is the by_phone_model string formatted with the device model.
        // Devices of the same model therefore get the same folder name.
        return MethodUtils.getString(R.string.by_phone_model, MethodUtils.getModel());
    }

    /**
     * 创建或者获取目录
     */
    public void createOrGetDir(ListFileItem parentNode, String fileName, ListFileItem.CreateFileListener createFileListener) {
        // 判断远端文件夹下是否存在，如果存在就忽略，如果不存在就创建
        List<ListFileItem> listFileItem = LitePal.where("vistorId = ? and parentNodeID = ? and fileName = ?",
                WorkApp.getUserMe().getUserId(), parentNode.getFileID(), fileName).find(ListFileItem.class);
        // The lookup runs on the local ListFileItem table, matching the current user, the parent's
        // file id and the name. Only when nothing matches is parentNode.createFolder called with
        // the same listener.
        if (listFileItem.size() == 0) {
            LogUtils.d("新建备份的顶级目录!!!");
            createBackupDir(parentNode, fileName, createFileListener);
        } else {
            if (createFileListener != null) {
                // If several rows match, the first is used. On this path the listener is called
                // synchronously on the caller's thread.
                createFileListener.onSuccess(listFileItem.get(0));
            }
        }
    }


    /**
     * 创建备份目录
     */
    private void createBackupDir(ListFileItem parentNode, String fileName, final ListFileItem.CreateFileListener createFileListener) {
        parentNode.createFolder(fileName, createFileListener, false);
    }


    /**
     * 创建/获取 父节点id
     */
    public void createOrGetParentNodeId(final long updateTime, final ListFileItem.CreateFileListener createFileListener) {
        // Takes the write lock, then finds or creates the backup root under a new ListFileItem,
        // then a month folder inside it. The month folder is handed to createFileListener. The
        // lock stays held across both steps, so a second caller blocks in lock() until this chain
        // ends.
        try {
            LogUtils.d("UploadInfoUtils:加锁前 " + updateTime);
            // ReentrantReadWriteLock lets only the thread that holds the write lock release it.
            // Each unlock in the callbacks below therefore works only if that callback runs on the
            // thread that locked here.
            rwlock.writeLock().lock();
            LogUtils.d("UploadInfoUtils:加锁后 " + updateTime);
            createOrGetDir(new ListFileItem(), getBackupRootDir(), new ListFileItem.CreateFileListener() {
                @Override
                public void onSuccess(ListFileItem parentNode) {
                    LogUtils.d("onSuccess1");
                    // The month folder is named from updateTime in yyyy-MM form, so every
                    // updateTime in one month maps to the same folder.
                    createOrGetDir(parentNode, StringUtils.longToString(updateTime, "yyyy-MM"), new ListFileItem.CreateFileListener() {
                        @Override
                        public void onSuccess(ListFileItem parentNode) {
                            LogUtils.d("onSuccess2");
                            // The outer listener is called before unlock, so its callback runs
                            // while the lock is still held.
                            if (createFileListener != null) {
                                createFileListener.onSuccess(parentNode);
                            }
                            LogUtils.d("UploadInfoUtils:释放锁前 " + updateTime);
                            // Each terminal callback releases the lock. The chain must end in one
                            // of them, or later callers stay blocked.
                            rwlock.writeLock().unlock();
                            LogUtils.d("UploadInfoUtils:释放锁后 " + updateTime);
                        }

                        @Override
                        public void onError(String errorMsg, int errorCode) {
                            LogUtils.d("onError2");
                            if (createFileListener != null) {
                                createFileListener.onError(errorMsg, errorCode);
                            }
                            LogUtils.d("UploadInfoUtils:释放锁前 " + updateTime);
                            rwlock.writeLock().unlock();
                            LogUtils.d("UploadInfoUtils:释放锁后 " + updateTime);
                        }
                    });
                }

                @Override
                public void onError(String errorMsg, int errorCode) {
                    LogUtils.d("onError1");
                    if (createFileListener != null) {
                        createFileListener.onError(errorMsg, errorCode);
                    }
                    LogUtils.d("UploadInfoUtils:释放锁前 " + updateTime);
                    rwlock.writeLock().unlock();
                    LogUtils.d("UploadInfoUtils:释放锁后 " + updateTime);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            rwlock.writeLock().unlock();
            if (createFileListener != null) {
                // Exceptions thrown synchronously are reported with the _exception_unknown text
                // and code -1.
                createFileListener.onError(MethodUtils.getString(R.string._exception_unknown), -1);
            }
        }
    }


    public void insertBackupCompleteTime() {
        LogUtils.d("insertBackupCompleteTime");
        // The current time in milliseconds is set on the user setting, and the object returned by
        // that setter is written back through setUserSetting.
        WorkApp.getContext().setUserSetting(WorkApp.getContext().getUserSetting().
                setLastBackupPhotoComplete(System.currentTimeMillis()));
    }

    public String getBackUpCompleteTime() {
        return MethodUtils.format_yyyy_MM_dd_HH_mm(WorkApp.getContext().getUserSetting().getLastBackupPhotoComplete());
    }


    /**
     * Free space is checked first, so on a device with under 10 MiB free (10 * 1024 * 1024 =
     * 10,485,760 bytes) a missing file still yields 6008. VaSdkCodeToString.codeToString maps 6008
     * to phone_strogae_is_lower and 6004 to file_is_not_found.
     */
    public int speacialCode(String path, int errorCode) {
        if (CMPhoneUtils.getFreeSpace(FileConstants.ABSOLUTE_SDPATH) < 10 * 1024 * 1024L) { // Sd卡剩余空间小于10M
            return 6008;
        } else if (!new File(path).exists()) { // 文件不存在
            return 6004;
        }
        // The caller's code is passed through unchanged only when neither local condition applies.
        return errorCode;
    }

    public static void setImage(Context mContext, ImageView imageView, UploadInfo item) {
        // Type 1 loads the thumbnail path if one is set, otherwise the local file. Type 2 needs a
        // thumbnail. Any other type, or type 2 with no thumbnail, shows an icon chosen from the
        // name's extension.
        if (item.getType() == 1) {
            Glide.with(mContext).load(StringUtils.isEmptyOrNull(item.getLocalThumbPath()) ? item.getLocalPath() : item.getLocalThumbPath()).
                    apply(WorkApp.workApp.getCustomGlideOptions().getSmallListImage()).into(imageView);
        } else if (item.getType() == 2 && !StringUtils.isEmptyOrNull(item.getLocalThumbPath())) {
            Glide.with(mContext).load(item.getLocalThumbPath()).apply(WorkApp.workApp.getCustomGlideOptions().getSmallListVideo()).into(imageView);
        } else {
            imageView.setImageResource(CMExtensionUtils.getInstance().getDrawableIdV2ByExt(MethodUtils.getExtension(item.getName())));
        }
    }

}
