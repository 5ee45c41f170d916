// Stand-in for XPopup (com.lxj:xpopup, not served): how a popup appears.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter
}
