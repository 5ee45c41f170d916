// Stand-in for the wheel date picker (com.wheelpicker, not served): a bottom dialog with one wheel (NumberPicker) per field
// of the option; confirming hands the picked date to the listener.
package com.wheelpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public final class DataPicker {

    public interface OnDatePickListener {
        void onDatePicked(Date date);
    }

    private DataPicker() {
    }

    /** Shows the picker on the initial date. */
    public static void pickDate(Context context, Date initial, PickOption option, OnDatePickListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(initial == null ? new Date() : initial);
        int initialYear = calendar.get(Calendar.YEAR);

        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(option.titleBackgroundColor);
        Button cancel = button(context, option.cancelText, option);
        Button confirm = button(context, option.confirmText, option);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setBackgroundColor(option.backgroundColor);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);

        NumberPicker year = wheel(context, option, initialYear - option.yearsBefore, initialYear + option.yearsAfter,
                initialYear, (option.fields & PickOption.YEAR) != 0, wheels);
        NumberPicker month = wheel(context, option, 1, 12, calendar.get(Calendar.MONTH) + 1,
                (option.fields & PickOption.MONTH) != 0, wheels);
        NumberPicker day = wheel(context, option, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), (option.fields & PickOption.DAY) != 0, wheels);
        NumberPicker.OnValueChangeListener clampDay = (picker, oldValue, newValue) -> {
            Calendar month1 = Calendar.getInstance();
            month1.clear();
            month1.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(month1.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(clampDay);
        month.setOnValueChangedListener(clampDay);

        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.setTime(calendar.getTime());
            picked.set(Calendar.DAY_OF_MONTH, 1);
            picked.set(Calendar.YEAR, year.getValue());
            picked.set(Calendar.MONTH, month.getValue() - 1);
            picked.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
            dialog.dismiss();
            if (listener != null) {
                listener.onDatePicked(picked.getTime());
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(option.backgroundColor));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static Button button(Context context, String text, PickOption option) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(option.buttonTextColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, option.textSize);
        button.setBackgroundColor(option.titleBackgroundColor);
        return button;
    }

    private static NumberPicker wheel(Context context, PickOption option, int min, int max, int value, boolean shown,
                                      LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(false);
        picker.setTextColor(option.selectedTextColor);
        picker.setTextSize(option.textSize);
        picker.setVisibility(shown ? NumberPicker.VISIBLE : NumberPicker.GONE);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }
}
