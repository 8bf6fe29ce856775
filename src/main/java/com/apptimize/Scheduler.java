/*
 * Runs each task once after a fixed delay on the given executor; repetition is up to the task, as
 * TaskCallback shows by rescheduling itself.
 */
package com.apptimize;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Scheduler {
    private final ScheduledExecutorService executor;
    private final long delayMillis;

    public Scheduler(ScheduledExecutorService executor, long delayMillis) {
        this.executor = executor;
        this.delayMillis = delayMillis;
    }

    void schedule(Runnable task) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
