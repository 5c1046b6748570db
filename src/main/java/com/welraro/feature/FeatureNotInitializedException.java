/*
 * Unchecked exception that only passes its message to RuntimeException.
 */
package com.welraro.feature;

public class FeatureNotInitializedException extends RuntimeException {

    public FeatureNotInitializedException(String message) {
        super(message);
    }

}
