/*
 * Gives an app one entry point for running experiments and reading experiment values, and for
 * validating startup Properties. runTestForKey looks up a TestVariant in the ExperimentStore under
 * a formatted key and hands it to runTest. runTest finds a public no-argument method by reflection
 * and invokes it, falling back to baseline() when it cannot. Variant failures come back as a
 * returned RuntimeException rather than being thrown. getVariableValue checks a stored value's
 * type and expected string before recording access. The static helpers check Properties against
 * fixed key sets and value mappings, using message and key fragments held in the strings table.
 */
package com.apptimize;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ApptimizeCore {
    private static final String logTag = ApptimizeCore.class.getSimpleName();

    /**
     * Holds 64 fragments, indexes 0 to 63, built once during class initialization; methods pick
     * them by index as log text, reflective method names, lookup key formats and property keys.
     */
    private static final String[] strings = {
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")),
            decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars("")), decipher(toCipherChars(""))};

    /**
     * Receives almost every instance call, either directly or through runTest.
     */
    private final ExperimentStore experimentStore;
    private final ConfigStore configStore;
    private final SessionHolder sessionHolder;
    private final Context context;
    private final String appId;
    /**
     * Both queues are used only by flushQueues, which reaches them through their dispatchers.
     */
    private final EventQueue primaryQueue;
    private final EventQueue secondaryQueue;
    private final ApptimizeOptions options;

    /**
     * sanitizeProperties rejects any property whose key is not in this set; the set cannot be
     * changed after class initialization.
     */
    static final Set<String> allowedPropertyKeys = Collections.unmodifiableSet(new HashSet<String>() {{
        add(decipher(toCipherChars("")));

        add(decipher(toCipherChars("")));

        add(decipher(toCipherChars("")));

        add(decipher(toCipherChars("")));

        add(decipher(toCipherChars("")));

        add(decipher(toCipherChars("")));

        add(decipher(toCipherChars("")));
    }});

    /**
     * lookupMappedProperty translates a property value through these keys; a value that is not a
     * key here raises ApptimizeException instead of passing through.
     */
    static final Map<String, String> primaryValueMappings = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put(decipher(toCipherChars("")), decipher(toCipherChars("")));
        put(decipher(toCipherChars("")), decipher(toCipherChars("")));
        put(decipher(toCipherChars("")), decipher(toCipherChars("")));
        put(decipher(toCipherChars("")), decipher(toCipherChars("")));
    }});

    static final Map<String, String> secondaryValueMappings = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put(decipher(toCipherChars("")), decipher(toCipherChars("")));
        put(decipher(toCipherChars("")), decipher(toCipherChars("")));
        put(decipher(toCipherChars("")), decipher(toCipherChars("")));
        put(decipher(toCipherChars("")), decipher(toCipherChars("")));
    }});

    /**
     * Assigns each argument with no null checks, so a null store or holder only fails later, when
     * an instance method dereferences it.
     */
    public ApptimizeCore(ExperimentStore experimentStore, ConfigStore configStore, SessionHolder sessionHolder, Context context, String appId, EventQueue primaryQueue, EventQueue secondaryQueue, ApptimizeOptions options) {
        this.experimentStore = experimentStore;
        this.configStore = configStore;
        this.sessionHolder = sessionHolder;
        this.context = context;
        this.appId = appId;
        this.primaryQueue = primaryQueue;
        this.secondaryQueue = secondaryQueue;
        this.options = options;
    }

    /**
     * Returns null when the variant ran normally or baseline() was used instead, and returns a
     * RuntimeException for the caller to rethrow when the variant or this path failed at runtime.
     * A null result means no variant was assigned, so the default method name from the table is
     * tried.
     */
    public static RuntimeException runTest(ApptimizeTest test, TestVariant result, String testName, ExperimentStore experimentStore) {
        String methodName = strings[29];
        Method method;

        try {
            // Run the experiment based on the result.
            if (result != null) {
                methodName = result.getMethodName();
            }

            // getMethod only sees public methods with no parameters, including inherited ones; a
            // variant method taking arguments is not found.
            try {
                method = test.getClass().getMethod(methodName);
            } catch (NoSuchMethodException e) {
                method = null;
                String alternateMethodName = null;
                String reportedMethodName = methodName;

                // When the name contains one of two fragments, an alternate spelling is tried.
                // Only in the second branch does the warning report the rewritten name instead of
                // the original one.
                if (methodName.contains(strings[27])) {
                    alternateMethodName = methodName.replace(strings[30], strings[25]);
                } else if (methodName.contains(strings[5])) {
                    alternateMethodName = methodName.replace(strings[21], strings[6]);
                    reportedMethodName = alternateMethodName;
                }
                if (alternateMethodName != null) {
                    try {
                        method = test.getClass().getMethod(alternateMethodName);
                        methodName = alternateMethodName;
                    } catch (NoSuchMethodException e1) {
                        method = null;
                    }
                }

                // Neither spelling resolved, so baseline() runs in place of the missing variant
                // and the caller gets null.
                if (method == null) {
                    Logger.warn(logTag,
                            strings[4]
                                    + reportedMethodName
                                    + strings[26] + testName
                                    + strings[8]);
                    methodName = strings[24];
                    test.baseline();
                    return null;
                }
            }

            if (result != null) {
                Logger.info(logTag, strings[19] + testName + strings[28] + methodName + strings[23]);
            }

            // Only variant methods that declare no checked exceptions are invoked.
            for (Class exceptionClass: method.getExceptionTypes()) {
                // Declaring IOException, or even Error, fails this check and sends the call to
                // baseline(), while declaring IllegalStateException passes.
                if (!RuntimeException.class.isAssignableFrom(exceptionClass)) {
                    Logger.warn(logTag,
                            strings[31]
                                    + methodName
                                    + strings[1] + testName
                                    + strings[11]);
                    methodName = strings[0];
                    test.baseline();
                    return null;
                }
            }

            try {
                // Access is recorded before invoking, so it counts even if the variant then
                // throws. It is skipped when no variant was assigned or when a caller passed a
                // null store.
                if (result != null && experimentStore != null) {
                    experimentStore.recordAccess(MessageFormatter.format(strings[20], null, testName));
                }
                method.invoke(test);
            } catch (IllegalAccessException e) {
                Logger.error(logTag,
                        strings[3]
                                + methodName
                                + strings[14] + testName
                                + strings[13],
                        e);
                methodName = strings[12];
                test.baseline();
                return null;
            } catch (InvocationTargetException e) {
                // The wrapped cause is what the variant threw. A checked exception or Error is
                // only logged, and control falls through to return null without running
                // baseline().
                if (e.getCause() instanceof RuntimeException) {
                    // Hand the exception thrown by the variant method back to the caller.
                    Logger.error(logTag,
                            strings[15]
                                    + methodName
                                    + strings[10] + testName
                                    + strings[22],
                            e);
                    return (RuntimeException) e.getCause();
                }
                else {
                    Logger.error(logTag,
                            strings[17]
                                    + methodName
                                    + strings[16] + testName
                                    + strings[2],
                            e);
                }
            }
        } catch (RuntimeException e) {
            // Also catches runtime failures from getMethodName, recordAccess and the fallback
            // baseline() calls above, so runTest itself never throws a RuntimeException.
            Logger.error(logTag, strings[7] + methodName + strings[18] + testName + strings[9], e);
            return e;
        }

        return null;
    }

    /**
     * Resolves a test name to its stored variant, then delegates to runTest. A missing entry or a
     * non-TestVariant value both leave result null, so the default method runs. If the lookup
     * itself throws, baseline() runs directly and runTest is skipped.
     */
    public RuntimeException runTestForKey(String testName, ApptimizeTest test) {
        TestVariant result = null;
        try {
            String testKey = MessageFormatter.format(strings[58], null, testName);
            ExperimentValue experimentValue = experimentStore.lookup(testKey);

            if (experimentValue == null) {
                Logger.debug(logTag, strings[53] + testName + strings[54]);
            }
            else if (experimentValue instanceof TestVariant) {
                result = (TestVariant) experimentValue;
            }
            else {
                Logger.info(logTag, strings[55] + testName + strings[57]);
            }
        }
        catch (Exception e) {
            Logger.severe(logTag, strings[56], e);
            try {
                // Any RuntimeException from baseline() is returned rather than thrown, matching
                // runTest's contract.
                test.baseline();
                return null;
            }
            catch (RuntimeException runTimeException) {
                return runTimeException;
            }
        }

        return runTest(test, result, testName, experimentStore);
    }

    public ExperimentStore getExperimentStore() {
        return this.experimentStore;
    }

    public ConfigStore getConfigStore() {
        return this.configStore;
    }

    /**
     * Returns the holder's current Session, not the holder itself.
     */
    public Session getSessionHolder() {
        return this.sessionHolder.getSession();
    }

    public void recordEvent(String eventName) {
        experimentStore.recordEvent(eventName);
    }

    public void recordEvent(String eventName, double value) {
        experimentStore.recordEvent(eventName, value);
    }

    public void recordMetric(String metricName, double value) {
        experimentStore.recordMetric(metricName, value);
    }

    public void recordEventWithDetails(String eventName, EventDetails eventDetails, Map<String, Object> customArgs) {
        // Copies customArgs into a new HashMap so the store gets its own mutable map; a null
        // customArgs throws NullPointerException from the HashMap constructor.
        HashMap<String, Object> eventCustomArgs = new HashMap<>(customArgs);
        experimentStore.recordEventWithDetails(eventName, eventDetails, eventCustomArgs);
    }

    @SuppressWarnings("unchecked")
    public <T> T getVariableValue(ApptimizeVar<T> var) {
        Object defaultValue = VariableAccessor.getDefaultValue(var);
        String variableKey = VariableAccessor.getKey(var);

        ExperimentValue result = experimentStore.lookup(variableKey);

        if (result == null) {
            Logger.debug(logTag, strings[42] + MessageFormatter.quote(variableKey) + strings[43]);
            return (T) defaultValue;
        }

        // The stored type must equal the variable's declared type exactly; no conversion is
        // attempted.
        if (!result.getType().equals(VariableAccessor.getType(var))) {
            Logger.warn(logTag, strings[41] + MessageFormatter.quote(variableKey) + strings[40] + result.getType() + strings[36]);
            sessionHolder.getErrorTracker().record(ErrorCode.VARIABLE_MISMATCH);
            return (T) defaultValue;
        }

        String expectedValue = VariableAccessor.getExpectedValue(var);
        if (expectedValue != null) {
            if (!(result instanceof StringExperimentValue)) {
                Logger.warn(logTag, strings[38] + MessageFormatter.quote(variableKey) + strings[37]);
                sessionHolder.getErrorTracker().record(ErrorCode.VARIABLE_MISMATCH);
                return (T) defaultValue;
            }
            String valueToLog = ((StringExperimentValue) result).getStringValue();
            if (!expectedValue.equals(valueToLog)) {
                Logger.warn(logTag, strings[32] + MessageFormatter.quote(variableKey) + strings[39] + valueToLog + strings[34]);
                sessionHolder.getErrorTracker().record(ErrorCode.VARIABLE_MISMATCH);
                return (T) defaultValue;
            }
        }
        // Access is recorded only once every check has passed, so mismatched reads never count as
        // an exposure.
        experimentStore.recordAccess(variableKey);
        Object valueToReturn;
        // A value flagged to use the default still counts as accessed but returns the caller's
        // default rather than the stored value.
        if (result.usesDefault()) {
            valueToReturn = defaultValue;
        } else {
            valueToReturn = result.getValue();
        }
        Logger.info(logTag, strings[33] + MessageFormatter.quote(variableKey) + strings[35] + valueToReturn + "");
        return (T) valueToReturn;
    }

    public void setUserAttribute(String name, Object value) {
        experimentStore.setUserAttribute(name, value);
    }

    public void setScopedAttribute(AttributeScope scope, String name, Object value) {
        experimentStore.setScopedAttribute(scope, name, value);
    }

    public void setScopedAttributes(AttributeScope scope, Map<String, Object> attributes) {
        experimentStore.setScopedAttributes(scope, attributes);
    }

    public void clearScope(AttributeScope scope) {
        experimentStore.clearScope(scope);
    }

    public Map<String, Object> getScopedAttributes(AttributeScope scope) {
        return experimentStore.getScopedAttributes(scope);
    }

    public Map<String, ApptimizeTestInfo> getTestInfoMap() {
        return experimentStore.getTestInfo();
    }

    public Map<Long, Map<String, Object>> getSessionHistory() {
        return experimentStore.getSessionHistory();
    }

    public String getUserIdentifier() {
        return experimentStore.getUserIdentifier();
    }

    public void addExperimentRunListener(Apptimize.OnExperimentRunListener listener) {
        experimentStore.addExperimentRunListener(listener);
    }

    /**
     * Walks every property name and trims each allowed value in place. Trimming happens key by
     * key, so when a later key is rejected, the keys already visited stay trimmed. getProperty
     * yields null for a non-String value, so such an entry is rejected as well.
     */
    public static void sanitizeProperties(Properties properties) {
        final Enumeration propertyNames = properties.propertyNames();
        while (propertyNames.hasMoreElements()) {
            final String key = (String) propertyNames.nextElement();
            final String value = properties.getProperty(key);
            if ((value == null) || !allowedPropertyKeys.contains(key)) {
                // ApptimizeException is thrown without being declared.
                throw sneakyThrow(new ApptimizeException(strings[48] + key));
            }
            properties.setProperty(key, value.trim());
        }
    }

    /**
     * A directly given setting wins; the mapped lookup is only consulted when that key is absent.
     */
    public static String getPrimaryMappedSetting(Properties properties) {
        // Look for specific keys ...
        if (properties.containsKey(strings[63])) {
            return properties.getProperty(strings[62]);
        }

        // fall back to mapping ...
        return lookupMappedProperty(properties, strings[61], primaryValueMappings);
    }

    /**
     * Same precedence as the primary setting, but with its own keys and secondaryValueMappings.
     */
    public static String getSecondaryMappedSetting(Properties properties) {
        // look for specific keys ...
        if (properties.containsKey(strings[51])) {
            return properties.getProperty(strings[50]);
        }

        // fall back to mapping ...
        return lookupMappedProperty(properties, strings[49], secondaryValueMappings);
    }

    /**
     * Returns null when the property is absent. Otherwise the property's value must be a mappings
     * key: if the value is "x" and mappings has no "x", the exception message carries both the
     * property name and "x". containsKey only sees entries stored directly in this Properties, not
     * its defaults.
     */
    private static String lookupMappedProperty(Properties properties, final String propertyName, Map<String, String> mappings) {
        if (properties.containsKey(propertyName)) {
            final String key = properties.getProperty(propertyName);

            if (!mappings.containsKey(key)) {
                // ApptimizeException is thrown without being declared.
                throw sneakyThrow(new ApptimizeException(strings[46] + propertyName + strings[45] + key));
            }

            return mappings.get(key);
        }

        return null;
    }

    /**
     * Absent gives null and "42" gives 42L. A value like "4.2", or " 42" with untrimmed
     * whitespace, throws ApptimizeException, so calling sanitizeProperties first avoids failures
     * from padding.
     */
    public static Long getLongProperty(Properties properties) throws ApptimizeException {
        String value = properties.getProperty(strings[59]);
        Long number = null;
        if (value != null) {
            try {
                number = Long.parseLong(value);
            }
            catch (NumberFormatException error) {
                throw new ApptimizeException(strings[60]);
            }
        }
        return number;
    }

    /**
     * Absent gives null. Boolean.valueOf yields true only for "true" in any case, so "yes" becomes
     * false.
     */
    public static Boolean getOptionalBooleanProperty(Properties properties) {
        String value = properties.getProperty(strings[52]);
        Boolean result = null;
        if (value != null) {
            result = Boolean.valueOf(value);
        }
        return result;
    }

    public static String getStringProperty(Properties properties) {
        return properties.getProperty(strings[47]);
    }

    /**
     * Like the optional variant, but an absent key gives false instead of null.
     */
    public static boolean getBooleanProperty(Properties properties) {
        String value = properties.getProperty(strings[44]);
        boolean result = false;
        if (value != null) {
            result = Boolean.valueOf(value);
        }
        return result;
    }

    /**
     * Flushes primary then secondary; if the first flush throws, the second queue is not flushed.
     */
    public void flushQueues() {
        this.primaryQueue.getDispatcher().flush();
        this.secondaryQueue.getDispatcher().flush();
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public ApptimizeOptions getOptions() {
        return options;
    }

    /**
     * Builds the variant directly instead of looking it up. Because the variant is non-null,
     * runTest still records access in the store before invoking.
     */
    public RuntimeException runTestWithVariant(ApptimizeTest test, String testName, String variant) {
        TestVariant testVariant = new TestVariant(testName, variant, false, null);
        return runTest(test, testVariant, testName, experimentStore);
    }

    // Single-character strings get an extra key applied to their first character.
    private static char[] toCipherChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        // The body returns for every length except 1, so the loop runs once; an empty array comes
        // back unchanged.
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        // Combined with decipher's position-0 key of 5, a lone character ends up XORed with 0x75 ^
        // 5 = 0x70.
        chars[0] ^= 0x75;
        return chars;
    }

    /**
     * XORs each character in place with a key that cycles every five positions, so index 7 uses 7
     * % 5 = 2, key 116. The passed array is overwritten. intern() makes equal results share one
     * String instance.
     */
    private static String decipher(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
