// Stand-in for the wheel date picker (com.wheelpicker, not served): the picker's look and range, built with r(context)
// and the setters as the app calls them: K / N item text colour (other / selected), R wheel background,
// D title bar background, I button text colour, J text size (px), L / O cancel / confirm text,
// E fields shown (YEAR | MONTH | DAY), C / B years before / after the initial date, A build.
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

    public static Builder r(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final PickOption mOption = new PickOption();

        Builder(Context context) {
            mOption.textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        }

        public Builder K(int color) {
            mOption.itemTextColor = color;
            return this;
        }

        public Builder N(int color) {
            mOption.selectedTextColor = color;
            return this;
        }

        public Builder R(int color) {
            mOption.backgroundColor = color;
            return this;
        }

        public Builder D(int color) {
            mOption.titleBackgroundColor = color;
            return this;
        }

        public Builder I(int color) {
            mOption.buttonTextColor = color;
            return this;
        }

        public Builder J(int textSizePx) {
            mOption.textSize = textSizePx;
            return this;
        }

        public Builder L(String cancelText) {
            mOption.cancelText = cancelText;
            return this;
        }

        public Builder O(String confirmText) {
            mOption.confirmText = confirmText;
            return this;
        }

        public Builder E(int fields) {
            mOption.fields = fields;
            return this;
        }

        public Builder C(int yearsBefore) {
            mOption.yearsBefore = yearsBefore;
            return this;
        }

        public Builder B(int yearsAfter) {
            mOption.yearsAfter = yearsAfter;
            return this;
        }

        public PickOption A() {
            return mOption;
        }
    }
}
