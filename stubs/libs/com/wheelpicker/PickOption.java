// Stand-in for the wheel date picker (com.wheelpicker, not served): the picker's look and range, built with
// builder(context) and its setters (item text colours, wheel and title bar backgrounds, button text colour, text size
// in px, cancel / confirm text, fields shown (YEAR | MONTH | DAY), years before / after the initial date), then build().
package com.wheelpicker;

import android.content.Context;
import android.graphics.Color;

public final class PickOption {

    public static final int DAY = 1;
    public static final int MONTH = 2;
    public static final int YEAR = 4;

    int itemTextColor = Color.GRAY;
    int selectedTextColor = Color.BLACK;
    int backgroundColor = Color.WHITE;
    int titleBackgroundColor = Color.WHITE;
    int buttonTextColor = Color.BLACK;
    float textSize;
    String cancelText = "Cancel";
    String confirmText = "OK";
    int fields = YEAR | MONTH | DAY;
    int yearsBefore = 50;
    int yearsAfter = 50;

    private PickOption() {
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final PickOption mOption = new PickOption();

        Builder(Context context) {
            mOption.textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        }

        public Builder setItemTextColor(int color) {
            mOption.itemTextColor = color;
            return this;
        }

        public Builder setSelectedTextColor(int color) {
            mOption.selectedTextColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            mOption.backgroundColor = color;
            return this;
        }

        public Builder setTitleBackgroundColor(int color) {
            mOption.titleBackgroundColor = color;
            return this;
        }

        public Builder setButtonTextColor(int color) {
            mOption.buttonTextColor = color;
            return this;
        }

        public Builder setTextSize(int textSizePx) {
            mOption.textSize = textSizePx;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mOption.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            mOption.confirmText = confirmText;
            return this;
        }

        public Builder setFields(int fields) {
            mOption.fields = fields;
            return this;
        }

        public Builder setYearsBefore(int yearsBefore) {
            mOption.yearsBefore = yearsBefore;
            return this;
        }

        public Builder setYearsAfter(int yearsAfter) {
            mOption.yearsAfter = yearsAfter;
            return this;
        }

        public PickOption build() {
            return mOption;
        }
    }
}
