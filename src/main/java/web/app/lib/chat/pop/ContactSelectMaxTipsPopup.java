/*
 * Shows a centered tip dialog with the text in content and one button that dismisses it. content
 * is read once in onCreate, so it must be set before the popup is shown; later changes do not
 * reach the view.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class ContactSelectMaxTipsPopup extends CenterPopupView {

    public String content;

    public TextView tvContent;
    public TextView btOk;

    public ContactSelectMaxTipsPopup(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_contact_select_max_tips;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tvContent = findViewById(R.id.tv_content);
        btOk = findViewById(R.id.bt_ok);
        tvContent.setText(content);

        btOk.setOnClickListener(v -> dismiss());
    }
}
