package com.fenrovio.base.view.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's first content child to the visible window height while the soft keyboard
 * is shown, and restores the height recorded at first layout once it hides.
 */
public class AndroidBug5497Workaround {

    /**
     * 解决软键盘挡住输入框问题
     */
    public static void assistActivity(Activity activity) {
        // The instance is not stored; the layout listener registered in the constructor holds it
        // and keeps it alive.
        new AndroidBug5497Workaround(activity);
    }

    /**
     * the content view of the activity
     */
    public View contentView;

    /**
     * the last observed usable height of the contentView
     */
    public int previousVisibleHeight;

    /**
     * whether the first layout of the contentView is still pending
     */
    public boolean firstLayout = true;

    /**
     * layout params of the contentView
     */
    public FrameLayout.LayoutParams contentParams;

    /**
     * original height of the contentView
     */
    public int originalHeight;

    /**
     * Height of the status bar
     */
    public int statusBarHeight;

    /**
     * activity
     */
    public Activity activity;

    public AndroidBug5497Workaround(final Activity activity) {

        //计算statusBarHeight值
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        this.activity = activity;
        // content view
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        // Call after setContentView, so the content frame already has a child to observe.
        contentView = frameLayout.getChildAt(0);

        /*
         * record the height of the first layout, then adjust the height on every layout
         */
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // The first global layout comes before any keyboard resize, so that height
                        // is the restore target.
                        if (firstLayout) {
                            originalHeight = getContentView().getHeight();
                            firstLayout = false;
                        }
                        onLayoutChanged();
                    }
                });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private View getContentView() {
        return contentView;
    }

    private void onLayoutChanged() {
        possiblyResizeChildOfContent();
    }

    public final int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height left above the keyboard. Example: r.top 80, r.bottom 1500 gives 1420.
        return r.bottom - r.top;
    }

    /**
     * 解决键盘挡住输入框问题
     */
    public final void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // requestLayout below triggers another global layout; this guard ends that cycle.
        // previousVisibleHeight starts at 0, so the first call always applies.
        if (usableHeight != previousVisibleHeight) {
            int contentHeight = contentView.getRootView().getHeight();
            int heightDifference = contentHeight - usableHeight;
            // More than a quarter of the root hidden counts as a keyboard; smaller gaps such as
            // system bars do not. Example: root 2400, usable 1420 gives 980 > 600.
            if(heightDifference > (contentHeight / 4)) {
                // keyboard probably just became visible
                contentParams.height = contentHeight - heightDifference + statusBarHeight;
            } else {
                // keyboard probably just became hidden
                contentParams.height = originalHeight;
            }

            contentView.requestLayout();
            previousVisibleHeight = usableHeight;
        }
    }

}
