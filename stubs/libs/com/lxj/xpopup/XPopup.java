// Stand-in for XPopup (com.lxj:xpopup, not served): the builder that sets a popup's options and shows it.
// Each setter sets the PopupInfo option of its name (autoDismiss: close a list popup after a pick,
// atView: the anchor view, borderRadius: the corner radius); asCustom hands a popup a copy of them,
// asBottomList makes a list popup with them.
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
            mInfo.isDarkTheme = dark;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            mInfo.isDismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            mInfo.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            mInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            mInfo.isDestroyOnDismiss = destroyOnDismiss;
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            mInfo.isMoveUpToKeyboard = moveUpToKeyboard;
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            mInfo.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder isLightStatusBar(boolean lightStatusBar) {
            mInfo.isLightStatusBar = lightStatusBar;
            return this;
        }

        public Builder isLightNavigationBar(boolean lightNavigationBar) {
            mInfo.isLightNavigationBar = lightNavigationBar;
            return this;
        }

        public Builder hasStatusBar(boolean hasStatusBar) {
            mInfo.hasStatusBar = hasStatusBar;
            return this;
        }

        public Builder hasNavigationBar(boolean hasNavigationBar) {
            mInfo.hasNavigationBar = hasNavigationBar;
            return this;
        }

        public Builder isCenterHorizontal(boolean centerHorizontal) {
            mInfo.isCenterHorizontal = centerHorizontal;
            return this;
        }

        public Builder isClickThrough(boolean clickThrough) {
            mInfo.isClickThrough = clickThrough;
            return this;
        }

        public Builder autoDismiss(boolean autoDismissOnPick) {
            mInfo.autoDismiss = autoDismissOnPick;
            return this;
        }

        public Builder isViewMode(boolean viewMode) {
            mInfo.isViewMode = viewMode;
            return this;
        }

        public Builder offsetY(int offsetY) {
            mInfo.offsetY = offsetY;
            return this;
        }

        public Builder borderRadius(float borderRadius) {
            mInfo.borderRadius = borderRadius;
            return this;
        }

        public Builder atView(View atView) {
            mInfo.atView = atView;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            mInfo.popupPosition = position;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            mInfo.popupAnimation = animation;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            mInfo.xPopupCallback = callback;
            return this;
        }

        /** Gives the popup a copy of the options set so far. */
        public BasePopupView asCustom(BasePopupView popupView) {
            // Real XPopup hands the builder's own PopupInfo to the popup, so later builder calls
            // still reach it; here setters called after asCustom miss that popup. The copy is
            // shallow, so atView and the callback stay the same objects in both.
            popupView.popupInfo = copy();
            return popupView;
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener selectListener, int layoutId, int itemLayoutId) {
            return asCustom(new BottomListPopupView(mContext, layoutId, itemLayoutId, title, data, iconIds,
                    checkedPosition, selectListener));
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
