/*
 * Shows a draggable overlay button with EasyFloat that stands in for a quick-web page. On a manual
 * show, once the button exists, the page's entity and web view are handed to QuickWebManager and
 * the page activity is finished. Tapping the button opens a QuickWebFloatListPopup over whatever
 * activity is on top. The singleton keeps isOnDrag and floatLocation between calls, so a button
 * shown later reappears where the last one came to rest. setFloatView reads both fields and also
 * writes floatLocation.
 */
package com.fenrovio.base.quickweb

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.fenrovio.base.R
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.base.view.QuickWebFloatListPopup
import com.fenrovio.base.view.web.MyWebView
import com.fenrovio.base.utils.UiModeUtil
import com.lxj.xpopup.XPopup
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils

object QuickWebFloatPopHelper {
    /**
     * EasyFloat tag shared by the show, dismiss and isShow calls, so all of them act on the same
     * float window.
     */
    private const val POP_TAG = "pop_quick_web_tag"
    /**
     * True between the drag and dragEnd callbacks. setFloatView uses it to pick the dragging
     * background and to stop recording the position while the button is moving.
     */
    private var isOnDrag = false
    /**
     * Last resting screen position (x, y) of the button, kept across shows. Null means showFloat
     * falls back to its default spot, and only hideFloatPop(true) sets it back to null.
     */
    private var floatLocation: Pair<Int, Int>? = null

    /**
     * Requests overlay permission from the current top activity and calls exactly one of the two
     * callbacks, depending on whether permission ended up granted.
     */
    private fun requestFloatPermission(callback: (() -> Unit)? = null,
                                       failedCallback: (() -> Unit)? = null) {
        PermissionUtils.requestPermission(ActivityUtils.getTopActivity(), object : OnPermissionResult {
            override fun permissionResult(isOpen: Boolean) {
                if (isOpen) {
                    callback?.invoke()
                } else {
                    failedCallback?.invoke()
                }
            }
        })
    }

    /**
     * While dragging, this sets the drag drawable. Otherwise it picks the left or right drawable
     * from which half of the screen holds the button's left edge, then saves that position. With a
     * screen 1080 wide, x = 540 gives the right drawable and x = 539 gives the left one.
     */
    private fun setFloatView(floatView: View,
                             rId: Int,
                             rLeftId: Int,
                             rRightId: Int,
                             rDragId: Int) {
        val quickNavArea = floatView.findViewById<View>(rId)
        if (isOnDrag) {
            quickNavArea.setBackgroundResource(rDragId)
        } else {
            val location = IntArray(2).also {
                floatView.getLocationOnScreen(it)
            }
            val isRightScreen = location[0] >= ScreenUtils.getScreenWidth() / 2
            quickNavArea.setBackgroundResource(if (isRightScreen) {
                rRightId
            } else {
                rLeftId
            })
            // The position is saved only when not dragging, so it holds the initial spot or the
            // point where the last drag ended.
            QuickWebFloatPopHelper.floatLocation = Pair(location[0], location[1])
        }
    }

    /**
     * If permission is already granted, callback runs at once. Otherwise permission is requested,
     * and a denial shows a toast before failedCallback runs.
     */
    fun checkFloatPermission(activity: Activity, callback: (() -> Unit)?, failedCallback: (() -> Unit)? = null) {
        if (!PermissionUtils.checkPermission(activity)) {
            requestFloatPermission(callback) {
                ToastUtil.show(R.string.permission_denied)
                failedCallback?.invoke()
            }
        } else {
            callback?.invoke()
        }
    }

    /**
     * Pass false to keep the last position for the next showFloat. Pass true so the next show
     * starts from the default spot.
     */
    fun hideFloatPop(clearLocation: Boolean) {
        EasyFloat.dismiss(POP_TAG)
        if (clearLocation) {
            floatLocation = null
        }
    }

    fun isFloatPopShowing(): Boolean {
        return EasyFloat.isShow(POP_TAG)
    }

