/*
 * Unchecked exception signalling text that is not a readable damage indicator.
 */
package com.welraro.wynncraft.damage.display;

public class InvalidComponentException extends RuntimeException {
    public InvalidComponentException(String message) {
        super(message);
    }
}
