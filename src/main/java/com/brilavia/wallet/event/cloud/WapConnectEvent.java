/*
 * Holds five independent transfer-kind flags, all false after construction, which are set directly
 * on the public fields.
 */
package com.brilavia.wallet.event.cloud;

//接受到无网络链接，进行的通知移动网络连接
public class WapConnectEvent {
    public boolean isUpload=false;
    public boolean isDownload=false;
    public boolean isAutoUpload=false;
    public boolean isAutoQQUpload=false;
    public boolean isAutoWechatUpload=false;
    public WapConnectEvent(){}
}
