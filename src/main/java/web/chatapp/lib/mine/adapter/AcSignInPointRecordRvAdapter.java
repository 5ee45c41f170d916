/*
 * Renders point records: each row shows its creation time, an amount signed and colored by
 * operation type, and a label for that type. The label is chosen inside the switch and written
 * once after it.
 */
package web.chatapp.lib.mine.adapter;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import web.app.lib.mine.R;
import web.app.lib.mine.api.SignInGetPointRecordApi;

public class AcSignInPointRecordRvAdapter extends BaseQuickAdapter<SignInGetPointRecordApi.RecordEntity, BaseViewHolder> {

    public AcSignInPointRecordRvAdapter() {
        super(R.layout.item_ac_point_record_rv);
    }

    @Override
    public void convert(BaseViewHolder helper, SignInGetPointRecordApi.RecordEntity item) {
        // createTime is read as epoch milliseconds and shown as month-day hour:minute, without the
        // year.
        helper.setText(R.id.tv_date, TimeUtils.millis2String(item.getCreateTime(), "MM-dd HH:mm"));
        // Starts empty so the label view is still overwritten for unknown types, clearing text
        // left over from a recycled row.
        String bonusLabel = "";
        // Types 19 and 18 show a red amount with "-", and type 9 a blue amount with "+". Any other
        // type clears the amount view, and the label falls back to empty.
        switch (item.getOpeType()) {
            case 19:
                helper.setTextColor(R.id.tv_point_today_total, ColorUtils.getColor(R.color.color_FF3333));
                helper.setText(R.id.tv_point_today_total, "-" + item.getMoney());
                bonusLabel = getContext().getString(R.string.mine_ac_point_record_clear);
                break;
            // For example, type 18 with money 5 shows "-5" in red with the deduction label.
            case 18:
                helper.setTextColor(R.id.tv_point_today_total, ColorUtils.getColor(R.color.color_FF3333));
                helper.setText(R.id.tv_point_today_total, "-" + item.getMoney());
                bonusLabel = getContext().getString(R.string.mine_ac_point_record_deduction);
                break;
            case 9:
                helper.setTextColor(R.id.tv_point_today_total, ColorUtils.getColor(R.color.color_4791FF));
                helper.setText(R.id.tv_point_today_total, "+" + item.getMoney());
                bonusLabel = getContext().getString(R.string.mine_bt_sign_in);
                break;
            default:
                // Only the text is cleared; the color from an earlier binding stays, but with
                // nothing shown.
                helper.setText(R.id.tv_point_today_total, "");
                break;
        }
        helper.setText(R.id.tv_point_bonus, bonusLabel);
    }
}
