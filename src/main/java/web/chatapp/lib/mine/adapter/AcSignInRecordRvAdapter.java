/*
 * Renders sign-in records as rows with a time and three "+"-prefixed amounts, taken from
 * getSignMoneyDay, getSignMoneyAway and getMoney.
 */
package web.chatapp.lib.mine.adapter;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import web.app.lib.mine.R;
import web.app.lib.mine.api.SignInGetRecordApi;

public class AcSignInRecordRvAdapter extends BaseQuickAdapter<SignInGetRecordApi.RecordEntity, BaseViewHolder> {

    public AcSignInRecordRvAdapter() {
        super(R.layout.item_ac_sign_in_record_rv);
    }

    @Override
    public void convert(BaseViewHolder helper, SignInGetRecordApi.RecordEntity item) {
        helper.setText(R.id.tv_date, TimeUtils.millis2String(item.getCreateTime(), "MM-dd HH:mm"));
        // Values are joined as they are, so a value of 10 shows as "+10".
        helper.setText(R.id.tv_point_today, "+" + item.getSignMoneyDay());
        helper.setText(R.id.tv_point_bonus, "+" + item.getSignMoneyAway());
        helper.setText(R.id.tv_point_today_total, "+" + item.getMoney());
    }
}
