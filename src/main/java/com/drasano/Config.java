/*
 * Declares an empty class Config with no fields or methods.
 */
package com.drasano;

public class Config {
}
