package com.brilavia.library.base.config;

/**
 * Language of the running app, set by WorkApp at start and when the user changes it.
 */
public class LanuageConfig {

    /**
     * True when the app runs in Chinese; server messages and labels then take their Chinese text.
     */
    public static boolean isZn = false;
}
