/*
 * Deque whose add drops the oldest element once a set size is reached.
 */
package com.welraro.util.general;

import java.util.ArrayDeque;

import org.jetbrains.annotations.NotNull;

public class FixedSizeQueue<T> extends ArrayDeque<T> {
    private final int limit;

    public FixedSizeQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(@NotNull T e) {
        // Evicting the head first keeps the size at limit.
        if (size() == limit) {
            removeFirst();
        }

        return super.add(e);
    }
}
