/*
 * Detaches a view from its parent ViewGroup, doing nothing when it has none.
 */
package com.fenrovio.call.util

import android.view.View
import android.view.ViewGroup

fun View.removeSelfFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
