/*
 * Binds team member records to rows, showing the name, a last-online text and the join time. It
 * also turns the time since a member went offline into a minutes, hours, days or month label.
 */
package web.im.app.team.adapter;

import android.text.TextUtils;

import cn.fenrovio.im.R;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.http.api.TeamMemberListApi;

public class TeamMemberAdapter extends BaseQuickAdapter<TeamMemberListApi.TeamMemberListResult.RecordsBean,BaseViewHolder> {

    public TeamMemberAdapter(int layoutResId) {
        super(layoutResId);
        addChildClickViewIds(R.id.team_member_kickout_tv);
    }

    @Override
    public void convert(BaseViewHolder holder, TeamMemberListApi.TeamMemberListResult.RecordsBean item) {
        holder.setText(R.id.team_member_name_tv, item.getNickname());
        Long latestOfflineTime = item.getLatestOfflineTime();
        // latestOfflineTime null or -1 shows "-", 0 shows the online text, and any other value is
        // treated as a millisecond timestamp.
        if (latestOfflineTime != null && -1 != latestOfflineTime) {
            if (0 == latestOfflineTime) {
                holder.setText(R.id.team_member_last_online_tv, getContext().getString(R.string.team_last_online_time, getContext().getString(R.string.team_online)));
            } else {
                holder.setText(R.id.team_member_last_online_tv,
                        getContext().getString(R.string.team_last_online_time, formatOnlineTime(latestOfflineTime)));
            }
        } else {
            holder.setText(R.id.team_member_last_online_tv, getContext().getString(R.string.team_last_online_time, "-"));
        }
        holder.setText(R.id.team_member_join_time_tv, getContext().getString(R.string.team_join_time, TextUtils.isEmpty(item.getJoinTime()) ? "" : item.getJoinTime()));
    }

    public final String formatOnlineTime(long time) {
        long distance = System.currentTimeMillis() - time;
        // Anything under a minute reads as 1 minute, including future times that give a negative
        // distance.
        if (distance < 60000) {
            return StringUtils.getString(R.string.team_online_minutes, "1");
        }
        if (distance <= 60 * 60 * 1000) {
            // Whole minutes, rounded down: 150000 ms gives 2.
            return StringUtils.getString(R.string.team_online_minutes, String.valueOf(distance / (60 * 1000)));
        }
        if (distance <= 24 * 60 * 60 * 1000) {
            return StringUtils.getString(R.string.team_online_hour, String.valueOf(distance / (60 * 60 * 1000)));
        }
        // The cast is needed because 30 days is 2,592,000,000 ms, beyond int's maximum of
        // 2,147,483,647, while one day (86,400,000) fits.
        if (distance <= (long) 30 * 24 * 60 * 60 * 1000) {
            return StringUtils.getString(R.string.team_online_day, String.valueOf(distance / (60 * 60 * 1000 * 24)));
        }
        // Past 30 days a fixed month text is returned with no count.
        return StringUtils.getString(R.string.team_online_month);
    }
}
