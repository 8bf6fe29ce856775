package com.apptimize;

/**
 * Flushes the runner's dispatcher, then runs the runner again to schedule the next flush.
 */
class TaskCallback implements Runnable {
    final ScheduleRunner runner;

    TaskCallback(ScheduleRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        runner.eventDispatcher.flush();
        runner.run();
    }
}
