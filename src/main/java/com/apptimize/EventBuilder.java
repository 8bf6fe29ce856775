/*
 * Builder part for timed events, holding start and end milliseconds that stay zero until set.
 */
package com.apptimize;

abstract class EventBuilder<T extends EventBuilder<T>> extends EmptyEventBuilder<T> {
    private long startMillis;
    private long endMillis;

    T startMillis(long startMillis) {
        this.startMillis = startMillis;
        return self();
    }

    T endMillis(long endMillis) {
        this.endMillis = endMillis;
        return self();
    }

    long _getStartMillis() {
        return startMillis;
    }

    long _getEndMillis() {
        return endMillis;
    }

    /**
     * End minus start, so startMillis(100) with endMillis(350) gives 250; the result is negative
     * if end is before start.
     */
    long _getElapsedMillis() {
        return endMillis - startMillis;
    }
}
