/*
 * Returns the element at fixed index four of the current thread's stack trace.
 */
package com.brilavia.library.base.util;

public class CMOtherUtils {

    /**
     * 获取当前栈方法信息
     */
    public static StackTraceElement getCallerStackTraceElement() {
        //4是获取栈方法的标记位
        return Thread.currentThread().getStackTrace()[4];
    }

}
