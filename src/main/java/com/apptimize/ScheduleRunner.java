/*
 * When run, gives the scheduler a fresh TaskCallback built around this runner, so each run
 * schedules one new callback.
 */
package com.apptimize;

class ScheduleRunner implements Runnable {
    final Scheduler scheduler;

    final EventDispatcher2 eventDispatcher;

    ScheduleRunner(EventDispatcher2 eventDispatcher, Scheduler scheduler) {
        this.eventDispatcher = eventDispatcher;
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.schedule(new TaskCallback(this));
    }
}
