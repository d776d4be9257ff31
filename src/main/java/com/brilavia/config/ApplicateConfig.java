package com.brilavia.config;

/**
 * App-wide settings kept in memory.
 */
public class ApplicateConfig {

    /**
     * How file lists show their rows: 5 grid, 6 list. WorkApp restores the saved "showType" at
     * start; the list screens save it when the user switches.
     */
    public static int SHOW_TYPE = 6;
}
