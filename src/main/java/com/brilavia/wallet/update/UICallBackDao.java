package com.brilavia.wallet.update;

/**
 * Callbacks of the web package update, all on the main thread.
 */
public interface UICallBackDao {

    /**
     * The check ended with the package up to date (responseCode is the HTTP status).
     */
    void onSuccess(long responseCode);

    void onFailure(String msg);

    /**
     * Called last, whatever the result.
     */
    void onFininsh();

    /**
     * false when a newer package starts downloading, true once it is unpacked.
     */
    void download(boolean status);
}
