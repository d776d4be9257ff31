package com.prirovia.base.core.coretypes;

import java.util.Date;

/**
 * Ledger times count seconds from 2000-01-01T00:00:00Z, 946684800 seconds after the Unix epoch.
 */
public class RippleDate extends Date {
    public static final long RIPPLE_EPOCH_SECONDS_OFFSET = 946684800L;

    private RippleDate(long millis) {
        super(millis);
    }

    public static RippleDate fromSecondsSinceRippleEpoch(Number seconds) {
        return new RippleDate((seconds.longValue() + RIPPLE_EPOCH_SECONDS_OFFSET) * 1000L);
    }
}
