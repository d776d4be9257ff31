/*
 * Ordered upload stages with fixed numeric ids, reported to the listener through
 * onProcessStateChange; the last two describe the outcome of the ARD lookup.
 */
package io.renvovex.manager.upload;

public enum UploadFileProcessState {
    Waiting(0),    //待开始状态
    Analysis(1),   //正在解析文件
    DataProcessing(2),   //正在处理数据
    Transmission(3),     //正在传输数据
    ModifyFileList(4),         //正在更改文件列表
    Complete(5),            //完成
    DATA_AUTH(6),
    CHANGE_ARD_ADDRESS(7), //获取到的ardModel地址已变更
    ARD_GET_SUCCESS(8); //已成功获取ardModel
    public int id;
    private UploadFileProcessState(int id){
        this.id=id;
    }
}
