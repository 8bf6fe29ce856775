/*
 * A public class with no fields or methods; the dispatcher passes a new one with each request.
 */
package com.apptimize;

public class RequestSettings {
}
