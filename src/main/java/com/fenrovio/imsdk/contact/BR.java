/*
 * Declares an empty public class BR with no members.
 */
package com.fenrovio.imsdk.contact;

public class BR {
}
