/*
 * Declares an empty final class with no fields or methods.
 */
package com.fenrovio.base.utils;

public final class PhotoPickerHelper {
}
