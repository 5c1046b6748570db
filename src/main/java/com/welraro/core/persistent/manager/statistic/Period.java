/*
 * Lists time windows from shortest to longest, each paired with a sampling interval in
 * milliseconds. Of picks the shortest window that covers the time elapsed since an epoch, and
 * toString swaps underscores for spaces before capitalizing.
 */
package com.welraro.core.persistent.manager.statistic;

import com.welraro.util.general.GeneralUtils;

public enum Period {
    ONE_HOUR(3600_000L, 120_000L), // 2 min
    TWENTY_FOUR_HOURS(24 * 3600_000L, 30 * 60_000L), // 30 min
    SEVEN_DAYS(7 * 24 * 3600_000L, 3 * 60 * 60_000L), // 3 hours
    THIRTY_DAYS(30 * 24 * 3600_000L, 12 * 60 * 60_000L), // 12 hours
    ONE_YEAR(365 * 24 * 3600_000L, 3 * 24 * 60 * 60_000L), // 3 days
    ALL(-1L, 7 * 24 * 60 * 60_000L), // 7 days
    ;

    private final long period;
    private final long interval;

    Period(long period, long interval) {
        this.period = period;
        this.interval = interval;
    }

    /**
     * Scans in declaration order, so constants must stay shortest first; an epoch two days old
     * gives d = 172,800,000, past TWENTY_FOUR_HOURS but under SEVEN_DAYS. ALL (-1) never matches a
     * past epoch and comes from the fallback.
     */
    static Period of(long epoch) {
        long d = System.currentTimeMillis() - epoch;
        for (Period p : values()) {
            if (d < p.period) return p;
        }
        return ALL;
    }

    @Override
    public String toString() {
        return GeneralUtils.capitalize(name().replaceAll("_", " "));
    }

    public long getPeriod() {
        return period;
    }

    public long getInterval() {
        return interval;
    }
}
