/*
 * The in-memory state that the core reads and writes: experiment values by key, listeners told of
 * each recorded access, a time-ordered history of events and metrics, and one attribute map per
 * scope. The values map is the caller's own and is kept by reference, so later puts into it show
 * up in lookups, as the tests rely on. Readers of the history and the attributes get copies, so
 * changing what they receive leaves the store as it was.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the experiment values, the session history and the attributes in memory.
 */
public class ExperimentStore {
    private final String userIdentifier;
    private final Map<String, ExperimentValue> values;
    /**
     * Listeners are called in the order they were added, and duplicates are kept, so a listener
     * added twice hears each access twice.
     */
    private final List<Apptimize.OnExperimentRunListener> listeners = new ArrayList<>();
    /**
     * A TreeMap keyed by millisecond timestamp, so the history reads oldest first; all records
     * made in the same millisecond share one inner map.
     */
    private final Map<Long, Map<String, Object>> sessionHistory = new TreeMap<>();
    private final Map<AttributeScope, Map<String, Object>> scopedAttributes = new EnumMap<>(AttributeScope.class);

    public ExperimentStore(String userIdentifier, Map<String, ExperimentValue> values) {
        this.userIdentifier = userIdentifier;
        this.values = values;
    }

    /**
     * Returns null when the key has no value.
     */
    ExperimentValue lookup(String key) {
        return values.get(key);
    }

    String getUserIdentifier() {
        return userIdentifier;
    }

    void addExperimentRunListener(Apptimize.OnExperimentRunListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells every listener synchronously on the caller's thread; a listener that throws stops the
     * ones after it.
     */
    void recordAccess(String key) {
        for (Apptimize.OnExperimentRunListener listener : listeners) {
            listener.onExperimentRun(key);
        }
    }

    /**
     * The name is stored with a null value, so only its presence shows in the history.
     */
    void recordEvent(String eventName) {
        addToHistory(eventName, null);
    }

    void recordEvent(String eventName, double value) {
        addToHistory(eventName, value);
    }

    void recordMetric(String metricName, double value) {
        addToHistory(metricName, value);
    }

    void recordEventWithDetails(String eventName, EventDetails eventDetails, Map<String, Object> customArgs) {
        addToHistory(eventName, customArgs);
    }

    /**
     * A later record with the same name in the same millisecond replaces the earlier value.
     */
    private void addToHistory(String name, Object value) {
        sessionHistory.computeIfAbsent(System.currentTimeMillis(), time -> new HashMap<>()).put(name, value);
    }

    Map<Long, Map<String, Object>> getSessionHistory() {
        // Copies both map levels, but the stored values themselves, such as a customArgs map, are
        // shared.
        Map<Long, Map<String, Object>> copy = new TreeMap<>();
        sessionHistory.forEach((time, entry) -> copy.put(time, new HashMap<>(entry)));
        return copy;
    }

    void setUserAttribute(String name, Object value) {
        setScopedAttribute(AttributeScope.USER, name, value);
    }

    void setScopedAttribute(AttributeScope scope, String name, Object value) {
        // Goes through the bulk setter with a one-entry map, so single and bulk sets merge the
        // same way.
        setScopedAttributes(scope, Collections.singletonMap(name, value));
    }

    void setScopedAttributes(AttributeScope scope, Map<String, Object> attributes) {
        // Creates the scope's map on first use, then overwrites names already present and keeps
        // all others.
        scopedAttributes.computeIfAbsent(scope, s -> new HashMap<>()).putAll(attributes);
    }

    /**
     * Drops the whole scope, so a later read returns an empty map.
     */
    void clearScope(AttributeScope scope) {
        scopedAttributes.remove(scope);
    }

    Map<String, Object> getScopedAttributes(AttributeScope scope) {
        // Returns a new mutable copy, which is empty for a scope never set or since cleared.
        return new HashMap<>(scopedAttributes.getOrDefault(scope, Collections.emptyMap()));
    }

    /**
     * Keyed by test name, not store key. Values that are not variants are skipped, and if two
     * variants share a test name, the one later in the values map's iteration order wins.
     */
    Map<String, ApptimizeTestInfo> getTestInfo() {
        Map<String, ApptimizeTestInfo> testInfo = new HashMap<>();
        for (ExperimentValue value : values.values()) {
            if (value instanceof TestVariant) {
                testInfo.put(((TestVariant) value).getTestName(), (TestVariant) value);
            }
        }
        return testInfo;
    }
}
