/*
 * Defines a feature that is built under a given parent feature, with a fixed name and description,
 * and credits two authors.
 */
package com.welraro.feature.example;

import com.welraro.feature.Feature;

public class ExampleChildFeature extends Feature {
    public ExampleChildFeature(Feature parent) {
        super("Example Child Feature", "Example Description for a Feature", true, parent);
        addAuthors("Example Author Name", "Mod Developer");
    }
}
