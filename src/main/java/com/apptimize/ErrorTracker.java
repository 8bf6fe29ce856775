/*
 * Counts each recorded error code in an EnumMap; merge starts a code at 1 and adds 1 per later
 * record, and codes never recorded read as 0.
 */
package com.apptimize;

import java.util.EnumMap;
import java.util.Map;

class ErrorTracker {
    private final Map<ErrorCode, Integer> counts = new EnumMap<>(ErrorCode.class);

    void record(ErrorCode code) {
        counts.merge(code, 1, Integer::sum);
    }

    int getCount(ErrorCode code) {
        return counts.getOrDefault(code, 0);
    }
}
