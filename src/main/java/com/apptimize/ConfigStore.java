/*
 * A public class with no fields or methods as declared here.
 */
package com.apptimize;

public class ConfigStore {
}
