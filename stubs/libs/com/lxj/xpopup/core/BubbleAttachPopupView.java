// Stand-in for XPopup (com.lxj:xpopup, not served): an attached popup drawn as a bubble next to its anchor.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class BubbleAttachPopupView extends AttachPopupView {

    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
    }
}
