/*
 * Declares an empty public class with no fields and no methods.
 */
package com.welraro.service.resource;

public class TextureResource {
}
