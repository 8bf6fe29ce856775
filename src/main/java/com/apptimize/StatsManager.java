/*
 * A public class with no fields or methods; the tests give a new one to the no-op reporter.
 */
package com.apptimize;

public class StatsManager {
}
