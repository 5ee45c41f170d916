/*
 * An empty class with no fields or methods.
 */
package com.fenrovio.login;

public class BR {
}
