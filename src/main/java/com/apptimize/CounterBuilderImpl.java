/*
 * The concrete counter builder: self returns this, and build passes the builder to a new
 * CounterEvent.
 */
package com.apptimize;

class CounterBuilderImpl extends CounterBuilder<CounterBuilderImpl> {
    @Override
    CounterBuilderImpl self() {
        return this;
    }

    @Override
    CounterEvent build() {
        return new CounterEvent(this);
    }
}
