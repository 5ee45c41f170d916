// Stand-in for XPopup (com.lxj:xpopup, not served): the builder that sets a popup's options and shows it.
// The one-letter setters are the names the app calls: q dark theme, k dismiss on outside tap,
// j dismiss on back, g dimmed background, m destroy on dismiss, r move up with the keyboard,
// l open the keyboard on show, x vertical offset, i corner radius, f anchor view, z position,
// A callback, e = asCustom, d = asBottomList; t, s, v, p, n, o, u, h set the remaining PopupInfo flags.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    private XPopup() {
    }

    public static class Builder {

        private final Context mContext;
        private final PopupInfo mInfo = new PopupInfo();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder isDarkTheme(boolean dark) {
            mInfo.G = dark;
            return this;
        }

        public Builder q(boolean dark) {
            return isDarkTheme(dark);
        }

        public Builder k(boolean dismissOnTouchOutside) {
            mInfo.b = dismissOnTouchOutside;
            return this;
        }

        public Builder j(boolean dismissOnBackPressed) {
            mInfo.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder g(boolean hasShadowBg) {
            mInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder m(boolean destroyOnDismiss) {
            mInfo.isDestroyOnDismiss = destroyOnDismiss;
            return this;
        }

        public Builder r(boolean moveUpToKeyboard) {
            mInfo.q = moveUpToKeyboard;
            return this;
        }

        public Builder l(boolean autoOpenSoftInput) {
            mInfo.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder t(boolean lightStatusBar) {
            mInfo.isLightStatusBar = lightStatusBar;
            return this;
        }

        public Builder s(boolean lightNavigationBar) {
            mInfo.isLightNavigationBar = lightNavigationBar;
            return this;
        }

        public Builder v(boolean hasStatusBar) {
            mInfo.hasStatusBar = hasStatusBar;
            return this;
        }

        public Builder p(boolean hasNavigationBar) {
            mInfo.hasNavigationBar = hasNavigationBar;
            return this;
        }

        public Builder n(boolean centerHorizontal) {
            mInfo.isCenterHorizontal = centerHorizontal;
            return this;
        }

        public Builder o(boolean clickThrough) {
            mInfo.isClickThrough = clickThrough;
            return this;
        }

        public Builder u(boolean autoDismissOnPick) {
            mInfo.c = autoDismissOnPick;
            return this;
        }

        public Builder h(boolean viewMode) {
            mInfo.isViewMode = viewMode;
            return this;
        }

        public Builder x(int offsetY) {
            mInfo.offsetY = offsetY;
            return this;
        }

        public Builder i(float borderRadius) {
            mInfo.n = borderRadius;
            return this;
        }

        public Builder f(View atView) {
            mInfo.atView = atView;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            mInfo.popupPosition = position;
            return this;
        }

        public Builder z(PopupPosition position) {
            return popupPosition(position);
        }

        public Builder popupAnimation(PopupAnimation animation) {
            mInfo.popupAnimation = animation;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            mInfo.xPopupCallback = callback;
            return this;
        }

        public Builder A(XPopupCallback callback) {
            return setPopupCallback(callback);
        }

        /** Gives the popup a copy of the options set so far. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = copy();
            return popupView;
        }

        public BasePopupView e(BasePopupView popupView) {
            return asCustom(popupView);
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener selectListener, int layoutId, int itemLayoutId) {
            return asCustom(new BottomListPopupView(mContext, layoutId, itemLayoutId, title, data, iconIds,
                    checkedPosition, selectListener));
        }

        public BasePopupView d(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                               OnSelectListener selectListener, int layoutId, int itemLayoutId) {
            return asBottomList(title, data, iconIds, checkedPosition, selectListener, layoutId, itemLayoutId);
        }

        private PopupInfo copy() {
            PopupInfo info = new PopupInfo();
            for (java.lang.reflect.Field field : PopupInfo.class.getFields()) {
                try {
                    field.set(info, field.get(mInfo));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return info;
        }
    }
}
