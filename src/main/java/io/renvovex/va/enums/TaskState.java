/*
 * Lists task states, each carrying a fixed numeric id from 0 to 5 in declaration order.
 */
package io.renvovex.va.enums;

public enum TaskState {
    /**
     * 等待中
     */
    Waiting(0),
    /**
     * 运行中
     */
    Runing(1),
    /**
     * 暂停
     */
    Pause(2),
    /**
     * 结束
     */
    Over(3),
    /**
     * 异常
     */
    Abnormal(4),

    /**
     * 更换ARD地址
     */
    CHANGE_ARD_ADDRESS(5);

    public int id;

    TaskState(int id) {
        this.id = id;
    }
}
