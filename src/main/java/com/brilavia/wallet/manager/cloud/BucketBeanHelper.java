/*
 * Gives one shared instance, made through double-checked locking on a volatile field, that reads
 * the backup bucket ids from the app's user settings.
 */
package com.brilavia.wallet.manager.cloud;

import com.aldalio.global.WorkApp;

import java.util.ArrayList;
import java.util.List;

public class BucketBeanHelper {

    private BucketBeanHelper() {

    }

    private static volatile BucketBeanHelper instance;

    public static BucketBeanHelper getInstance() {
        if (instance == null) {
            synchronized (BucketBeanHelper.class) {
                if (instance == null) {
                    instance = new BucketBeanHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户设置中的backBucketIds, 为空时返回空列表
     */
    public List<String> findBakBucketIds() {
        List<String> backBucketIds = WorkApp.getContext().getUserSetting().getBackBucketIds();
        if (backBucketIds == null) {
            // A new list on each null case, so callers can add to it without touching the
            // settings.
            return new ArrayList<>();
        }
        return backBucketIds;
    }
}
