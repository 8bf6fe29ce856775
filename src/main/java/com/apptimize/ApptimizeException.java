/*
 * A checked exception with only a message, which can be created only inside this package.
 */
package com.apptimize;

public class ApptimizeException extends Exception {
    ApptimizeException(String message) {
        super(message);
    }
}
