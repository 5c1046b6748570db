/*
 * Holds the name of the Vision auth token header; the class cannot be instantiated.
 */
package com.welraro.service.vision;

public final class VisionAuthTokens {

    private VisionAuthTokens(){}

    public static final String HEADER = "Auth-Token";
}
