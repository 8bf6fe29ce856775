/*
 * Implements StatsReporter with methods that do nothing: flush and close are empty, lookups and
 * summaries return null, and counts are zero.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoOpStatsReporter implements StatsReporter {
	
	final StatsManager statsManager;
	
	public NoOpStatsReporter(StatsManager statsManager) {
		this.statsManager = statsManager;
	}
	
	@Override
	public void flush() {
	}
	
	@Override
	public void close() {
	}
	
	@Override
	public String getValue(String key) {
		return null;
	}
	
	@Override
	public List<JSONObject> getPendingEvents() {
		// A new empty list on each call, so callers can iterate without a null check.
		return new ArrayList<JSONObject>();
	}
	
	@Override
	public int getCount() {
		return 0;
	}
	
	@Override
	public JSONObject getSummary() {
		return null;
	}
}
