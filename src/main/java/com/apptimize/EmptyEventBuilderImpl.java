/*
 * A builder with no fields of its own; self returns this, and build wraps the builder in a
 * NoopEvent.
 */
package com.apptimize;

class EmptyEventBuilderImpl extends EmptyEventBuilder<EmptyEventBuilderImpl> {
    @Override
    EmptyEventBuilderImpl self() {
        return this;
    }

    @Override
    NoopEvent build() {
        return new NoopEvent(this);
    }
}
