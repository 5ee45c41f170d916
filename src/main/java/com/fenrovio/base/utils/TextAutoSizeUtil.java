package com.fenrovio.base.utils;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.fenrovio.jimsdk.language.MultiLanguageUtil;

public class TextAutoSizeUtil {
    // Applies the given size for language type 4, and for language type 6 only when the text is longer than 8 chars
    public static void adjustTextSize(TextView textView, Float textSize) {
        int languageType = MultiLanguageUtil.getInstance().getLanguageType();
        String content = textView.getText().toString().trim();
        if (languageType == 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else if (languageType == 6 && !TextUtils.isEmpty(content)) {
            if (content.length() > 8) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
    }

}
