/*
 * Unchecked exception that carries only a message, for expected API data that is absent.
 */
package com.welraro.util.exception;

public class MissingApiDataException extends RuntimeException {
    public MissingApiDataException(String message) {
        super(message);
    }
}
