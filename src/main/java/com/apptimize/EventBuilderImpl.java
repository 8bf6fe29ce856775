/*
 * The concrete timed-event builder; build wraps the builder in a TimingEvent.
 */
package com.apptimize;

class EventBuilderImpl extends EventBuilder<EventBuilderImpl> {
    @Override
    EventBuilderImpl self() {
        return this;
    }

    @Override
    TimingEvent build() {
        return new TimingEvent(this);
    }
}
