/*
 * Returns an empty replacement, dropping the edit, when the inserted source equals a single-space
 * string; returning null keeps other input.
 */
package com.fenrovio.base.view;

import android.text.InputFilter;
import android.text.Spanned;

public class SpaceInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.equals(" ")) {
            return "";
        }
        return null;
    }
}
