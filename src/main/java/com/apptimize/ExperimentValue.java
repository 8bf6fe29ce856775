/*
 * Base record of a Java type, a flag saying whether the default applies, and the raw value;
 * subclasses fix the type, such as String.
 */
package com.apptimize;

public class ExperimentValue {
    private final Class<?> type;
    private final boolean usesDefault;
    private final Object value;

    ExperimentValue(Class<?> type, boolean usesDefault, Object value) {
        this.type = type;
        this.usesDefault = usesDefault;
        this.value = value;
    }

    Class<?> getType() {
        return type;
    }

    boolean usesDefault() {
        return usesDefault;
    }

    Object getValue() {
        return value;
    }
}
