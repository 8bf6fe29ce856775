/*
 * An experiment value whose type is always String, so the cast in getStringValue holds for values
 * made through this constructor.
 */
package com.apptimize;

public class StringExperimentValue extends ExperimentValue {
    public StringExperimentValue(boolean usesDefault, String value) {
        super(String.class, usesDefault, value);
    }

    String getStringValue() {
        return (String) getValue();
    }
}
