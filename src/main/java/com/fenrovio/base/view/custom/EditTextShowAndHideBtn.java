/*
 * Horizontal row built in code from a single-line edit field that takes the spare width, an
 * optional clear button after it, and a show/hide toggle at the end. setPassMode switches the
 * input type between hidden and visible password and keeps the cursor. After each text change
 * updateButtons sets which buttons show from the text length and the followInput and clearShown
 * flags. The input listener then gets the full text.
 */
package com.fenrovio.base.view.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenrovio.base.R;

/**
 * A password field with a button that shows or hides the typed characters.
 */
public class EditTextShowAndHideBtn extends LinearLayout {

    private final EditText editText;
    private final ImageView toggle;
    /**
     * The constructor sets this again through setPassMode(true), so the toggle has its icon before
     * any tap.
     */
    private boolean passMode = true;
    private boolean followInput;
    private boolean clearShown;
    private ImageView clear;
    private InputChangeListener listener;

    public EditTextShowAndHideBtn(Context context) {
        this(context, null);
    }

    public EditTextShowAndHideBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new AppCompatEditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        toggle = new ImageView(context);
        toggle.setContentDescription(context.getString(R.string.password_show_hide));
        // 24 dp in pixels; at density 2.0 that is 48.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(toggle, new LayoutParams(size, size));
        toggle.setOnClickListener(v -> setPassMode(!passMode));
        // Has to follow the toggle assignment above, because setPassMode sets the toggle's image.
        setPassMode(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Buttons are updated before the listener runs, so they already match the new text
                // when the listener sees it.
                updateButtons();
                if (listener != null) {
                    listener.change(s.toString());
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getPassword() {
        return editText.getText().toString();
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter the field had with this one length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setPassMode(boolean passMode) {
        this.passMode = passMode;
        // Changing the input type can move the cursor, so its end is read first and restored
        // afterwards, clamped to the text length. A value of -1 means no selection and is left
        // alone.
        int selection = editText.getSelectionEnd();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (passMode
                ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        toggle.setImageResource(passMode ? R.drawable.ic_password_hidden : R.drawable.ic_password_shown);
        if (selection >= 0) {
            editText.setSelection(Math.min(selection, editText.length()));
        }
    }
    /**
     * With followInput the show/hide button is there only while something is typed.
     */
    public void setFollowInput(boolean followInput) {
        this.followInput = followInput;
        updateButtons();
    }

    /**
     * A clear button beside the field while something is typed; tapping it empties the field.
     */
    public void showClear(boolean show) {
        // Created only on the first showClear(true); later calls just change clearShown. Index 1
        // places it between the field and the toggle.
        if (show && clear == null) {
            clear = new ImageView(getContext());
            clear.setImageResource(R.drawable.ic_edit_clear);
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            addView(clear, 1, new LayoutParams(size, size));
            // setText fires the watcher, which hides this button and tells the listener about the
            // empty text.
            clear.setOnClickListener(v -> editText.setText(""));
        }
        this.clearShown = show;
        // Applies the change at once instead of waiting for the next text change.
        updateButtons();
    }

    /**
     * The listener gets the whole text after every change.
     */
    public void setInputChangeListener(InputChangeListener listener) {
        this.listener = listener;
    }

    private void updateButtons() {
        boolean typed = editText.length() > 0;
        // Without followInput the toggle always shows; with it, only while the field holds text.
        toggle.setVisibility(!followInput || typed ? VISIBLE : GONE);
        if (clear != null) {
            // clearShown being false hides the button even when there is text.
            clear.setVisibility(clearShown && typed ? VISIBLE : GONE);
        }
    }

    public interface InputChangeListener {
        void change(String value);
    }
}
