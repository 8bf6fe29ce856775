/*
 * Serializes an event to JSON. toJson writes the subclass's name and type, then lets the subclass
 * add its own fields at the top level. It then nests whatever writeExtras adds under "extras",
 * which stays empty unless a subclass overrides writeExtras.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractEvent {

    protected AbstractEvent(EmptyEventBuilder<?> builder) {
    }

    protected abstract void writeFields(JSONObject json) throws JSONException;

    protected void writeExtras(JSONObject ex) throws JSONException {
    }

    protected abstract String getEventName();

    protected abstract int getEventType();

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", getEventName());
        json.put("type", getEventType());
        writeFields(json);
        JSONObject extras = new JSONObject();
        writeExtras(extras);
        json.put("extras", extras);
        return json;
    }
}
