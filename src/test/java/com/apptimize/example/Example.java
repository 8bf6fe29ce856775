/*
 * Wires the library together end to end: a single-thread scheduler with a one-minute delay, a
 * printing transport, a store holding one string value, two queues sharing the transport and
 * scheduler, and a core over them. It then reads a variable, runs a test variant, records an
 * event, queues a message and flushes, printing each step.
 */
package com.apptimize.example;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import com.apptimize.ApptimizeCore;
import com.apptimize.ApptimizeTest;
import com.apptimize.ApptimizeVar;
import com.apptimize.EventQueue;
import com.apptimize.ExperimentStore;
import com.apptimize.HttpTransport;
import com.apptimize.Scheduler;
import com.apptimize.ServerResponse;
import com.apptimize.SessionHolder;
import com.apptimize.StringExperimentValue;

/**
 * Uses the library as an app would. The transport is the example's own: it prints what it is given,
 * standing where an app's HTTP client goes.
 */
public class Example {
    public static class Greeting implements ApptimizeTest {
        @Override
        public void baseline() {
            System.out.println("test ran: baseline");
        }

        public void friendly() {
            System.out.println("test ran: friendly");
        }
    }

    public static void main(String[] args) throws Exception {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // The delay is 60 000 ms, so the scheduled flush doesn't fire before the explicit
        // flushQueues below.
        Scheduler scheduler = new Scheduler(executor, 60_000);
        HttpTransport transport = (uri, settings, pairs) -> {
            System.out.println("sent to " + uri + ": " + pairs);
            return new ServerResponse();
        };
        // Map.of gives an immutable map, which the store keeps as is, so no values can be added to
        // it later.
        ExperimentStore store = new ExperimentStore("user-1", Map.of("button.color", new StringExperimentValue(false, "green")));
        EventQueue primaryQueue = new EventQueue(transport, URI.create("http://localhost/primary"), scheduler);
        EventQueue secondaryQueue = new EventQueue(transport, URI.create("http://localhost/secondary"), scheduler);
        ApptimizeCore core = new ApptimizeCore(store, null, new SessionHolder(), null, "example-app",
                primaryQueue, secondaryQueue, null);

        // The stored green has the matching type and isn't flagged usesDefault, so it is printed
        // instead of the default grey.
        System.out.println("button.color = " + core.getVariableValue(new ApptimizeVar<>("button.color", String.class, "grey", null)));
        // Runs the friendly method, looked up by name.
        core.runTestWithVariant(new Greeting(), "greeting", "friendly");
        core.recordEvent("opened");
        System.out.println("session history: " + core.getSessionHistory());
        primaryQueue.add(new JSONObject().put("event", "opened").put("user", core.getUserIdentifier()));
        core.flushQueues();
        // shutdownNow cancels the pending scheduled flushes, so the executor's thread doesn't keep
        // the JVM running.
        executor.shutdownNow();
    }
}
