/*
 * Turns the saved "orderType" preference into a SQL ORDER BY fragment for LitePal queries; when
 * the key is missing the default 1 gives "updateTime desc".
 */
package com.brilavia.wallet.manager.cloud;

import com.aldalio.global.WorkApp;

public class OrderTypeUtils {
    public static String getOrderTypeQuery() {
        int orderType = WorkApp.getCustomShare().getInt("orderType", 1);
        StringBuffer sortBy = new StringBuffer();
        switch (orderType) {
            case 1:
                //时间降序
                sortBy.append("updateTime desc");
                break;
            case 2:
                //时间升序
                sortBy.append("updateTime asc");
                break;
            case 3:
                //名称降序
                sortBy.append("fileName desc");
                break;
            case 4:
                //名称升序
                sortBy.append("fileName asc");
                break;
        }
        return sortBy.toString();
    }

}
