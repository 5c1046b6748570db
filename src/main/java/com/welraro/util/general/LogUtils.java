/*
 * Hands out SLF4J loggers named under a shared root, with categories appended as slash-separated
 * path parts.
 */
package com.welraro.util.general;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger("welraro");

    public static Logger getLogger(String... categories) {
        if (categories.length == 0) {
            return LOGGER;
        }
        // Example: "net","http" yields "welraro/net/http".
        return LoggerFactory.getLogger("welraro" + Arrays.stream(categories).map(c -> "/" + c).collect(Collectors.joining()));
    }

    public static Logger getLogger(Class<?> clazz) {
        // The fully qualified class name becomes one category.
        return getLogger(clazz.getName());
    }
}
