/*
 * String constants naming miner versions. BindMinerModel.getStatusTypeDrawableId compares version
 * against them ignoring case, so "ANDROID" matches android.
 */
package com.brilavia.wallet.mvp.model.miner;

public class MinerType {
    /**
     * 安卓矿机:android
     * 大冰块矿机:largeminer
     * BTD矿机:boxminer
     * BTD矿机2:boxminer2
     * smart 云矿机 smartminer
     */

    public final static String android = "android";
    public final static String largeminer = "largeminer";
    /**
     * windows, Windows_ytj and Windows_yh have no branch there and get the default windows icons,
     * like any unknown value.
     */
    public final static String windows = "windows";
    public final static String boxminer = "boxminer";
    public final static String boxminer2 = "boxminer2";
    public final static String smartminer = "smartminer";
    public final static String Windows_ytj = "Windows_ytj";
    public final static String Windows_yh = "Windows_yh";
    public final static String linux = "linux";
    public final static String bm3miner = "bm3miner";
    public final static String bm4miner = "bm4miner";
    public final static String bm6miner = "bm6miner";
    public final static String bm7miner = "bm7miner";
    public final static String bm8miner = "bm8miner";
}
