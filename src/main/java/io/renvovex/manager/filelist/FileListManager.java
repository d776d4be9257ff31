/*
 * Singleton front end that forwards virtual file-list operations to VspFileListManager, each
 * tagged with an operation name string. Some methods wrap the call in newRequest on that manager
 * and pass true to appendHandle. Others call appendHandle or appendHandleMult directly with false.
 * Move first checks the target folder in the local database and may answer the listener itself
 * without queuing anything.
 */
package io.renvovex.manager.filelist;

import com.brilavia.wallet.manager.cloud.VspFileListManager;
import com.brilavia.wallet.mvp.model.db.ListFileItem;

import io.renvovex.va.DBInferface;

import java.util.List;

/**
 * 文件列表管理类
 */
public class FileListManager {
    /**
     * The volatile field makes the instance fully published before another thread can see it as
     * non-null.
     */
    private static volatile FileListManager instance;
    private VspFileListManager vspFileListManager;

    private FileListManager() {
        vspFileListManager = VspFileListManager.getInstance();
    }

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists, and the second check inside the lock stops two threads from both constructing it.
     */
    public static FileListManager getInstance() {
        if (instance == null) {
            synchronized (FileListManager.class) {
                if (instance == null) {
                    instance = new FileListManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加文件到虚拟文件列表
     */
    public void AddFileToFileList(ListFileItem listFileItem, FileListListener listener) {
        // The append runs inside a newRequest callback with the flag true, while
        // AddFolderToFileList below calls appendHandle directly with false.
        VspFileListManager.getInstance().newRequest(o ->
                vspFileListManager.appendHandle(listFileItem, listener, "AddFileToFileList", 0, true));
    }

    /**
     * 创建文件夹
     */
    public void AddFolderToFileList(ListFileItem listFileItem, FileListListener listener) {
        vspFileListManager.appendHandle(listFileItem, listener, "AddFolderToFileList", 0, false);
    }

    /**
     * 修改名称
     */
    public void EditName(ListFileItem listFileItem, FileListListener listener) {
        VspFileListManager.getInstance().newRequest(o ->
                vspFileListManager.appendHandle(listFileItem, listener, "EditName", 0, true));

    }

    /**
     * 移动文件到某个文件夹，tempId 为目标文件夹，"0" 表示根目录
     */
    public void Move(ListFileItem listFileItem, FileListListener listener) {
        // Looks up the destination folder by tempId; for "0", the root, a null result is accepted
        // and the move goes ahead.
        ListFileItem item = DBInferface.dbManager.findByID(listFileItem.tempId);
        if (!"0".equals(listFileItem.tempId)) {
            if (item == null) {
                // Every listener callback here is guarded, so a null listener is allowed and
                // failures are then silent.
                if (listener != null)
                    listener.stateChange(FileListListener.State.Failure, 600024, "目标文件不存在");
                return;
            }
        }

        // Rejects a destination that exists but is not a folder, with code 600023.
        if (item != null && !item.isFolder()) {
            if (listener != null)
                listener.stateChange(FileListListener.State.Failure, 600023, "目标位置不是文件夹");
            return;
        }
        // If the item's parent is already the destination, success is reported with code 0 and no
        // request is queued.
        if (item != null && item.getFileID().equals(listFileItem.getParentNodeID())) {
            if (listener != null)
                listener.stateChange(FileListListener.State.Complete, 0, "已经在当前目录下,成功");
            return;
        }

        // The request is queued only after all three checks above have passed.
        VspFileListManager.getInstance().newRequest(o ->
                vspFileListManager.appendHandle(listFileItem, listener, "Move", 0, true));
    }

    /**
     * 把文件夹id放到删除虚拟文件夹任务列表中
     */
    public void RemoveFolderForCurrenThread(ListFileItem listFileItem, FileListListener listener) {
        vspFileListManager.appendHandle(listFileItem, listener, "RemoveFolder", 0, false);
    }

    /**
     * 删除虚拟文件
     */
    public void RemoveFileForCurrenThread(List<ListFileItem> listFileItems, FileListListener listListener) {
        vspFileListManager.appendHandleMult(listFileItems, listListener, 0, false, "RemoveFile");
    }

    /**
     * 移动文件
     */
    public void MoveFileForCurrentThread(List<ListFileItem> listFileItems, FileListListener listListener) {
        vspFileListManager.appendHandleMult(listFileItems, listListener, 0, false, "Move");
    }

    /**
     * 虚拟硬盘添加文件到虚拟文件列表
     */
    public void addFileForCurrentThread(ListFileItem listFileItem, FileListListener listener) {
        vspFileListManager.appendHandle(listFileItem, listener, "AddFileToFileList", 0, false);
    }
}
