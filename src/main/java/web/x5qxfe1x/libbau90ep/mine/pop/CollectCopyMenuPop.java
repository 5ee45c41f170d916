/*
 * Bubble menu attached to a target view with one copy action. Tapping it puts the text given at
 * construction on the clipboard, shows a success toast, and then closes the bubble.
 */
package web.x5qxfe1x.libbau90ep.mine.pop;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.utils.ToastUtil;
import com.lxj.xpopup.core.BubbleAttachPopupView;

import web.app.lib.mine.R;

public class CollectCopyMenuPop extends BubbleAttachPopupView {
    public String text;

    public CollectCopyMenuPop(Context context, String text) {
        super(context);
        this.text = text;
    }




    @Override public void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_copy).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Null or empty text skips both the copy and the toast, but the dismiss below
                // still runs, so the menu closes either way.
                if (!StringUtils.isEmpty(text)){
                    ClipboardUtils.copyText(text);
                    ToastUtil.show(StringUtils.getString(R.string.copy_success));
                }
                dismiss();
            }
        });
    }

    @Override public int getImplLayoutId() {
        return R.layout.pop_collect_copy_menu;
    }


    /**
     * Returning true places the bubble above its target view rather than below it.
     */
    @Override public boolean isShowUpToTarget() {
        return true;
    }
}
