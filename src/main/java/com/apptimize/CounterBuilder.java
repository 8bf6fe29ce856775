/*
 * Builder part holding a timestamp and a value, both zero until set; each setter returns self() so
 * chained calls keep the concrete builder type.
 */
package com.apptimize;

abstract class CounterBuilder<T extends CounterBuilder<T>> extends EmptyEventBuilder<T> {
    private long timestamp;
    private long value;

    T timestamp(long timestamp) {
        this.timestamp = timestamp;
        return self();
    }

    T value(long value) {
        this.value = value;
        return self();
    }

    long _getTimestamp() {
        return timestamp;
    }

    long _getValue() {
        return value;
    }
}
