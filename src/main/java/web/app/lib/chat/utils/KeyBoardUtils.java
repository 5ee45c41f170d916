package web.app.lib.chat.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Soft keyboard state of a chat screen.
 */
public class KeyBoardUtils {

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window: the visible
     * frame then ends that far above the bottom of the root view.
     */
    public static boolean isSoftInputShown(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }
}
