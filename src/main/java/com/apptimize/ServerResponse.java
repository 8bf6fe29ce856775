/*
 * A public class with no fields or methods; the test transports return a new one per call.
 */
package com.apptimize;

public class ServerResponse {
}
