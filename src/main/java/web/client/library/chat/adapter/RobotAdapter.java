/*
 * Shows each robot entry as a row with a rounded avatar loaded from its photo address, plus its
 * name and description. The caller supplies the row layout through the constructor.
 */
package web.client.library.chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.RobotListApi;

public class RobotAdapter extends BaseQuickAdapter<RobotListApi.RobotModel, BaseViewHolder> {

    public RobotAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, RobotListApi.RobotModel item) {
        // The default avatar is shown while the photo loads, and the image corners are rounded by
        // 14.
        ImageLoader.getInstance()
                .load(item.getHeadPhoto())
                .placeholder(R.drawable.default_avatar)
                .radius(14.0F)
                .into(helper.getView(R.id.item_robot_avatar));
        helper.setText(R.id.item_robot_name_tv, item.getRobotName());
        helper.setText(R.id.item_robot_des_tv, item.getRobotDesc());
    }

}
