/*
 * Identifies which remote source a set of item weight scales came from.
 */
package com.welraro.service.api.items;

public enum WeightType {
    NORI,
    WYNNPOOL
}
