/*
 * Unchecked exception wrapping an underlying cause, so callers need not declare it.
 */
package com.welraro.util.cache;

public class FetchException extends RuntimeException {

    public FetchException(Throwable t) {
        super(t);
    }

}
