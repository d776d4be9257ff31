/*
 * Provides the folder name that BucketBean.compareTo looks for when it sorts matching albums
 * first.
 */
package com.brilavia.wallet.mvp.model.cloud;

/**
 * 默认相册自动备份.
 */
public interface BakDefault {
    String DCIM = "DCIM";
}
