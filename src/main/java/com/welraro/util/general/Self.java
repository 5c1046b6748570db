/*
 * Lets a type S return itself as S through an unchecked cast.
 */
package com.welraro.util.general;

public interface Self<S extends Self<S>> {

    default S self() {
        return (S) this;
    }
}
