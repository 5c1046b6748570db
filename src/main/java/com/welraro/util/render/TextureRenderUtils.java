/*
 * Declares a public class that has no fields or methods.
 */
package com.welraro.util.render;

public class TextureRenderUtils {
}
