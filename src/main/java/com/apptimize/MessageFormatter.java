/*
 * Formats a pattern with an explicit locale, and wraps text in double quotes, so a null text comes
 * out as "null".
 */
package com.apptimize;

import java.util.Locale;

class MessageFormatter {
    static String format(String pattern, Locale locale, Object... args) {
        return String.format(locale, pattern, args);
    }

    static String quote(String text) {
        return "\"" + text + "\"";
    }
}
