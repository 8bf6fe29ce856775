/*
 * Root of the self-typed builder chain: self lets subclass setters return their own type, and
 * build makes the event.
 */
package com.apptimize;

abstract class EmptyEventBuilder<T extends EmptyEventBuilder<T>> {
    abstract T self();

    abstract AbstractEvent build();
}
