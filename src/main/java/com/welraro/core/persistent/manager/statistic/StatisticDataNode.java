/*
 * Self-typed contract for statistic nodes that merge a same-type peer and report emptiness.
 */
package com.welraro.core.persistent.manager.statistic;

import com.welraro.util.general.Self;

public interface StatisticDataNode<S extends StatisticDataNode<S>> extends Self<S> {
    void merge(S other);

    boolean isEmpty();
}
