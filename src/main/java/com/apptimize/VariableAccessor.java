/*
 * Static getters that return an ApptimizeVar's fields unchanged to other code in the package.
 */
package com.apptimize;

class VariableAccessor {
    static String getKey(ApptimizeVar<?> var) {
        return var.key;
    }

    static Class<?> getType(ApptimizeVar<?> var) {
        return var.type;
    }

    static Object getDefaultValue(ApptimizeVar<?> var) {
        return var.defaultValue;
    }

    static String getExpectedValue(ApptimizeVar<?> var) {
        return var.expectedValue;
    }
}
