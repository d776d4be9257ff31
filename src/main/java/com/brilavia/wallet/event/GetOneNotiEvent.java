/*
 * Has no fields, so an instance conveys meaning only through its class.
 */
package com.brilavia.wallet.event;

/**
 * Description: 获取网络通知
 */
public class GetOneNotiEvent {
    public GetOneNotiEvent(){}
}
