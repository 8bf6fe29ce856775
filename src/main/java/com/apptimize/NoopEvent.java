/*
 * An event with no payload: its builder carries only the base fields and writeFields adds nothing.
 * It keeps AbstractEvent's writeExtras and reports type code 4.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class NoopEvent extends AbstractEvent {

    private static final String eventName = "".intern();

    public static EmptyEventBuilder<?> create() {
        return new EmptyEventBuilderImpl();
    }

    protected NoopEvent(EmptyEventBuilder<?> builder) {
        super(builder);
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
    }

    @Override
    protected String getEventName() {
        return eventName;
    }

    @Override
    protected int getEventType() {
        return 4;
    }
}
