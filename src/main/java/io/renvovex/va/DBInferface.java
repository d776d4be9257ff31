/*
 * Defines an abstract store for file-list records (ListFileItem): creating, renaming, moving and
 * removing entries and folders, querying the children of a parent item, paging, counting and
 * saving a list version number. Callers reach one shared implementation through getInstance, which
 * falls back to a LitePalDbManager. A subclass built with the one-argument constructor can install
 * itself first instead.
 */
package io.renvovex.va;

import com.brilavia.base.model.PageReq;
import com.brilavia.wallet.manager.cloud.LitePalDbManager;
import com.brilavia.wallet.mvp.model.db.ListFileItem;

import java.util.List;

public abstract class DBInferface {
    /**
     * Shared instance. Once it is non-null, neither getInstance nor the one-argument constructor
     * replaces it.
     */
    public static DBInferface dbManager;

    public boolean State = false;

    protected DBInferface() {

    }

    /**
     * Installs the given manager as the shared instance only when none exists; otherwise the
     * earlier one stays.
     */
    protected DBInferface(DBInferface manager) {
        if (dbManager == null) {
            dbManager = manager;
        }
    }

    public static DBInferface getInstance() {
        // The null check and the creation run under the class lock, so concurrent first callers
        // create only one LitePalDbManager.
        synchronized (DBInferface.class) {
            if (dbManager == null) {
                dbManager = new LitePalDbManager();
            }
        }
        return dbManager;
    }

    public abstract boolean createFileInfo(String targetId, String targetDirId, String srcFileName, int srcFileType,
                                           String targetPath, long fileSize, String firstHashId, long encryptedFileSize,
                                           String encryptedFileHashId, int status, String bName, String deviceInfo,
                                           String description, boolean isDir, int taskCreateType, String toBName,
                                           String remark, boolean isAutoUpload, String parentPath, long time,
                                           int isAutoUploadIcon, int isPrivite, int isEncryped, int isHidden,
                                           String extra1, String extra2, String extra3);

    /**
     * Paired with findVspFileListVersion, which reads back the value stored here.
     */
    public abstract boolean saveVspFileListVersion(long lastVersion);

    public abstract long findVspFileListVersion();

    public abstract boolean updateFileName(String targetId, String newName, long modifyTime);

    public abstract boolean moveFilePath(String targetId, String toTargetId, long modifyTime);

    public abstract boolean removeFileInfo(String targetId);

    /**
     * The order and orderType arguments select sorting; the other overload takes neither.
     */
    public abstract List<ListFileItem> findFileObjectForParentID(final ListFileItem item, int order, int orderType);

    public abstract List<ListFileItem> findFileObjectForParentID(final ListFileItem item);

    public abstract List<ListFileItem> findAllFileList();

    public abstract ListFileItem findByID(String targetId);

    public abstract List<ListFileItem> findFolderForParentID(final ListFileItem item);

    public abstract boolean createFolder(String targetId, String targetDirId, String targetName, long time);

    public abstract boolean createFolder(String targetId, String targetDirId, String targetName, long time, String toBName);

    public abstract boolean removeFolder(String filePathId);

    public abstract List<ListFileItem> findAllFileByParent(ListFileItem item, boolean isContainDir);

    public abstract List<ListFileItem> findAllFolderByParent(ListFileItem item);

    public abstract List<ListFileItem> findAllByPage(PageReq pageReq);

    public abstract int findCount(ListFileItem item);
}
