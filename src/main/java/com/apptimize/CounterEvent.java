/*
 * Carries one counter sample: the builder from create supplies a timestamp and a value, which the
 * constructor copies once, and writeFields emits both as longs under fixed keys; extras stay
 * empty.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class CounterEvent extends AbstractEvent {

    private long sampleTimestamp;
    private long sampleValue;

    private static final String eventName = "".intern();

    public static CounterBuilder<?> create() {
        return new CounterBuilderImpl();
    }

    protected CounterEvent(CounterBuilder<?> builder) {
        super(builder);
        sampleTimestamp = builder._getTimestamp();
        sampleValue = builder._getValue();
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("".intern(), sampleTimestamp);
        json.put("".intern(), sampleValue);
    }


    @Override
    protected void writeExtras(JSONObject ex) throws JSONException {
    }

    @Override
    protected String getEventName() {
        return eventName;
    }

    @Override
    protected int getEventType() {
        // Code 10 separates counter events from timing (11) and noop (4) events.
        return 10;
    }

}
