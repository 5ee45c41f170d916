/*
 * Lays out sign-in rules as a two-column table of title and content, with the first row shaded as
 * a header.
 */
package web.chatapp.lib.mine.adapter;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.bean.SignInRuleBean;

public class SignInRuleAdapter extends BaseQuickAdapter<SignInRuleBean, BaseViewHolder> {


    public SignInRuleAdapter() {
        super(R.layout.item_sign_in_rule);
    }

    @Override
    public void convert(BaseViewHolder helper, SignInRuleBean item) {
        // Both branches set a color, so a recycled view that once held the header row loses its
        // grey when it is reused further down.
        if (getItemPosition(item) == 0) {
            helper.setBackgroundColor(R.id.tv_key, ColorUtils.getColor(R.color.color_eeeeee));
            helper.setBackgroundColor(R.id.tv_value, ColorUtils.getColor(R.color.color_eeeeee));
        } else {
            helper.setBackgroundColor(R.id.tv_key, ColorUtils.getColor(R.color.color_ffffff));
            helper.setBackgroundColor(R.id.tv_value, ColorUtils.getColor(R.color.color_ffffff));
        }
        // The title goes in the left key cell and the content in the value cell.
        helper.setText(R.id.tv_key, item.getRuleTitle());
        helper.setText(R.id.tv_value, item.getRuleContent());
    }
}
