/*
 * Checks the queues, their dispatchers and the core's flushing against a lambda transport that
 * records the URI and pairs of each request instead of sending anything. The first test uses an
 * hour's delay so only explicit flushes send; the second uses 20 ms and polls for the scheduled
 * flush. The executor is shut down after each test so pending scheduled flushes don't outlive it.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class EventQueueTest {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @After
    public void shutDown() {
        executor.shutdownNow();
    }

    private static HttpTransport recordingTo(List<String> sent) {
        return (uri, settings, pairs) -> {
            sent.add(uri + " " + pairs);
            return new ServerResponse();
        };
    }

    @Test
    public void flushQueuesSendsEachQueuesMessagesOnceInOrder() throws Exception {
        // Copy-on-write lists, because the scheduled flush can add from the executor's thread
        // while the test reads.
        List<String> primarySent = new CopyOnWriteArrayList<>();
        List<String> secondarySent = new CopyOnWriteArrayList<>();
        Scheduler scheduler = new Scheduler(executor, TimeUnit.HOURS.toMillis(1));
        EventQueue primary = new EventQueue(recordingTo(primarySent), URI.create("http://localhost/a"), scheduler);
        EventQueue secondary = new EventQueue(recordingTo(secondarySent), URI.create("http://localhost/b"), scheduler);
        // Only the two queues and the app name are given; flushQueues is the part under test.
        ApptimizeCore core = new ApptimizeCore(null, null, null, null, "app", primary, secondary, null);

        primary.add(new JSONObject().put("name", "first").put("count", 1));
        primary.add(new JSONObject().put("name", "second"));
        secondary.add(new JSONObject().put("name", "third"));
        core.flushQueues();
        // The second flush finds both queues empty, so nothing is sent twice.
        core.flushQueues();

        // Messages go out in the order added, each as its own request to its own queue's URI.
        assertEquals(List.of("http://localhost/a [name=first, count=1]", "http://localhost/a [name=second]"), primarySent);
        assertEquals(List.of("http://localhost/b [name=third]"), secondarySent);
    }

    @Test
    public void addedMessageIsSentByItselfAfterTheDelay() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        EventQueue queue = new EventQueue(recordingTo(sent), URI.create("http://localhost/a"), new Scheduler(executor, 20));
        queue.add(new JSONObject().put("name", "later"));
        // Polls up to 250 times at 20 ms each, about 5 seconds in all, and stops as soon as
        // something is sent.
        for (int i = 0; i < 250 && sent.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("http://localhost/a [name=later]"), sent);
    }
}
