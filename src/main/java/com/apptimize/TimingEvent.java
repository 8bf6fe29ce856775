/*
 * Records a timed span: the EventBuilder from create supplies start, end and elapsed milliseconds.
 * The constructor copies them and writeFields writes them as three longs; extras stay empty.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class TimingEvent extends AbstractEvent {

    private long startMillis;
    private long endMillis;
    private long elapsedMillis;

    private static final String eventName = "".intern();

    public static EventBuilder<?> create() {
        return new EventBuilderImpl();
    }

    protected TimingEvent(final EventBuilder<?> builder) {
        super(builder);
        startMillis = builder._getStartMillis();
        endMillis = builder._getEndMillis();
        // Elapsed time is taken from the builder as given, not computed here, so it is never
        // checked against end minus start.
        elapsedMillis = builder._getElapsedMillis();
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("".intern(), startMillis);
        json.put("".intern(), endMillis);
        json.put("".intern(), elapsedMillis);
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
        return 11;
    }

}
