/*
 * Unchecked exception type, so code that throws it needs no throws clause.
 */
package com.welraro.service.vision;

public class InvalidTokenException extends RuntimeException {
    public InvalidTokenException() {
        super("");
    }
}
