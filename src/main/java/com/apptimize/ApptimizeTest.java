package com.apptimize;

/**
 * A test whose variants are the public no-argument methods of the implementing class, found by name.
 */
public interface ApptimizeTest {
    void baseline();
}