    /**
     * If a button is already showing, a manual show still hands the page over and finishes the
     * activity, but it creates no second button. An auto show does nothing in that case.
     */
    fun showFloat(activity: Activity, mQuickWeb: QuickWebEntity?, webView: MyWebView?, isAutoShow: Boolean = false) {
        if (isFloatPopShowing()) {
            if (!isAutoShow) {
                QuickWebManager.getInstance().pushEntity(mQuickWeb)
                QuickWebManager.getInstance().cacheWebView(mQuickWeb, webView)
                activity.finish()
            }
            return
        }
        // Start out not dragging, so the layout callback's setFloatView picks a side background
        // and records the position.
        isOnDrag = false
        if (floatLocation == null) {
            val x = 0
            // The default spot is the left edge, 15% down the app screen height. For a height of
            // 2000 that gives y = 300.
            val y = (ScreenUtils.getAppScreenHeight() * 0.15f).toInt()
            floatLocation = Pair(x, y)
        }
        EasyFloat.with(activity)
            .setTag(POP_TAG)
            .setLocation(floatLocation?.first ?: 0, floatLocation?.second ?: 0)
            .setLayout(R.layout.pop_quick_web_float) { view ->
                val quickNavArea = view.findViewById<View>(R.id.area)
                // Debounced so quick repeated taps do not stack several list popups.
                ClickUtils.applySingleDebouncing(quickNavArea) {
                    // Uses the top activity and not `activity`, because createResult may already
                    // have finished the activity that opened the button.
                    val topActivity = ActivityUtils.getTopActivity()
                    // In dark mode the light status bar and light navigation bar flags are
                    // switched off, and in light mode they are switched on.
                    val darkMode = UiModeUtil.isDarkMode(topActivity)
                    XPopup.Builder(topActivity)
                        .autoOpenSoftInput(false)
                        .isDarkTheme(darkMode).also {
                            it.isLightStatusBar(!darkMode)
                            it.isLightNavigationBar(!darkMode)
                        }
                        .moveUpToKeyboard(true)
                        .asCustom(QuickWebFloatListPopup(topActivity))
                        .also {
                            it.show()
                        }
                }
                // Sets the first background and records the starting position once the layout is
                // inflated.
                setFloatView(view, R.id.area,
                    R.drawable.bg_pop_quick_web_float_left,
                    R.drawable.bg_pop_quick_web_float_right,
                    R.drawable.bg_pop_quick_web_float_normal)
            }
            .setShowPattern(ShowPattern.FOREGROUND)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setDragEnable(true)
            .registerCallback {
                // The handover and finish happen only after creation succeeds on a manual show, so
                // a failed creation leaves the page open.
                createResult { isCreated, msg, view ->
                    if (isCreated && !isAutoShow) {
                        QuickWebManager.getInstance().pushEntity(mQuickWeb)
                        QuickWebManager.getInstance().cacheWebView(mQuickWeb, webView)
                        activity.finish()
                    }

                    // createResult puts the failure reason in msg, and only this exact text
                    // triggers the permission-denied toast.
                    if (msg != null && msg == "No permission exception. You need to turn on overlay permissions.") {
                        ToastUtil.show(R.string.permission_denied)
                    }
                }

                // Marks dragging so setFloatView shows the drag background and leaves
                // floatLocation unchanged while the button moves.
                drag { view, event ->
                    isOnDrag = true
                    setFloatView(view, R.id.area,
                        R.drawable.bg_pop_quick_web_float_left,
                        R.drawable.bg_pop_quick_web_float_right,
                        R.drawable.bg_pop_quick_web_float_normal
                    )
                }
                dragEnd {
                    // After the drop, the flag is cleared so the side background is applied again
                    // and the final position is saved for the next show.
                    isOnDrag = false
                    setFloatView(it, R.id.area,
                        R.drawable.bg_pop_quick_web_float_left,
                        R.drawable.bg_pop_quick_web_float_right,
                        R.drawable.bg_pop_quick_web_float_normal
                    )
                }
            }
            .show()
    }
}
