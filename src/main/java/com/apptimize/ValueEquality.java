/*
 * Compares JSON-derived values recursively; null equals only null, and all other types fall back
 * to equals.
 */
package com.apptimize;

import java.util.List;
import java.util.Map;

/**
 * Compares the Java values of JSON: numbers by value, lists in order, maps key by key.
 */
class ValueEquality {
    static boolean areEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            // The double and long forms must both match. 1 and 1.0 are equal, but 1 and 1.5 are
            // not. Longs 2^53 and 2^53+1 have the same double, but their long forms tell them
            // apart.
            return x.doubleValue() == y.doubleValue() && x.longValue() == y.longValue();
        }
        if (a instanceof List && b instanceof List) {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            // Lengths are checked first, then elements in order, so [1, 2] and [2, 1] differ.
            if (x.size() != y.size()) {
                return false;
            }
            for (int i = 0; i < x.size(); i++) {
                if (!areEqual(x.get(i), y.get(i))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Map && b instanceof Map) {
            Map<?, ?> x = (Map<?, ?>) a;
            Map<?, ?> y = (Map<?, ?>) b;
            // Key sets must match exactly, so a key mapped to null on one side only makes the maps
            // unequal.
            if (!x.keySet().equals(y.keySet())) {
                return false;
            }
            for (Object key : x.keySet()) {
                if (!areEqual(x.get(key), y.get(key))) {
                    return false;
                }
            }
            return true;
        }
        return a == null ? b == null : a.equals(b);
    }
}
