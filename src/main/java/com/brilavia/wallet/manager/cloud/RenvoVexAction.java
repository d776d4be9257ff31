/*
 * Routes a result list to success or fail. Any exception thrown while unpacking, or from the
 * success or fail call itself, ends as fail with a localized message and code -1.
 */
package com.brilavia.wallet.manager.cloud;

import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

import java.util.List;

import rx.functions.Action1;

/**
 * Unpacks [success flag, message, code], as RenvoVexSubscribe.setResult builds it, and routes to
 * success or fail.
 */
public abstract class RenvoVexAction implements Action1<List<Object>> {

    protected abstract void success(String info);

    protected abstract void fail(String info, int code);

    @Override
    public void call(List<Object> list) {
        try {
            //数据为空
            if (list == null || list.size() == 0) {
                fail("No set Result", -1);
                return;
            }
            // The cast throws if element 0 is null or not a Boolean, and the catch below handles
            // it.
            boolean success = (boolean) list.get(0);
            String info = "No Mesage";
            int code = -1;
            int size = list.size();
            // For example, [false, "timeout"] has size 2, so this calls fail("timeout", -1). A
            // null second element gives "" rather than "No Mesage".
            if (size > 1) {
                info = list.get(1) == null ? "" : list.get(1).toString();
            }
            if (size > 2) {
                code = (int) list.get(2);
            }
            if (success) {
                success(info);
            } else {
                fail(info, code);
            }
        } catch (Exception exception) {
            // This can also run after success has started, if success itself threw.
            fail(MethodUtils.getString(R.string.data_is_error), -1);
        }
    }
}
