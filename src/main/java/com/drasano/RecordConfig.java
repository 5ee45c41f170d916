/*
 * Declares an empty top-level RecordConfig, separate from RecordHelper's nested one.
 */
package com.drasano;

public class RecordConfig {
}
