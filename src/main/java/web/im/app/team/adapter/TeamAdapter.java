/*
 * Binds each TeamInfoModel to a team row, mirrors the header background and arrow for
 * right-to-left layouts, and marks the default team.
 */
package web.im.app.team.adapter;

import android.text.TextUtils;

import cn.fenrovio.im.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.http.model.TeamInfoModel;

public class TeamAdapter extends BaseQuickAdapter<TeamInfoModel,BaseViewHolder> {
    public boolean rtlLayout;
    public TeamAdapter(int layoutResId,boolean rtlLayout) {
        super(layoutResId);
        this.rtlLayout = rtlLayout;
        // Lets taps on the copy icon reach the adapter's item child click listener.
        addChildClickViewIds(R.id.item_team_invite_copy_iv);
    }

    @Override
    public void convert(BaseViewHolder holder, TeamInfoModel item) {
        // Both branches set background and rotation, since recycled holders may keep values from
        // an earlier row; RTL turns the arrow 180 degrees.
        if (rtlLayout) {
            holder.setBackgroundResource(R.id.item_team_top_tv, R.drawable.shape_team_item_top_radius_12_rtl);
            holder.getView(R.id.item_team_arrow_iv).setRotation(180);
        } else {
            holder.setBackgroundResource(R.id.item_team_top_tv, R.drawable.shape_team_item_top_radius_12);
            holder.getView(R.id.item_team_arrow_iv).setRotation(0);
        }
        holder.setText(R.id.item_team_name_tv,item.getTeamName()+" ("+item.getTotalInviteNum()+")");
        // isDefaultTeam 1 shows item_team_top_tv and hides item_team_top_view; any other value
        // swaps them.
        if (item.getIsDefaultTeam() == 1) {
            holder.setVisible(R.id.item_team_top_tv,true);
            holder.setGone(R.id.item_team_top_view,true);
        } else {
            holder.setGone(R.id.item_team_top_tv,true);
            holder.setVisible(R.id.item_team_top_view,true);
        }
        // A null or empty invite code is shown as an empty string in the formatted text.
        holder.setText(R.id.item_team_invite_code_tv, getContext().getString(R.string.team_invite_code_dot, TextUtils.isEmpty(item.getInviteCode()) ? "" : item.getInviteCode()));
    }
}
