/*
 * Strips all whitespace from an EditText as the user types: whenever the changed text contains a
 * space, the field is reset to a whitespace-free copy with the cursor at the end.
 */
package com.fenrovio.base.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class NoEmptyTextWatcher implements TextWatcher {

    public EditText editText;

    public NoEmptyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(" ")) {
            if (null != editText) {
                // Only a plain space triggers the cleanup, but the regex then removes every
                // whitespace run, tabs and newlines included. If this watcher is attached to the
                // same editText, setText calls back into it once more; the cleaned text has no
                // space, so that second pass does nothing.
                String str = s.toString().replaceAll("\\s+", "");
                try {
                    editText.setText(str);
                    editText.setSelection(str.length());
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
