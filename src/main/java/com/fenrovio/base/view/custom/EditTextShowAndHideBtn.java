package com.fenrovio.base.view.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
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
    private boolean passMode = true;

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
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(toggle, new LayoutParams(size, size));
        toggle.setOnClickListener(v -> setPassMode(!passMode));
        setPassMode(true);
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
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setPassMode(boolean passMode) {
        this.passMode = passMode;
        int selection = editText.getSelectionEnd();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (passMode
                ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        toggle.setImageResource(passMode ? R.drawable.ic_password_hidden : R.drawable.ic_password_shown);
        if (selection >= 0) {
            editText.setSelection(Math.min(selection, editText.length()));
        }
    }
}
