/*
 * Sends queued JSON messages as HTTP name-value pairs. flush drains the owning queue in one
 * synchronized take and runs one dispatch task per message. doDispatch turns a single message into
 * pairs for the transport. The constructor starts a ScheduleRunner on the scheduler, and through
 * TaskCallback that flushes and then reschedules after each delay.
 */
package com.apptimize;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EventDispatcher2 {
    private final EventQueue queue;
    private final HttpTransport transport;
    private final URI uri;
    /**
     * Built with this dispatcher, so every dispatch task it is given is tied back to this
     * dispatcher.
     */
    private final MessageHandler handler = new MessageHandler(this);

    EventDispatcher2(EventQueue queue, HttpTransport transport, URI uri, Scheduler scheduler) {
        this.queue = queue;
        this.transport = transport;
        this.uri = uri;
        new ScheduleRunner(this, scheduler).run();
    }

    public void flush() {
        for (JSONObject message : queue.takeAll()) {
            new MessageDispatchTask(handler, message).run();
        }
    }

    void doDispatch(JSONObject message) {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        // Every value is sent as its optString text, so a number 1 goes out as "1".
        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
            String key = keys.next();
            pairs.add(new BasicNameValuePair(key, message.optString(key)));
        }
        // Each request gets its own new RequestSettings.
        transport.execute(uri, new RequestSettings(), pairs);
    }
}
