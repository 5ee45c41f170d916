/*
 * Wraps an inflated EditText and clear button in a LinearLayout with a grey input background. A
 * TextWatcher passes each edit's trimmed text to an optional InputChangeListener and shows the
 * clear button only while the raw text is non-empty. Pressing clear empties the field and reports
 * an empty string.
 */
package com.fenrovio.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fenrovio.login.R;

//编辑框
public class EditTextAll extends LinearLayout {
    public EditText editText;
    public ImageView clearButton;
    public InputChangeListener listener;

    public EditTextAll(Context context) {
        super(context);
        initViews();
    }

    public EditTextAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public final void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(ContextCompat.getDrawable(getContext(),R.drawable.bg_input_grey));

        // Inflated with attachToRoot set to true, so view is this layout itself and the ids are
        // found among its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.edit_all, this, true);
        editText = view.findViewById(R.id.et_edit);
        clearButton = view.findViewById(R.id.iv_clear);

        // Clearing also reports "" to the listener directly.
        clearButton.setOnClickListener(v -> {
            // setText("") also triggers afterTextChanged, so the listener receives "" from the
            // watcher as well as from the direct call below.
            editText.setText("");
            clearButton.setVisibility(GONE);
            if (listener != null){
                listener.change("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (listener != null){
                    // The listener gets trimmed text while the visibility check uses the untrimmed
                    // length, so input of only spaces still shows the clear button.
                    listener.change(editable.toString().trim());
                }
                if (editable.toString().length() > 0){
                    clearButton.setVisibility(VISIBLE);
                }else {
                    clearButton.setVisibility(GONE);
                }
            }
        });
    }

    @Nullable
    public EditText getEdit() {
        if (editText != null) {
            return editText;
        }
        return null;
    }



    /**
     * Returns the trimmed text, or an empty string if the field was never found.
     */
    public String getText(){
        if (editText != null){
            return editText.getText().toString().trim();
        }else {
            return "";
        }
    }

    public void setInputChangeListener(InputChangeListener listener){
        this.listener = listener;
    }

    public void setText(String s){
        if (editText != null){
            // Setting the text triggers the watcher, so the listener is told about changes made
            // from code as well.
            editText.setText(s);
        }
    }

    public interface InputChangeListener{
        void change(String value);
    }
}
