// Stand-in for XPopup (com.lxj:xpopup, not served): the options a popup is shown with. autoDismiss: dismiss after
// a list pick; borderRadius in px.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean isDarkTheme;
    public boolean isDismissOnTouchOutside = true;
    public boolean autoDismiss = true;
    public float borderRadius;
    public boolean isMoveUpToKeyboard = true;

    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public boolean isDestroyOnDismiss;
    public boolean autoOpenSoftInput;
    public boolean isLightStatusBar;
    public boolean isLightNavigationBar;
    public boolean hasStatusBar = true;
    public boolean hasNavigationBar = true;
    public boolean isCenterHorizontal;
    public boolean isClickThrough;
    public boolean isViewMode;
    public int offsetX;
    public int offsetY;
    public View atView;
    public PopupPosition popupPosition;
    public PopupAnimation popupAnimation;
    public XPopupCallback xPopupCallback;
}
