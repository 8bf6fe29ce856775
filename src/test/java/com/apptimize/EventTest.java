/*
 * Checks that each built event serializes its type, name, own field and an empty extras object. It
 * also checks that the no-op reporter returns nothing and hands out a new pending list on each
 * call.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class EventTest {
    /**
     * Checks the type against the expected number, the name, and that extras has no entries.
     */
    private static void assertEvent(AbstractEvent event, int type) throws Exception {
        JSONObject json = event.toJson();
        assertEquals(type, json.getInt("type"));
        assertEquals("", json.getString("name"));
        assertEquals(0, json.getJSONObject("extras").length());
    }

    @Test
    public void eventsWriteTypeNameFieldsAndExtras() throws Exception {
        AbstractEvent counter = CounterEvent.create().timestamp(1000).value(5).build();
        assertEvent(counter, 10);
        // The counter's field carries the value 5 given to its builder.
        assertEquals(5, counter.toJson().getLong(""));

        AbstractEvent timing = TimingEvent.create().startMillis(100).endMillis(350).build();
        assertEvent(timing, 11);
        // The timing field is end minus start: 350 - 100 = 250.
        assertEquals(250, timing.toJson().getLong(""));

        AbstractEvent noop = NoopEvent.create().build();
        assertEvent(noop, 4);
        // Exactly three keys, name, type and extras, so the no-op event writes no fields of its
        // own.
        assertEquals(3, noop.toJson().length());
    }

    @Test
    public void noOpStatsReporterReportsNothing() {
        StatsReporter reporter = new NoOpStatsReporter(new StatsManager());
        List<JSONObject> pending = reporter.getPendingEvents();
        pending.add(new JSONObject());
        // Changing the returned list leaves later calls unaffected; each call returns a new, empty
        // list.
        assertNotSame(pending, reporter.getPendingEvents());
        assertTrue(reporter.getPendingEvents().isEmpty());
        assertNull(reporter.getValue("anything"));
        assertNull(reporter.getSummary());
        assertEquals(0, reporter.getCount());
    }
}
