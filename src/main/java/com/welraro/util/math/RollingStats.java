package com.welraro.util.math;

import java.util.concurrent.TimeUnit;

public class RollingStats {

    private double average = 0;
    private int count = 0;

    private long startTime;
    private final boolean startOnInput;

    /**
     * Computes a rolling average. Also counts the amount of samples added.
     * Also computes average per second, etc.
     */
    public RollingStats() {
        this(true);
    }

    /**
     * Computes a rolling average. (and average per second, etc)
     * @param startOnInput If true, average will start calculating from the first <code>add</code>. Otherwise, average must be explicitly started.
     */
    public RollingStats(boolean startOnInput) {
        this.startOnInput = startOnInput;
        start();
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Sets the start time to the current time.
     */
    public void start() {
        startTime = System.nanoTime();
    }

    public void clear() {
        average = 0;
        count = 0;
        start();
    }

    public void add(double value) {
        if (count == 0 && startOnInput) start();
        average = (average * count + value) / (count + 1);
        count++;
    }

    /**
     * @return The average value of all inputs, or {@link Double#NaN} if there are none.
     */
    public double getAverage() {
        return count == 0 ? Double.NaN : average;
    }

    public int size() {
        return count;
    }

    /**
     * Gets the rate per time unit (measured by elapsed time).
     * @param unit The unit of time to get the rate per.
     * @return The rate per time unit, or {@link Double#NaN} if required data is missing.
     */
    public double per(TimeUnit unit) {
        long elapsedNanos = System.nanoTime() - startTime;
        if (elapsedNanos <= 0 || count == 0) return Double.NaN;
        double elapsedInUnit = (double) elapsedNanos / unit.toNanos(1);
        return (average * count) / elapsedInUnit;
    }

}
