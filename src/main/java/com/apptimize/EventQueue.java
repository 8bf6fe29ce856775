/*
 * add and takeAll both lock the queue, so a message added during a flush is kept for the next
 * flush rather than lost or sent twice.
 */
package com.apptimize;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Messages waiting to be sent; its dispatcher sends them to the URI through the transport.
 */
public class EventQueue {
    private final List<JSONObject> pending = new ArrayList<>();
    private final EventDispatcher2 dispatcher;

    public EventQueue(HttpTransport transport, URI uri, Scheduler scheduler) {
        // The dispatcher is built here, so each queue has its own dispatcher tied to its own
        // transport and URI.
        dispatcher = new EventDispatcher2(this, transport, uri, scheduler);
    }

    public synchronized void add(JSONObject message) {
        pending.add(message);
    }

    synchronized List<JSONObject> takeAll() {
        // Copies and then clears under one lock, so each message is handed out once; an empty
        // queue yields an empty list.
        List<JSONObject> taken = new ArrayList<>(pending);
        pending.clear();
        return taken;
    }

    EventDispatcher2 getDispatcher() {
        return dispatcher;
    }
}
