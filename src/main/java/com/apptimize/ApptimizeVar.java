/*
 * Immutable description of a variable: its key, Java type, default value and an expected value
 * string (the tests pass null here). VariableAccessor's getters read these fields.
 */
package com.apptimize;

public class ApptimizeVar<T> {
    final String key;
    final Class<T> type;
    final T defaultValue;
    final String expectedValue;

    public ApptimizeVar(String key, Class<T> type, T defaultValue, String expectedValue) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
        this.expectedValue = expectedValue;
    }
}
