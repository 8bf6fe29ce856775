/*
 * Exercises the core against a store built on a map the test keeps, so putting into values changes
 * what the core sees partway through a test. Recorder logs which variant methods ran, and accessed
 * collects the keys the listener is told about. Together the tests pin down variant fallback,
 * variable defaults and mismatch counting, history and attribute round trips, test info, and
 * property checks.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class ApptimizeCoreTest {
    private final Map<String, ExperimentValue> values = new HashMap<>();
    private final ExperimentStore store = new ExperimentStore("user-1", values);
    private final SessionHolder sessionHolder = new SessionHolder();
    /**
     * The store and the session holder are the parts these tests observe; the other constructor
     * slots are null.
     */
    private final ApptimizeCore core = new ApptimizeCore(store, null, sessionHolder, null, "app", null, null, null);
    private final List<String> accessed = new ArrayList<>();

    /**
     * Public and static with public methods, so its variant methods can be found by name.
     */
    public static class Recorder implements ApptimizeTest {
        final List<String> ran = new ArrayList<>();

        @Override
        public void baseline() {
            ran.add("baseline");
        }

        public void variantA() {
            ran.add("variantA");
        }

        /**
         * An unchecked failure, which runTestWithVariant hands back rather than throwing.
         */
        public void failing() {
            throw new IllegalStateException("variant failed");
        }

        /**
         * Declares a checked exception; the test expects running it by name to fall back to
         * baseline.
         */
        public void checked() throws Exception {
            ran.add("checked");
        }
    }

    @Test
    public void runTestForKeyRunsTheStoredVariantOrBaseline() {
        Recorder test = new Recorder();
        // With nothing stored for the test, baseline runs and null comes back.
        assertNull(core.runTestForKey("colors", test));
        values.put("", new TestVariant("colors", "variantA", false, null));
        // With a variant stored, variantA runs, so ran ends as [baseline, variantA].
        assertNull(core.runTestForKey("colors", test));
        assertEquals(List.of("baseline", "variantA"), test.ran);
    }

    @Test
    public void runTestWithVariantFallsBackToBaselineOrHandsBackTheFailure() {
        core.addExperimentRunListener(accessed::add);
        Recorder test = new Recorder();
        // An unknown method name falls back to baseline.
        assertNull(core.runTestWithVariant(test, "colors", "missing"));
        // A method that declares a checked exception also falls back, so ran ends with two
        // baselines.
        assertNull(core.runTestWithVariant(test, "colors", "checked"));
        assertEquals(List.of("baseline", "baseline"), test.ran);
        // A variant that throws is returned, not thrown.
        RuntimeException failure = core.runTestWithVariant(test, "colors", "failing");
        assertTrue(failure instanceof IllegalStateException);
        // Across the three runs, the listener is told only once.
        assertEquals(List.of(""), accessed);
    }

    @Test
    public void getVariableValueReturnsTheStoredValueAndTellsTheListener() {
        core.addExperimentRunListener(accessed::add);
        values.put("color", new StringExperimentValue(false, "blue"));
        // A stored value of the right type wins over the default, whether the expected value is
        // null or matches it.
        assertEquals("blue", core.getVariableValue(new ApptimizeVar<>("color", String.class, "red", null)));
        assertEquals("blue", core.getVariableValue(new ApptimizeVar<>("color", String.class, "red", "blue")));
        // Each read is reported to the listener under the variable's key.
        assertEquals(List.of("color", "color"), accessed);
    }

    @Test
    public void getVariableValueFallsBackToTheDefault() {
        // With nothing stored, the default comes back.
        assertEquals("red", core.getVariableValue(new ApptimizeVar<>("color", String.class, "red", null)));
        values.put("color", new StringExperimentValue(false, "blue"));
        // A stored String read as Long returns the default 3 and counts one mismatch.
        assertEquals(Long.valueOf(3), core.getVariableValue(new ApptimizeVar<>("color", Long.class, 3L, null)));
        assertEquals(1, sessionHolder.getErrorTracker().getCount(ErrorCode.VARIABLE_MISMATCH));
        // An expected value of green against the stored blue also returns the default and brings
        // the count to 2.
        assertEquals("red", core.getVariableValue(new ApptimizeVar<>("color", String.class, "red", "green")));
        assertEquals(2, sessionHolder.getErrorTracker().getCount(ErrorCode.VARIABLE_MISMATCH));
        values.put("color", new StringExperimentValue(true, "blue"));
        // A stored value flagged usesDefault returns the default even though its type matches.
        assertEquals("red", core.getVariableValue(new ApptimizeVar<>("color", String.class, "red", null)));
    }

    @Test
    public void recordsHistoryAttributesAndTestInfo() {
        // Each record lands under its call time; merging every time slot's map gives one
        // name-to-value map however the calls share milliseconds.
        core.recordEvent("opened");
        core.recordMetric("spent", 2.5);
        core.recordEventWithDetails("bought", new EventDetails(), Collections.singletonMap("item", "hat"));
        Map<String, Object> recorded = new HashMap<>();
        core.getSessionHistory().values().forEach(recorded::putAll);
        // recordEvent stores a null value, so only the key's presence is checked.
        assertTrue(recorded.containsKey("opened"));
        assertEquals(2.5, recorded.get("spent"));
        assertEquals(Collections.singletonMap("item", "hat"), recorded.get("bought"));

        core.setUserAttribute("age", 30);
        core.setScopedAttributes(AttributeScope.USER, Collections.singletonMap("city", "Oslo"));
        // The single and bulk setters merge into the same USER map.
        assertEquals(Map.of("age", 30, "city", "Oslo"), core.getScopedAttributes(AttributeScope.USER));
        core.clearScope(AttributeScope.USER);
        // After clearing, a read is empty rather than null.
        assertTrue(core.getScopedAttributes(AttributeScope.USER).isEmpty());

        TestVariant variant = new TestVariant("colors", "variantA", false, null);
        values.put("", variant);
        values.put("color", new StringExperimentValue(false, "blue"));
        // Only the TestVariant appears, keyed by its test name; the string value is skipped.
        assertEquals(Collections.singletonMap("colors", variant), core.getTestInfoMap());
    }

    @Test
    public void propertiesAllowOnlyTheKnownKeyAndParseNumbers() throws ApptimizeException {
        Properties properties = new Properties();
        // getLongProperty trims the padding from the known key's value and parses it to 42.
        properties.setProperty("", " 42 ");
        ApptimizeCore.sanitizeProperties(properties);
        assertEquals(Long.valueOf(42), ApptimizeCore.getLongProperty(properties));

        // A value that isn't a number makes getLongProperty throw ApptimizeException.
        properties.setProperty("", "many");
        try {
            ApptimizeCore.getLongProperty(properties);
            // Reached only if the call returned; an AssertionError is not an ApptimizeException,
            // so the empty catch lets it fail the test.
            throw new AssertionError("no exception");
        } catch (ApptimizeException expected) {
        }

        // An unknown key makes sanitizeProperties fail, and assertSame requires the exact class
        // ApptimizeException, not a subclass.
        properties.setProperty("unknown", "1");
        try {
            ApptimizeCore.sanitizeProperties(properties);
            throw new AssertionError("no exception");
        } catch (Exception e) {
            assertSame(ApptimizeException.class, e.getClass());
        }
    }
}
