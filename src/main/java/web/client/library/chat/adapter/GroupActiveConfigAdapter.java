/*
 * Lists a group's activity levels, showing each level's name next to the minimum score needed to
 * reach it.
 */
package web.client.library.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.http.api.GroupActiveConfigurationApi;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;

public class GroupActiveConfigAdapter extends BaseQuickAdapter<GroupActiveConfigurationApi.Result.LevelsDTO,BaseViewHolder> {

    public GroupActiveConfigAdapter(List<GroupActiveConfigurationApi.Result.LevelsDTO> data) {
        super(R.layout.item_group_active_config,data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, GroupActiveConfigurationApi.Result.LevelsDTO item) {
        holder.setText(R.id.tv_level_name,item.getLevel());
        // Joining with an empty string turns the score into text, so setText never reads a number
        // as a string resource id.
        holder.setText(R.id.tv_level_integral,""+item.getMinScore());
    }
}
