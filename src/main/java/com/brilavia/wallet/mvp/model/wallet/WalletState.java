/*
 * Maps integer wallet codes -1 to 2 onto four states. formate scans the values in order and falls
 * back to WALLET_NORMAL for an unknown code, so formate(5) yields WALLET_NORMAL.
 */
package com.brilavia.wallet.mvp.model.wallet;

public enum WalletState {

    WALLET_INIT(-1),//未创建

    WALLET_NORMAL(0),//正常， 未激活 , 未校验
    WALLET_ACTIVE(1),//已激活， 未校验
    WALLET_VERIFY(2),//已校验，

    ;

    private final int value;

    private WalletState(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    public static WalletState formate(int state) {
        for (WalletState item : WalletState.values()) {
            if (item.getValue() == state) {
                return item;
            }
        }
        return WALLET_NORMAL;
    }

}
