/*
 * Unchecked exception whose message is supplied by the code that throws it.
 */
package com.welraro.service.vision;

public class NoConnectionException extends RuntimeException {

    public NoConnectionException(String message) {
        super(message);
    }
}
