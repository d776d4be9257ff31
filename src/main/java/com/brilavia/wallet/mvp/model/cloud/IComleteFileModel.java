/*
 * Describes a finished-transfer file through read-only getters for its ids, name, creation time,
 * type, local paths and size, so different record types can be handled alike.
 */
package com.brilavia.wallet.mvp.model.cloud;

import com.brilavia.wallet.mvp.model.db.ListFileItem;

/**
 * 已完成文件的接口实体,方便转换成模块可复用的数据.
 */
public interface IComleteFileModel {

    ListFileItem getFileInfo();

    String getFileId();

    String getName();

    long getCreateTime();

    int getType();

    boolean isFile();

    String getLocalPath();

    String getLocalThumbPath();

    long getSize();
}
