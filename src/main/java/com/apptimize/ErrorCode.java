/*
 * The error kinds that ErrorTracker counts; variable mismatch is the only one.
 */
package com.apptimize;

enum ErrorCode {
    VARIABLE_MISMATCH
}
