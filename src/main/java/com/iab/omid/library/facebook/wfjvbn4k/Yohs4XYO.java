/*
 * Declares an empty public class with no members of its own.
 */
package com.iab.omid.library.facebook.wfjvbn4k;

public class Yohs4XYO {}
