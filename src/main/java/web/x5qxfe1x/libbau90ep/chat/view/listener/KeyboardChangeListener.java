/*
 * Detects soft-keyboard changes by watching the root view's height on each global layout pass. The
 * first non-zero height becomes the baseline; later heights are compared to it, and any difference
 * is reported to the listener as the keyboard height. The constructor registers the listener when
 * a context and root view are given, and it stays registered until removeLayoutListener is called.
 */
package web.x5qxfe1x.libbau90ep.chat.view.listener;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 视窗变化监听器
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public int lastHeight;
    public int baseHeight;
    public KeyBoardListener keyBoardListener;
    public View rootView;

    public KeyboardChangeListener(Activity context, View rootView) {
        // With a null context, rootView stays null and nothing is registered, so
        // removeLayoutListener later does nothing.
        if (context == null) {
            return;
        }
        this.rootView = rootView;
        if (rootView != null) {
            addLayoutListener();
        }
    }

    public final void addLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void removeLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        int height = rootView.getHeight();
        if (keyBoardListener != null) {
            // The listener's extra height is added on every pass, so the baseline and later
            // heights stay comparable.
            height += keyBoardListener.getExtraHeight();
        }
        if (height == 0) {
            return;
        }
        // The first measured height is taken as the keyboard-closed baseline; no event is sent for
        // it.
        if (lastHeight == 0) {
            lastHeight = height;
            baseHeight = height;
            return;
        }
        // Repeated layout passes at the same height are ignored, so each height change is reported
        // once.
        if (lastHeight == height) {
            return;
        }
        lastHeight = height;
        boolean hidden;
        int keyboardHeight = 0;
        if (baseHeight == height) {
            // 键盘隐藏了
            hidden = false;
        } else {
            // 键盘显示了
            hidden = true;
            // With a baseline of 2000 and a current height of 1200, the listener gets hidden set
            // to true and a height of 800.
            keyboardHeight = baseHeight - height;
        }
        if (keyBoardListener != null) {
            keyBoardListener.onKeyboardChanged(hidden, keyboardHeight);
        }
    }

    public interface KeyBoardListener {

        /**
         * 软键盘改变了
         *
         * @param hidden         true 键盘弹出， false 键盘隐藏
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardChanged(boolean hidden, int keyboardHeight);

        int getExtraHeight();
    }
}
