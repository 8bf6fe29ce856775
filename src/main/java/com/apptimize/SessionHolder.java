/*
 * Owns one Session and one ErrorTracker per holder, so error counts last as long as the holder
 * does.
 */
package com.apptimize;

public class SessionHolder {
    private final Session session = new Session();
    private final ErrorTracker errorTracker = new ErrorTracker();

    Session getSession() {
        return session;
    }

    ErrorTracker getErrorTracker() {
        return errorTracker;
    }
}
