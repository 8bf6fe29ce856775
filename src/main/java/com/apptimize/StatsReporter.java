/*
 * Contract for flushing and closing stats, and for reading values by key, pending events, a count
 * and a summary.
 */
package com.apptimize;

import java.util.List;

import org.json.JSONObject;

public interface StatsReporter {
    void flush();

    void close();

    String getValue(String key);

    List<JSONObject> getPendingEvents();

    int getCount();

    JSONObject getSummary();
}
