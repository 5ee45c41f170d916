/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrovio.base;

public class BR {
}
