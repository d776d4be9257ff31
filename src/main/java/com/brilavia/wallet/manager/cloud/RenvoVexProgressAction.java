/*
 * Repeats the parent's unpacking but without its try/catch. A non-Boolean first element or a
 * non-Integer third element therefore throws out of call instead of being turned into fail.
 */
package com.brilavia.wallet.manager.cloud;

import java.util.List;

public abstract class RenvoVexProgressAction extends RenvoVexAction {

    @Override
    public void call(List<Object> list) {
        //数据为空
        if (list == null || list.size() == 0) {
            fail("No set Result", -1);
            return;
        }
        boolean success = (boolean) list.get(0);

        String info = "No Mesage";
        int code = -1;
        int size = list.size();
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
    }
}
