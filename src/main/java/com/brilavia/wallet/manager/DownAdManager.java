/*
 * Declares one public no-argument method whose body does nothing.
 */
package com.brilavia.wallet.manager;

public class DownAdManager {

    public void loadAdFromWeb(){

    }
}
