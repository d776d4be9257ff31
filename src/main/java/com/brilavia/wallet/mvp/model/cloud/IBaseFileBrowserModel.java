/*
 * Describes one entry in a file browser list, file or folder, with its remote ids, name, time,
 * size, local paths and download state. CompleteFileModel implements it, and Serializable lets
 * entries go through Java serialization.
 */
package com.brilavia.wallet.mvp.model.cloud;

import com.brilavia.base.adapter.BaseMultiItemEntity;
import com.brilavia.wallet.mvp.model.db.ListFileItem;

import java.io.Serializable;

public interface IBaseFileBrowserModel extends BaseMultiItemEntity,Serializable {
    ListFileItem getFileInfo();

    String getFileId();

    String getPathId();

    String getName();

    long getUpdateTime();

    int getType();

    boolean isFile();

    String getLocalPath();

    String getLocalThumbPath();

    long getSize();

    boolean isDownload();

    String getFileType();
}
