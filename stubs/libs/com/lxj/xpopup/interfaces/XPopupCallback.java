// Stand-in for XPopup (com.lxj:xpopup, not served): events of a shown popup: e = a tap outside the content,
// h = dismissed, onBackPressed (true = consumed), and soft keyboard height changes.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {

    void e(BasePopupView popupView);

    void h(BasePopupView popupView);

    boolean onBackPressed(BasePopupView popupView);

    void onKeyBoardStateChanged(BasePopupView popupView, int height);
}
