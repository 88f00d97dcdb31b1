package org.springframework.lang;

/**
 * Marks a parameter or value that may be null.
 */
public @interface Nullable {
}
