// Stand-in for XPopup (com.lxj:xpopup, not served): events of a shown popup: onClickOutside (a tap
// outside the content), onDismiss, onBackPressed (true = consumed), and soft keyboard height changes.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {

    void onClickOutside(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    boolean onBackPressed(BasePopupView popupView);

    void onKeyBoardStateChanged(BasePopupView popupView, int height);
}
