/*
 * Callback interface through which file-list operations report a State together with an error code
 * and message. FileListManager sends Failure and Complete through it directly.
 */
package io.renvovex.manager.filelist;

import java.util.EventListener;

public interface FileListListener extends EventListener {

    void stateChange(State state, int errCode, String errMsg);

    enum State {
        /**
         * 等待
         */
        Wait,
        /**
         * 进行中
         */
        Runing,
        /**
         * 暂停
         */
        Pause,
        /**
         * 完成
         */
        Complete,
        /**
         * 失败
         */
        Failure,
        /**
         * 创建虚拟文件列表成功
         */
        CreateVspFileListComplete
    }
}
