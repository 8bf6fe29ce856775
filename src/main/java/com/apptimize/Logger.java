/*
 * Maps debug, info and warn to FINE, INFO and WARNING; error and severe both log at SEVERE with
 * the throwable.
 */
package com.apptimize;

import java.util.logging.Level;

/**
 * Logs through java.util.logging, to the logger named by the tag.
 */
class Logger {
    static void debug(String tag, String message) {
        log(Level.FINE, tag, message, null);
    }

    static void info(String tag, String message) {
        log(Level.INFO, tag, message, null);
    }

    static void warn(String tag, String message) {
        log(Level.WARNING, tag, message, null);
    }

    static void error(String tag, String message, Throwable thrown) {
        log(Level.SEVERE, tag, message, thrown);
    }

    static void severe(String tag, String message, Throwable thrown) {
        log(Level.SEVERE, tag, message, thrown);
    }

    private static void log(Level level, String tag, String message, Throwable thrown) {
        // getLogger returns one shared logger per name, so levels and handlers set on a tag apply
        // here; under the default INFO level, FINE messages are dropped.
        java.util.logging.Logger.getLogger(tag).log(level, message, thrown);
    }
}
