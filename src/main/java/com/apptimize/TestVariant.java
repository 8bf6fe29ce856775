/*
 * An experiment value naming a test and the variant method to run, with its type set to
 * TestVariant. Implementing the info interface lets the store's getTestInfo return it.
 */
package com.apptimize;

public class TestVariant extends ExperimentValue implements ApptimizeTestInfo {
    private final String testName;
    private final String methodName;

    TestVariant(String testName, String methodName, boolean usesDefault, Object value) {
        super(TestVariant.class, usesDefault, value);
        this.testName = testName;
        this.methodName = methodName;
    }

    String getTestName() {
        return testName;
    }

    String getMethodName() {
        return methodName;
    }
}
